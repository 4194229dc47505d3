package com.h2.freeantivirus.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h2.freeantivirus.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Screen host that shows the app cache content once its event handler is invoked.
 */
public final class AppCacheScreenHostFragment extends AppCacheScreenFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewDelegate = new OnViewChangedNotifier();

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The value returned here is passed back after super.onCreate, so injection and the superclass
        // setup run between these two calls.
        OnViewChangedNotifier dependencyCache = OnViewChangedNotifier.replaceNotifier(viewDelegate);

        injectDependencies(savedInstanceState);

        super.onCreate(savedInstanceState);

        OnViewChangedNotifier.replaceNotifier(dependencyCache);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView() has run.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Falls back to the content_frame layout when the superclass supplies no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.content_frame, container,
                    false);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The view reference is dropped before super.onDestroyView() runs.
        rootView = null;

        super.onDestroyView();
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The delegate receives this fragment only after its view exists.
        viewDelegate.notifyViewChanged(this);
    }

    /**
     * Create a new builder for the fragment.
     */
    public static AppCacheScreenBuilder newBuilder() {
        return new AppCacheScreenBuilder();
    }

    @Override
    public void onViewChanged(HasViews event) {
        // The event argument is ignored. A screen restored with the view is kept, not covered again.
        currentFragment = getChildFragmentManager().findFragmentById(R.id.frameContent);
        if (currentFragment == null) {
            showAppCacheScreen();
        }
    }

    /**
     * Always builds an AppCacheScreenHostFragment, returned as an AppCacheScreenFragment.
     */
    public static class AppCacheScreenBuilder
            extends FragmentBuilder<AppCacheScreenBuilder, AppCacheScreenFragment> {
        public AppCacheScreenFragment build() {
            AppCacheScreenHostFragment fragment = new AppCacheScreenHostFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
