/*
 * Lists apps for the app-lock screen, with header rows mixed in, and lets the user lock an app or
 * give it a fake cover. Both settings live in LockedAppStore as strings of the form
 * package<--->flag, where flag "0" marks a lock and "1" a fake cover. Binding reads them through
 * isAppLocked and isFakeCoverEnabled, and row taps add or remove the matching entry. A row whose
 * AppLock has no AppInfo is a header. Search goes through AppFilter, which builds a list from
 * allApps and swaps it into apps on the UI thread.
 */
package com.h2.freeantivirus.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h2.freeantivirus.R;
import com.h2.freeantivirus.dialog.LockedAppStore;
import com.h2.freeantivirus.model.AppInfo;
import com.h2.freeantivirus.model.AppLock;
import com.h2.freeantivirus.view.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

public class AppLockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private List<AppLock> apps;
    private Context context;
    private LockedAppStore lockStorage;
    /**
     * Notified after each lock toggle from a row tap but not after fake-cover changes. It may be
     * null.
     */
    private OnChangeListener changeListener;

    private List<AppLock> allApps;
    private AppFilter appFilter;
    /**
     * Guards the read of allApps when an empty query returns the whole list.
     */
    private final Object filterLock = new Object();

    public AppLockAdapter(List<AppLock> apps, Context context, OnChangeListener changeListener) {
        this.apps = apps;
        this.context = context;
        lockStorage = new LockedAppStore();
        this.changeListener = changeListener;
        // allApps keeps the full list. apps is what is shown and is replaced by each filter
        // result, so every search runs over all apps, not over the last result.
        this.allApps = apps;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // TYPE_ITEM inflates an app row. Any other type, which getItemViewType makes TYPE_HEADER,
        // inflates a header row.
        if (viewType == ItemType.TYPE_ITEM.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_lock, parent, false);
            viewHolder = new AppViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
            viewHolder = new HeaderViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppViewHolder) {
            final AppViewHolder appViewHolder = (AppViewHolder) holder;
            // Positions index the current, possibly filtered, list and not allApps.
            final AppInfo app = apps.get(position).getAppInfo();

            appViewHolder.nameText.setText(app.getName());
            // setBackground needs API 16 (JELLY_BEAN), so older versions use
            // setBackgroundDrawable.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                appViewHolder.iconImage.setBackgroundDrawable(app.getIcon());
            }else {
                appViewHolder.iconImage.setBackground(app.getIcon());
            }

            // Only adapter position 1 shows the looping rocket animation. Every other row hides
            // the image explicitly, which recycled holders need. Position 1 refers to the current
            // list, so after a search it can be a different app.
            if (position == 1) {
                appViewHolder.fakeHelpImage.setVisibility(View.VISIBLE);
                appViewHolder.fakeHelpImage.setBackgroundResource(R.drawable.rocket);
                AnimationDrawable rocketAnimation = (AnimationDrawable) appViewHolder.fakeHelpImage.getBackground();
                rocketAnimation.setOneShot(false);
                rocketAnimation.start();
            } else {
                appViewHolder.fakeHelpImage.setVisibility(View.GONE);
            }

            // Each check reloads the stored list and scans it, once for the cover and once for the
            // lock, on every bind.
            if (isFakeCoverEnabled(app.getPackageName())) {
                appViewHolder.fakeImage.setVisibility(View.VISIBLE);
            } else {
                appViewHolder.fakeImage.setVisibility(View.GONE);
            }

            if (isAppLocked(app.getPackageName())) {
                appViewHolder.lockSwitch.setChecked(true);
            } else {
                appViewHolder.lockSwitch.setChecked(false);
            }

            // The switch's current state decides the direction. Switching on adds package<--->0
            // and switching off removes it, keeping storage in step with the row.
            appViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!appViewHolder.lockSwitch.isChecked()) {
                        appViewHolder.lockSwitch.setChecked(true);
                        lockStorage.addLockedEntry(context, app.getPackageName(), "0");
                    } else {
                        appViewHolder.lockSwitch.setChecked(false);
                        lockStorage.removeLockedEntry(context, app.getPackageName(), "0");
                    }

                    if (changeListener != null) {
                        changeListener.onChanged();
                    }
                }
            });

            appViewHolder.fakeCoverLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the swiped row first, then uses the fake marker's visibility to
                    // decide whether to remove or add the package<--->1 entry.
                    appViewHolder.swipeLayout.close();
                    if (appViewHolder.fakeImage.getVisibility() == View.VISIBLE) {
                        lockStorage.removeLockedEntry(context, app.getPackageName(), "1");
                        appViewHolder.fakeImage.setVisibility(View.GONE);
                    } else {
                        lockStorage.addLockedEntry(context, app.getPackageName(), "1");
                        appViewHolder.fakeImage.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            String title = apps.get(position).getHeader();
            headerViewHolder.headerText.setText(title);
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null AppInfo marks a header row. The same split drives the instanceof branch in
        // onBindViewHolder.
        return apps.get(position).getAppInfo() == null ? ItemType.TYPE_HEADER.getValue() : ItemType.TYPE_ITEM.getValue();
    }

    /**
     * True when a stored entry has flag "0" and this package name; a null store list counts as
     * nothing locked. For example, "a.b<--->0" splits into ["a.b", "0"], so isAppLocked("a.b") is
     * true while isFakeCoverEnabled("a.b") is false.
     */
    public boolean isAppLocked(String packageName) {
        List<String> lockedApps = lockStorage.getLockedApps(context);
        if (lockedApps != null) {
            for (String lockedApp : lockedApps) {
                String[] entryParts = lockedApp.split("<--->");
                if (entryParts.length != 0 && entryParts[1].equals("0")) {
                    if (entryParts[0].equals(packageName)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Same scan as isAppLocked, but it matches entries whose flag is "1".
     */
    public boolean isFakeCoverEnabled(String packageName) {
        List<String> lockedApps = lockStorage.getLockedApps(context);
        if (lockedApps != null) {
            for (String lockedApp : lockedApps) {
                String[] entryParts = lockedApp.split("<--->");
                if (entryParts.length != 0 && entryParts[1].equals("1")) {
                    if (entryParts[0].equals(packageName)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public Filter getFilter() {
        if (appFilter == null) {
            appFilter = new AppFilter();
        }

        return appFilter;
    }

    private class AppFilter extends Filter {

        /**
         * Runs on the filter's worker thread. An empty query returns the full list. Otherwise the
         * match is a case-insensitive prefix test on the app name and the query, both with their
         * spaces removed. Header rows are always dropped from a non-empty search.
         */
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            if (charSequence.length() == 0) {
                synchronized (filterLock) {
                    filterResults.values = allApps;
                    filterResults.count = allApps.size();
                }
            } else {
                // Example: the query "Photo Ed" becomes "photoed", which matches "Photo Editor"
                // ("photoeditor"). The query "editor" does not match it, because only prefixes
                // count.
                String constraint = charSequence.toString().toLowerCase().replace(" ", "");
                List<AppLock> matchingApps = new ArrayList<>();

                for (int i = 0; i < allApps.size(); i++) {
                    AppInfo appInfo = allApps.get(i).getAppInfo();
                    if(appInfo != null) {
                        String appName = appInfo.getName().toLowerCase().replace(" ", "").trim();
                        if (appName.startsWith(constraint)) {
                            matchingApps.add(allApps.get(i));
                        }
                    }
                }

                filterResults.values = matchingApps;
                filterResults.count = matchingApps.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread. For an empty query, apps becomes allApps itself. The whole
            // list is then redrawn.
            apps = (List<AppLock>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layout;
        private TextView nameText;
        private ImageView iconImage;
        private ImageView fakeImage;
        private ImageView fakeHelpImage;
        private SwitchCompat lockSwitch;
        private SwipeLayout swipeLayout;
        private RelativeLayout fakeCoverLayout;

        private AppViewHolder(View itemView) {
            super(itemView);

            layout = (LinearLayout) itemView.findViewById(R.id.llMain);
            nameText = (TextView) itemView.findViewById(R.id.applicationName);
            iconImage = (ImageView) itemView.findViewById(R.id.icon);
            fakeImage = (ImageView) itemView.findViewById(R.id.imgFake);
            fakeHelpImage = (ImageView) itemView.findViewById(R.id.imgFakeHelp);
            lockSwitch = (SwitchCompat) itemView.findViewById(R.id.switchView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeLayout);
            fakeCoverLayout = (RelativeLayout) itemView.findViewById(R.id.rlFakeCover);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView headerText;

        private HeaderViewHolder(View itemView) {
            super(itemView);

            headerText = (TextView) itemView.findViewById(R.id.tvHeader);
        }
    }

    /**
     * Values 1 and 2 are the view type ids returned by getItemViewType and tested in
     * onCreateViewHolder.
     */
    private enum ItemType {
        TYPE_HEADER(1),
        TYPE_ITEM(2);

        private final int value;

        ItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Implemented by the owner to react after a row's lock state changes through a tap.
     */
    public interface OnChangeListener {
        void onChanged();
    }
}
