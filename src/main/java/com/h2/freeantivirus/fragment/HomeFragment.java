/*
 * Binds the lock screen's views from fragment_home and starts the app lock list inherited from
 * AppLockFragment. onCreate() registers this fragment with its own notifier for that call only.
 * onViewCreated() then fires onViewChanged(), which looks up the progress bar, list, status text
 * and counter, wires the status tap to checkOverlayPermission() and calls initList(). No arguments
 * are read.
 */
package com.h2.freeantivirus.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.h2.freeantivirus.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragment extends AppLockFragment implements HasViews, OnViewChangedListener
{
    /**
     * Holds this fragment as its listener; notifyViewChanged() on it is what drives
     * onViewChanged().
     */
    private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(final Bundle bundle) {
        // The value returned here is passed back after super.onCreate(bundle), so the swap covers only
        // this call.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.bindingHelper);
        this.registerBinding(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(final int n) {
        // Null before the layout exists and again after onDestroyView() clears it.
        return (this.rootView == null) ? null : this.rootView.findViewById(n);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        // If the parent class supplies no view, fragment_home is inflated instead.
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_home, viewGroup, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        this.rootView = null;
        super.onDestroyView();
    }

    private void registerBinding(final Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View rootView, final Bundle bundle) {
        super.onViewCreated(rootView, bundle);
        // Fires only after super.onViewCreated(), once rootView is set, so findViewById() can
        // reach the views.
        this.bindingHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(final HasViews finder)
    {
        this.progressBar=(ProgressBar) finder.findViewById(R.id.progressBar);
        this.recyclerView=(RecyclerView) finder.findViewById(R.id.recyclerViewMain);
        this.lockStatusText=(TextView) finder.findViewById(R.id.tvStatusLock);
        this.appCountText=(TextView) finder.findViewById(R.id.tvIndexAppsLock);
        // The tap listener is attached only when the layout has the status view.
        if (lockStatusText != null) {
            this.lockStatusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    HomeFragment.this.checkOverlayPermission();
                }
            });
        }
        // initList() uses recyclerView and progressBar, so it has to run after the lookups above.
        this.initList();
    }

    public static class HomeFragmentBuilder extends FragmentBuilder<HomeFragmentBuilder, com.h2.freeantivirus.fragment.AppLockFragment>
    {
        /**
         * This builder adds no arguments of its own; build() just attaches any args it holds.
         */
        public AppLockFragment build() {
            final HomeFragment homeFragment = new HomeFragment();
            homeFragment.setArguments(this.args);
            return homeFragment;
        }
    }

    public static HomeFragmentBuilder builder() {
        return new HomeFragmentBuilder();
    }
}
