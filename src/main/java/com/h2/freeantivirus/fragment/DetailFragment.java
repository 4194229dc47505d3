/*
 * Builds a detail screen that inflates fragment_detail and shows either its classic or its pattern
 * layout, picked by the "mPosition" argument. onCreate() installs bindingHelper as the current
 * notifier, registers this fragment with it and reads the argument into viewMode, then restores
 * the previous notifier. Once the view exists, onViewCreated() fires onViewChanged(), which binds
 * both layouts and calls switchView(). Callers pass the position through DetailFragmentBuilder.
 */
package com.h2.freeantivirus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.h2.freeantivirus.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetailFragment extends LayoutSwitchFragment implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier bindingHelper;
    private View rootView;

    public DetailFragment() {
        this.bindingHelper = new OnViewChangedNotifier();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        // registerOnViewChangedListener() adds to whichever notifier is current, so the swap makes
        // this fragment a listener of bindingHelper only.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.bindingHelper);
        this.registerBinding(bundle);
		super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(final int n) {
        View viewById;
        // Lookups answer null until onCreateView() sets rootView and again after onDestroyView()
        // clears it.
        if (this.rootView == null) {
            viewById = null;
        }
        else {
            viewById = this.rootView.findViewById(n);
        }
        return viewById;
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        // LayoutSwitchFragment does not override onCreateView(), and the support Fragment default
        // returns null, so fragment_detail is inflated here.
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_detail, viewGroup, false);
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
        // viewMode must be set before onViewChanged(finder) calls switchView. Without the key it stays 0,
        // which shows the classic layout.
        this.readArguments();
    }

    @Override
    public void onViewCreated(View rootView, final Bundle bundle) {
        super.onViewCreated(rootView, bundle);
        this.bindingHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(final HasViews finder) {
        // Both fields must be set before switchView(), which changes the visibility of each.
        super.patternLayout =(LinearLayout) finder.findViewById(R.id.viewPattern);
        super.classicLayout =(LinearLayout) finder.findViewById(R.id.viewClassic);
        switchView();
    }

    private void readArguments() {
        final Bundle arguments = this.getArguments();
        if (arguments != null && arguments.containsKey("mPosition")) {
            super.viewMode = arguments.getInt("mPosition");
        }
    }

    public static class DetailFragmentBuilder extends FragmentBuilder<DetailFragmentBuilder, LayoutSwitchFragment>
    {
        public LayoutSwitchFragment build() {
            final DetailFragment detailFragment = new DetailFragment();
            detailFragment.setArguments(this.args);
            return detailFragment;
        }

        public DetailFragmentBuilder withPosition(final int position) {
            // For example, withPosition(1) stores 1, readArguments() copies it into viewMode, and
            // switchView() then shows the pattern layout.
            this.args.putInt("mPosition", position);
            return this;
        }
    }

    public static DetailFragmentBuilder builder() {
        return new DetailFragmentBuilder();
    }
}
