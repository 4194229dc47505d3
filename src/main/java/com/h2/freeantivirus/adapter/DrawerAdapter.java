/*
 * Backs a navigation drawer list. Position 0 is a header showing the device wallpaper, and each
 * later position shows one DrawerItem's title and icon. Because the header takes the first slot,
 * the count is the item list size plus one, and item rows read items at position minus one. Every
 * item row shares the single click listener given to the constructor.
 */
package com.h2.freeantivirus.adapter;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h2.freeantivirus.R;
import com.h2.freeantivirus.model.DrawerItem;

import java.util.List;

public class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DrawerItem> items;
    /**
     * Loaded once in the constructor. It stays null when no WallpaperManager is available, and the
     * header then keeps its layout's image.
     */
    private Drawable wallpaper;
    private View.OnClickListener clickListener;

    public DrawerAdapter(Context context, List<DrawerItem> drawerItems, View.OnClickListener onClickListener) {
        items = drawerItems;
        this.clickListener = onClickListener;
        WallpaperManager wManager = WallpaperManager.getInstance(context);
        if (wManager != null) {
            wallpaper = wManager.getDrawable();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer, parent, false);
            viewHolder = new DrawerItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer_header, parent, false);
            viewHolder = new DrawerHeaderViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DrawerItemViewHolder) {
            // Example: with three items the adapter has four rows, and row 3 reads items.get(2).
            DrawerItem drawerItem = items.get(position - 1);
            DrawerItemViewHolder drawerItemHolder = (DrawerItemViewHolder) holder;
            drawerItemHolder.titleText.setText(drawerItem.getTitle());
            drawerItemHolder.iconImage.setImageDrawable(drawerItem.getIcon());

            // The same listener goes on every item row, so it receives only the clicked view and
            // must work out the chosen entry itself.
            drawerItemHolder.itemView.setOnClickListener(clickListener);
        } else {
            DrawerHeaderViewHolder drawerHeaderHolder = (DrawerHeaderViewHolder) holder;
            if (wallpaper != null) {
                drawerHeaderHolder.wallpaperImage.setImageDrawable(wallpaper);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty item list still shows the header.
        return items.size() + 1;
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    private class DrawerItemViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private ImageView iconImage;

        DrawerItemViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.tvDrawer);
            iconImage = (ImageView) itemView.findViewById(R.id.imgDrawerItem);
        }
    }

    private class DrawerHeaderViewHolder extends RecyclerView.ViewHolder {

        private ImageView wallpaperImage;

        DrawerHeaderViewHolder(View itemView) {
            super(itemView);

            wallpaperImage = (ImageView) itemView.findViewById(R.id.imgDrawer);
        }
    }
}
