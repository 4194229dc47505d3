/*
 * Hosts the navigation drawer menu built by MenuFragment and binds its list view through the
 * AndroidAnnotations view notifier. onCreate registers the fragment on its own injector, and
 * onCreateView keeps the root view. onViewCreated then fires the injector, so onViewChanged finds
 * the RecyclerView and calls setupMenu. It reads no arguments and has no builder.
 */
package com.h2.freeantivirus.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h2.freeantivirus.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DrawerFragment_ extends MenuFragment
    implements HasViews, OnViewChangedListener
{

    public DrawerFragment_()
    {
        injector = new OnViewChangedNotifier();
    }

    /**
     * The value returned from replaceNotifier(injector) is handed back to replaceNotifier after
     * super.onCreate, so the two calls pair up around injection and the parent's onCreate.
     */
    public void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        injectDependencies(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null whenever no view exists, that is before onCreateView or after onDestroyView.
     */
    public View findViewById(int i)
    {
        if(rootView == null)
            return null;
        else
            return rootView.findViewById(i);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        rootView = super.onCreateView(layoutinflater, viewgroup, bundle);
        // fragment_drawer is inflated only when the parent supplied no view.
        if(rootView == null)
            rootView = layoutinflater.inflate(R.layout.fragment_drawer, viewgroup, false);
        return rootView;
    }

    public void onDestroyView()
    {
        rootView = null;
        super.onDestroyView();
    }

    private void injectDependencies(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Triggers onViewChanged, which needs rootView already set by onCreateView.
        injector.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews hasViews)
    {
        // setupMenu dereferences recyclerView, so it must be assigned first.
        recyclerView = (android.support.v7.widget.RecyclerView)hasViews.findViewById(R.id.recyclerviewDrawer);
        setupMenu();
    }

    private View rootView;
    private final OnViewChangedNotifier injector;
}
