/*
 * Shows a list of ThreatItem as two-line rows using the platform's simple_list_item_2 layout.
 * setThreats keeps the caller's own list rather than a copy and refreshes the view, so getCount,
 * getItem and getView always read that list.
 */
package com.h2.freeantivirus.antivirus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the threat list: the malware type over the app's name (or package) for an app, or
 * over the location for a file. It shows the list it is given, so the caller's removals show
 * after notifyDataSetChanged.
 */
public class ThreatListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Starts empty, so getCount returns 0 until setThreats is called.
     */
    private List<ThreatItem> threats = new ArrayList<>();

    public ThreatListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * The list must not be null, because getCount calls size on it.
     */
    public void setThreats(List<ThreatItem> threats) {
        this.threats = threats;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return threats.size();
    }

    @Override
    public ThreatItem getItem(int position) {
        return threats.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so ids change when earlier items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused as it is, and both texts are overwritten below, so no old text
        // remains.
        if (row == null) {
            row = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ThreatItem threat = getItem(position);
        String detail;
        if (threat.getKind() == ThreatItem.KIND_FILE) {
            detail = threat.getLocation();
        } else {
            // An app with no known name falls back to its package name.
            detail = threat.getAppName() != null ? threat.getAppName() : threat.getPackageName();
        }
        ((TextView) row.findViewById(android.R.id.text1)).setText(threat.getMalwareType());
        ((TextView) row.findViewById(android.R.id.text2)).setText(detail);
        return row;
    }
}
