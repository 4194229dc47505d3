package com.h2.freeantivirus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.h2.freeantivirus.R;
import com.h2.freeantivirus.view.ArcProgress;

/**
 * RAM screen from fragment_one. It binds the views, wires the boost button and starts the scan.
 */
public final class MemoryFragment extends RamFragment
        implements b.a.a.b.a_2, b.a.a.b.b_2
{

    private final b.a.a.b.c injector;

    public MemoryFragment()
    {
        injector = new b.a.a.b.c();
    }


    public void onCreate(Bundle bundle)
    {
        // The value from c.a(injector) is handed back to c.a after super.onCreate, pairing the two
        // calls around injection and the parent's onCreate.
        b.a.a.b.c c1 = b.a.a.b.c.a(injector);
        injectDependencies(bundle);
        super.onCreate(bundle);
        b.a.a.b.c.a(c1);
    }

    /**
     * Returns null outside the span between onCreateView and onDestroyView.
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
            rootView = layoutinflater.inflate(R.layout.fragment_one, viewgroup, false);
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

    public static MemoryFragmentBuilder newBuilder()
    {
        return new MemoryFragmentBuilder();
    }


    public void a(b.a.a.b.a_2 hasViews)
    {
        ramText = (TextView)hasViews.findViewById(R.id.tvRam);
        arcProgress = (ArcProgress)hasViews.findViewById(R.id.arcProgressRam);
        adContainer = (FrameLayout)hasViews.findViewById(R.id.frameAds);
        View view = hasViews.findViewById(R.id.btnBoost);

        // The boost button may be missing from the layout, in which case no click handler is set.
        if(view != null)
            view.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(View v)
                {
                    openBoost();
                }
            });
        // Runs last, since the scan task uses the views bound above.
        startRamScan();
    }

    static public class MemoryFragmentBuilder extends b.a.a.a.c<MemoryFragmentBuilder, RamFragment>
    {
        public RamFragment a()
        {
            MemoryFragment memoryfragment = new MemoryFragment();
            memoryfragment.setArguments(a);
            return memoryfragment;
        }

        public MemoryFragmentBuilder()
        {
        }
    }


    private View rootView;
}
