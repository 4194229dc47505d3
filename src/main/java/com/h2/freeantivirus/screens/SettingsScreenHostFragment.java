package com.h2.freeantivirus.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h2.freeantivirus.R;

/**
 * Screen host that shows the settings content once its event handler is invoked.
 */
public final class SettingsScreenHostFragment extends SettingsScreenFragment
        implements b.a.a.b.a_2, b.a.a.b.b_2 {

    private final b.a.a.b.c viewDelegate = new b.a.a.b.c();

    private View rootEventReceivingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The value returned here is passed back after super.onCreate, so injection and the superclass
        // setup run between these two calls.
        b.a.a.b.c dependencyCache = b.a.a.b.c.a(viewDelegate);

        injectDependencies(savedInstanceState);

        super.onCreate(savedInstanceState);

        b.a.a.b.c.a(dependencyCache);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView() has run.
        return rootEventReceivingView == null ? null : rootEventReceivingView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Falls back to the content_frame layout when the superclass supplies no view.
        rootEventReceivingView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootEventReceivingView == null) {
            rootEventReceivingView = inflater.inflate(R.layout.content_frame, container,
                    false);
        }

        return rootEventReceivingView;
    }

    @Override
    public void onDestroyView() {
        // The view reference is dropped before super.onDestroyView() runs.
        rootEventReceivingView = null;

        super.onDestroyView();
    }

    private void injectDependencies(Bundle savedInstanceState) {
        b.a.a.b.c.a((b.a.a.b.b_2) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The delegate receives this fragment only after its view exists.
        viewDelegate.a((b.a.a.b.a_2) this);
    }

    /**
     * Create a new builder for the fragment.
     */
    public static SettingsScreenBuilder newBuilder() {
        return new SettingsScreenBuilder();
    }

    @Override
    public void a(b.a.a.b.a_2 event) {
        // The event argument is ignored. A screen restored with the view is kept, not covered again.
        currentFragment = getChildFragmentManager().findFragmentById(R.id.frameContent);
        if (currentFragment == null) {
            showSettingsScreen();
        }
    }

    /**
     * Always builds a SettingsScreenHostFragment, returned as a SettingsScreenFragment.
     */
    public static class SettingsScreenBuilder
            extends b.a.a.a.c<SettingsScreenBuilder, SettingsScreenFragment> {
        public SettingsScreenFragment a() {
            SettingsScreenHostFragment fragment = new SettingsScreenHostFragment();
            fragment.setArguments(a);
            return fragment;
        }
    }
}
