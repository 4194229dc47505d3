/*
 * A RecyclerView that swaps visibility with an optional empty view: the empty view is shown and
 * the list hidden while the adapter has no items. It listens to adapter changes through an
 * observer that it moves from the old adapter to the new one.
 */
package com.h2.freeantivirus.cleaner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerView extends android.support.v7.widget.RecyclerView {

    private View emptyView;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void updateEmptyState() {
        if (emptyView != null && getAdapter() != null) {
            // An adapter count of 0 shows the empty view and hides the list; any other count does
            // the reverse.
            boolean showEmptyView = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
            setVisibility(showEmptyView ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Only full changes and insertions trigger a recheck. The app cache adapter notifies through
     * both of these.
     */
    private final AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregisters from the old adapter so that its later changes no longer toggle this view.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }

        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        // Rechecks at once, since the new adapter may already be empty or full.
        updateEmptyState();

    }

    /**
     * Sets the view that is shown instead of the list while the adapter has no items.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }
}
