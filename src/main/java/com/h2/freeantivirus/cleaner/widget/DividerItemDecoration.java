/*
 * Draws the theme's list divider under each visible row of a RecyclerView, except the app cache
 * list's header row. It spans the list's width inside its padding and is drawn over the rows after
 * they are drawn.
 */
package com.h2.freeantivirus.cleaner.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.h2.freeantivirus.cleaner.model.appcache.AppCacheAdapter;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Reads the theme's android:listDivider drawable; index 0 in the TypedArray refers to this
     * single attribute.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;

    public DividerItemDecoration(Context context) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        // The TypedArray has to be recycled once the drawable has been read.
        styledAttributes.recycle();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (shouldDrawDivider(child, parent)) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                // Adding translationY keeps the divider under a row while it is being moved or
                // animated; the divider's height is the drawable's intrinsic height.
                final int top = child.getBottom() + params.bottomMargin
                        + (int) ViewCompat.getTranslationY(child);
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    private boolean shouldDrawDivider(View child, RecyclerView parent) {
        RecyclerView.ViewHolder vh = parent.getChildViewHolder(child);
        // Returns false only for a HeaderViewHolder with view type 0, so every app row gets a
        // divider.
        return !(vh instanceof AppCacheAdapter.HeaderViewHolder)
                || vh.getItemViewType() != 0; //Don't draw list divider for header item
    }
}
