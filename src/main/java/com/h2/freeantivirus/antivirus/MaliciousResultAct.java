/*
 * Lists the threats stored through PrimaryColorResolver and lets the user remove them one by one
 * by tapping. An app entry opens the system uninstaller and is dropped from the list and the store
 * only when that activity reports RESULT_OK. A file entry is deleted from disk and dropped at
 * once. When the list empties, the AVFREE STAT flag is set and the activity closes, and onDestroy
 * saves how many entries were removed. The static isActive flag lets Handler skip its
 * remove_package broadcast while this screen exists.
 */
package com.h2.freeantivirus.antivirus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.h2.freeantivirus.R;

import java.io.File;
import java.util.List;

public class MaliciousResultAct extends android.support.v7.app.AppCompatActivity implements AdapterView.OnItemClickListener {
    private List<ThreatItem> threats;
    private PrimaryColorResolver db;
    private ThreatListAdapter adapter;
    private TextView statusText;
    /**
     * Position and package of the app whose uninstall is pending, read back in onActivityResult.
     */
    private int selectedPosition = -1;
    private String pendingPackage = null;
    /**
     * True from onCreate until onDestroy; Handler reads it when a package is removed.
     */
    public static boolean isActive;
    /**
     * Entries removed during this visit, saved and logged in onDestroy.
     */
    private int removedCount = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        db = new PrimaryColorResolver(this);
        // A status of 0 colours the bars with the primary colours and any other value with red;
        // setting the status and navigation bar colours needs Lollipop or later.
        int status = db.getStatus();
        if (getSupportActionBar()!= null) {
            getSupportActionBar().setElevation(0.0F);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
            if (status == 0) { //clean
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources()
                    .getColor(R.color.colorPrimary)));
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                    getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
                }

            } else { //malicious
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources()
                    .getColor(R.color.red_500)));
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    getWindow().setStatusBarColor(getResources().getColor(R.color.red_700));
                    getWindow().setNavigationBarColor(getResources().getColor(R.color.red_500));
                }
            }
        }

        isActive = true;
        statusText = (TextView) findViewById(R.id.st_textView1);
        ListView listView = (ListView) findViewById(R.id.st_threatslist);
        listView.setOnItemClickListener(this);
        threats = db.loadThreats();
        if (threats.size() != 0) {
            statusText.setText(getString(R.string.pl_threats_found_txt) + " " + threats.size());
            statusText.setBackgroundColor(getResources().getColor(R.color.red_500));
        } else {
            statusText.setText(getString(R.string.dash_NoThreatFound));
            statusText.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        adapter = new ThreatListAdapter(this.getApplicationContext());
        adapter.setThreats(threats);
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 is the uninstall started in onItemClick. EXTRA_RETURN_RESULT makes the
        // uninstaller report RESULT_OK only when the package was removed, so a cancelled uninstall
        // leaves the entry listed.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                threats.remove(selectedPosition);
                adapter.notifyDataSetChanged();
                db.deleteThreat(pendingPackage);
                removedCount++;
                // Removing the last entry marks the device clean and closes the screen.
                if (adapter.getCount() == 0) {
                    markSafeAndFinish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.saveRemovedCount(removedCount);
        db.logRemovedCount(removedCount);
        db.close();
        isActive = false;
    }

    private void markSafeAndFinish() {
        // STAT in the AVFREE store is set true to record that no threats remain.
        SharedPreferences prefs = getSharedPreferences("AVFREE",
            Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("STAT", true);
        editor.apply();
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long l) {
        ThreatItem threat = (ThreatItem) adapterView.getItemAtPosition(itemPosition);
        if (threat.getKind() == ThreatItem.KIND_APP) {
            Intent intent = new Intent(Intent.ACTION_DELETE);
            intent.setData(Uri.parse("package:" + threat.getPackageName()));
            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
            startActivityForResult(intent, 1);
            // These are set after the uninstaller starts, but its result arrives later on the main
            // thread, so onActivityResult sees them.
            selectedPosition = itemPosition;
            pendingPackage = threat.getPackageName();
        } else {
            // The entry leaves the list before the delete is tried. The catch repeats the same
            // bookkeeping, so the list entry and its record are removed even if deleting throws.
            threats.remove(itemPosition);
            try {
                File file = new File(threat.getLocation());
                file.delete();
                adapter.notifyDataSetChanged();
                db.deleteThreat(threat.getPackageName());
                removedCount++;
                if (adapter.getCount() == 0) {
                    markSafeAndFinish();
                }
            } catch (Exception e) {
                adapter.notifyDataSetChanged();
                db.deleteThreat(threat.getPackageName());
                removedCount++;
                if (adapter.getCount() == 0) {
                    markSafeAndFinish();
                }
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the count text is refreshed on resume; the background colour set in onCreate is
        // kept.
        if (threats.size() != 0) {
            statusText.setText(getString(R.string.pl_threats_found_txt) + " " + threats.size());
        } else {
            statusText.setText(getString(R.string.dash_NoThreatFound));
        }
    }

}
