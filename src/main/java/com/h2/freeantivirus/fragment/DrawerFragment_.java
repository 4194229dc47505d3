package com.h2.freeantivirus.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h2.freeantivirus.R;

/**
 * Drawer menu screen. Once the view exists, the recycler view is bound and setupMenu fills it.
 */
public final class DrawerFragment_ extends MenuFragment
    implements b.a.a.b.a_2, b.a.a.b.b_2
{

    public DrawerFragment_()
    {
        injector = new b.a.a.b.c();
    }

    /**
     * The value returned from c.a(injector) is handed back to c.a after super.onCreate, so the two
     * calls pair up around injection and the parent's onCreate.
     */
    public void onCreate(Bundle bundle)
    {
        b.a.a.b.c c1 = b.a.a.b.c.a(injector);
        injectDependencies(bundle);
        super.onCreate(bundle);
        b.a.a.b.c.a(c1);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, since rootView is only set in
     * between.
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
        b.a.a.b.c.a((b.a.a.b.b_2) this);
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        injector.a((b.a.a.b.a_2) this);
    }

    /**
     * recyclerView must be assigned before setupMenu, which sets its layout manager and adapter.
     */
    public void a(b.a.a.b.a_2 hasViews)
    {
        recyclerView = (android.support.v7.widget.RecyclerView)hasViews.findViewById(R.id.recyclerviewDrawer);
        setupMenu();
    }

    private View rootView;
    private final b.a.a.b.c injector;
}
