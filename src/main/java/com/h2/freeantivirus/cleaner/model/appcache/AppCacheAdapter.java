/*
 * Backs a list of apps and their cache sizes, topped by a header row that shows system, cache and
 * free memory as text and as a colored bar. setApps stores the full list and forces a sort.
 * sortAndFilter sorts a copy by name or by cache size, keeps the apps whose names contain the
 * search term, and puts a null entry at position 0 to stand for the header. getItemViewType turns
 * that null into view type 0, so a HeaderViewHolder is built and bound there and an AppViewHolder
 * everywhere else. setMemoryUsage stores the header's figures and rebinds.
 */
package com.h2.freeantivirus.cleaner.model.appcache;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.text.BidiFormatter;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h2.freeantivirus.R;
import com.h2.freeantivirus.cleaner.model.AppInfo;
import com.h2.freeantivirus.view.LinearColorBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AppCacheAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds every app, in the last order sortAndFilter applied; searching reads from it but never
     * shrinks it.
     */
    private List<AppInfo> allApps = new ArrayList<>();
    /**
     * What the list shows: the apps that match the search, plus a null at index 0 for the header
     * when there is one. Every position and id lookup reads this list.
     */
    private List<AppInfo> visibleApps = new ArrayList<>();

    /**
     * Nothing in this class changes it, so a header is added whenever the visible list is
     * non-empty.
     */
    private boolean showHeader = true;

    /**
     * Figures shown by the header; they stay 0 until setMemoryUsage is called.
     */
    private long totalMemory;
    private long freeMemory;
    private long cacheMemory;
    private long systemMemory;

    public AppCacheAdapter() {
        super();
        // Ids come from getItemId, which lets RecyclerView match rows across notifyDataSetChanged.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // View type 0 is the header and 1 is an app row; any other value returns null.
        switch (viewType) {
            case 0:
                viewHolder = new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.apps_list_header, parent, false));
                break;
            case 1:
                viewHolder = new AppViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppViewHolder) {
            // The position already counts the header slot, so index 1 is the first app when a
            // header is present.
            AppInfo app = visibleApps.get(position);
            ((AppViewHolder) holder).setIcon(app.getIcon());
            ((AppViewHolder) holder).setName(app.getName());
            ((AppViewHolder) holder).setPackageName(app.getPackageName());
            ((AppViewHolder) holder).setSize(app.getCacheSize());
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindMemory(totalMemory, freeMemory, cacheMemory,
                    systemMemory);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the header slot that addHeaderItem inserts.
        return visibleApps.get(position) == null ? 0 : 1;
    }

    @Override
    public long getItemId(int position) {
        AppInfo item = visibleApps.get(position);
        // The header's id is 0; app rows use the AppInfo's hashCode.
        return item != null ? item.hashCode() : 0;
    }

    @Override
    public int getItemCount() {
        return visibleApps.size();
    }

    private void addHeaderItem(List<AppInfo> apps) {
        // An empty list gets no header, so the adapter reports 0 items and the RecyclerView
        // subclass shows its empty view.
        if (showHeader && apps.size() > 0) {
            apps.add(0, null);
            notifyItemInserted(0);
        }
    }

    public void setApps(Context context, List<AppInfo> apps, SortOrder sortOrder,
            String searchTerm) {
        allApps = apps;
        // Clearing the remembered order makes the next sortAndFilter sort again, even when it is
        // given the same order, because the new list has not been sorted yet.
        this.sortOrder = null;

        if (allApps.size() > 0) {
            sortAndFilter(context, sortOrder, searchTerm);
        } else {
            // An empty list has nothing to sort, and addHeaderItem adds no header to it.
            visibleApps = new ArrayList<>(allApps);
            addHeaderItem(visibleApps);
            notifyDataSetChanged();
        }
    }

    /**
     * The order last applied to allApps; null means the list has not been sorted.
     */
    private SortOrder sortOrder;

    public void sortAndFilter(Context context, final SortOrder order, String searchTerm) {
        // With the same order as last time, allApps is already sorted and the sort is skipped.
        if (order != sortOrder) {
            sortOrder = order;
            // The sort works on a copy that then replaces allApps, so the list passed to setApps
            // keeps its own order.
            ArrayList<AppInfo> apps = new ArrayList<>(allApps);
            Collections.sort(apps, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareItems((AppInfo) lhs, (AppInfo) rhs);
                }

                public int compareItems(AppInfo lhs, AppInfo rhs) {
                    switch (order) {
                        case APP_NAME:
                            return lhs.getName().compareToIgnoreCase(rhs.getName());
                        case CACHE_SIZE:
                            // rhs before lhs puts larger caches first.
                            return Long.compare(rhs.getCacheSize(), lhs.getCacheSize());
                        default:
                            return 0;
                    }
                }
            });
            allApps = apps;
        }

        // Example: with apps Calendar, Camera and Maps sorted by name and the term "ca",
        // visibleApps becomes [null, Calendar, Camera] and the item count is 3.
        if (searchTerm != null && !searchTerm.equals("")) {
            List<AppInfo> newApps = new ArrayList<>();

            Locale locale;
            try {
                // If the context or its resources are null, this throws, and the device's default
                // locale is used instead.
                locale = context.getResources().getConfiguration().locale;
            } catch (NullPointerException exception) {
                locale = Locale.getDefault();
            }
            for (AppInfo app : allApps) {
                // Both strings are lowercased in the same locale, so the match is a
                // case-insensitive substring test.
                if (app.getName().toLowerCase(locale).contains(searchTerm.toLowerCase(locale))) {
                    newApps.add(app);
                }
            }
            visibleApps = newApps;

            addHeaderItem(visibleApps);
        } else {
            visibleApps = new ArrayList<>(allApps);
            addHeaderItem(visibleApps);
        }
        // A full refresh follows the insert notice that addHeaderItem may already have sent.
        notifyDataSetChanged();
    }

    public void setMemoryUsage(long totalMemory, long freeMemory, long cacheMemory,
            long systemMemory) {
        this.totalMemory = totalMemory;
        this.freeMemory = freeMemory;
        this.cacheMemory = cacheMemory;
        this.systemMemory = systemMemory;
        // Rebinds every row so that the header picks up the new figures.
        notifyDataSetChanged();
    }

    public void clear() {
        // No header is added back, so the list reports 0 items until the next sortAndFilter.
        allApps = new ArrayList<>();
        visibleApps = new ArrayList<>();
        notifyDataSetChanged();
    }

    public enum SortOrder {
        APP_NAME, CACHE_SIZE
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView nameView;
        private TextView sizeView;
        private String packageName;

        public AppViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.app_icon);
            nameView = (TextView) itemView.findViewById(R.id.app_name);
            sizeView = (TextView) itemView.findViewById(R.id.app_size);

            // The whole row is clickable.
            itemView.setOnClickListener(this);
        }

        public void setIcon(Drawable icon) {
            iconView.setImageDrawable(icon);
        }

        public void setName(String name) {
            nameView.setText(name);
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setSize(long size) {
            // Shows the byte count as a short, human-readable size with a unit.
            sizeView.setText(Formatter.formatShortFileSize(sizeView.getContext(), size));
        }

        @Override
        public void onClick(View view) {
            // A row bound without a package name ignores clicks.
            if (packageName != null) {
                Intent i = new Intent();
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Opens the system's app details settings page for this package.
                i.setData(Uri.parse("package:" + packageName));
                view.getContext().startActivity(i);
            }
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private LinearColorBar colorBar;
        private TextView systemSizeView;
        private TextView cacheSizeView;
        private TextView freeSizeView;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            colorBar = (LinearColorBar) itemView.findViewById(R.id.color_bar);
            Resources res = itemView.getResources();
            // Colors are given in the order system, cache, free, which matches the order of the
            // ratios passed to setRatios in bindMemory.
            colorBar.setColors(res.getColor(R.color.apps_list_system_memory),
                    res.getColor(R.color.apps_list_cache_memory),
                    res.getColor(R.color.apps_list_free_memory));
            systemSizeView = (TextView) itemView.findViewById(R.id.systemSize);
            cacheSizeView = (TextView) itemView.findViewById(R.id.cacheSize);
            freeSizeView = (TextView) itemView.findViewById(R.id.freeSize);
        }

        public void bindMemory(long totalMemory, long freeMemory, long cacheMemory,
                long systemMemory) {
            Context context = colorBar.getContext();
            // unicodeWrap keeps each size's text direction intact when it is placed inside
            // right-to-left text.
            BidiFormatter bidiFormatter = BidiFormatter.getInstance();
            //Bind free memory
            String freeSize = bidiFormatter.unicodeWrap(
                    Formatter.formatShortFileSize(context, freeMemory));
            freeSizeView.setText(context.getString(
                    R.string.apps_list_header_memory, freeSize));
            //Bind cache memory
            String cacheSize = bidiFormatter.unicodeWrap(
                    Formatter.formatShortFileSize(context, cacheMemory));
            cacheSizeView.setText(context.getString(
                    R.string.apps_list_header_memory, cacheSize));
            //Bind system memory
            String systemSize = bidiFormatter.unicodeWrap(
                    Formatter.formatShortFileSize(context, systemMemory));
            systemSizeView.setText(context.getString(
                    R.string.apps_list_header_memory, systemSize));
            //Bind color bar
            colorBar.setRatios((float) systemMemory / totalMemory, (float) cacheMemory / totalMemory,
                    (float) freeMemory / totalMemory);
        }
    }
}
