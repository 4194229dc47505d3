/*
 * Shows installed apps under section headers. Each app row has its label, icon and APK size, and
 * some rows also have an uninstall button. An entry with no ApplicationInfo is a header:
 * getItemViewType returns 0 for it and 1 for an app row, and onCreateViewHolder picks the layout
 * from that. Row taps and uninstall taps go to OnAppActionListener with the row's position.
 */
package com.h2.freeantivirus.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h2.freeantivirus.R;
import com.h2.freeantivirus.dialog.AppUtils;
import com.h2.freeantivirus.model.AppManager;

import java.io.File;
import java.util.List;

public class AppManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AppManager> apps;
    private OnAppActionListener listener;
    /**
     * Taken from the context once and used to load each row's label and icon.
     */
    private PackageManager packageManager;

    public AppManagerAdapter(Context context, List<AppManager> apps, OnAppActionListener listener) {
        this.apps = apps;
        this.listener = listener;
        packageManager = context.getPackageManager();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_manager, parent, false);
            viewHolder = new AppViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_app_manager, parent, false);
            viewHolder = new HeaderViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AppManager app = apps.get(position);
        if (holder instanceof AppViewHolder) {
            AppViewHolder appHolder = (AppViewHolder) holder;
            // The item layout has a lock switch, and this adapter hides it on every app row it
            // binds.
            appHolder.lockSwitch.setVisibility(View.GONE);
            appHolder.nameText.setText(app.getApplicationInfo().loadLabel(packageManager));
            // Size is the length of the APK at publicSourceDir, formatted by AppUtils.formatSize.
            // File.length gives 0 when the file cannot be read.
            File file = new File(app.getApplicationInfo().publicSourceDir);
            appHolder.sizeText.setText(AppUtils.formatSize(file.length()));
            appHolder.iconImage.setImageDrawable(app.getApplicationInfo().loadIcon(packageManager));

            // Only type 0 shows the uninstall button. Other types hide it, which a recycled holder
            // needs.
            if (app.getType() == 0) {
                appHolder.uninstallButton.setVisibility(View.VISIBLE);
            } else {
                appHolder.uninstallButton.setVisibility(View.GONE);
            }

            appHolder.uninstallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener receives the position captured when the row was bound, so it
                    // indexes the list as it stood then.
                    listener.onUninstallClick(position);
                }
            });

            appHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRowClick(position);
                }
            });
        } else {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.headerText.setText(app.getTitle());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Headers get type 0 and app rows get 1, matching the branches in onCreateViewHolder.
        return isHeaderPosition(position) ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    private boolean isHeaderPosition(int position) {
        return apps.get(position).getApplicationInfo() == null;
    }

    private class AppViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText, sizeText, uninstallButton;
        private ImageView iconImage;
        private SwitchCompat lockSwitch;

        AppViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.tvName);
            sizeText = (TextView) itemView.findViewById(R.id.tvSize);
            uninstallButton = (TextView) itemView.findViewById(R.id.btnUninstall);
            iconImage = (ImageView) itemView.findViewById(R.id.imgIconApp);
            lockSwitch = (SwitchCompat) itemView.findViewById(R.id.switchCompatLock);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView headerText;

        HeaderViewHolder(View itemView) {
            super(itemView);

            headerText = (TextView) itemView.findViewById(R.id.tvHeaderAppManager);
        }
    }

    /**
     * Both callbacks get the adapter position of a tapped app row. Header rows never set these
     * listeners.
     */
    public interface OnAppActionListener {
        void onUninstallClick(int position);
        void onRowClick(int position);
    }
}
