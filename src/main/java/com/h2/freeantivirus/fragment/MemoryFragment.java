/*
 * Shows current RAM use on an arc gauge and offers a boost button, built on RamFragment. onCreate
 * registers the fragment on its own notifier, and onCreateView keeps the fragment_one root.
 * onViewCreated fires the notifier, so onViewChanged binds the text, gauge and ad container, wires
 * the button and starts the RAM scan. The builder carries no settings, so every instance starts
 * the same way.
 */
package com.h2.freeantivirus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.h2.freeantivirus.R;
import com.h2.freeantivirus.view.ArcProgress;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MemoryFragment extends RamFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; the static current notifier is switched to it only for the span of
     * onCreate.
     */
    private final OnViewChangedNotifier injector;

    public MemoryFragment()
    {
        injector = new OnViewChangedNotifier();
    }


    public void onCreate(Bundle bundle)
    {
        // The value from replaceNotifier(injector) is handed back to replaceNotifier after super.onCreate,
        // pairing the two calls around injection and the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        injectDependencies(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Each lookup in onViewChanged goes through here; it returns null when rootView has not been
     * set or was cleared in onDestroyView.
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
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        injector.notifyViewChanged(this);
    }

    public static MemoryFragmentBuilder newBuilder()
    {
        return new MemoryFragmentBuilder();
    }


    public void onViewChanged(HasViews hasViews)
    {
        ramText = (TextView)hasViews.findViewById(R.id.tvRam);
        arcProgress = (ArcProgress)hasViews.findViewById(R.id.arcProgressRam);
        adContainer = (FrameLayout)hasViews.findViewById(R.id.frameAds);
        // The button is optional in the layout: if it is absent, no click handler is set and the
        // scan still starts.
        View view = hasViews.findViewById(R.id.btnBoost);

        if(view != null)
            view.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(View v)
                {
                    openBoost();
                }
            });
        // Runs last, because the scan task and its ad callback use ramText, arcProgress and
        // adContainer, which are bound just above; each new view starts another scan.
        startRamScan();
    }

    static public class MemoryFragmentBuilder extends FragmentBuilder<MemoryFragmentBuilder, RamFragment>
    {
        public RamFragment build()
        {
            MemoryFragment memoryfragment = new MemoryFragment();
            memoryfragment.setArguments(args);
            return memoryfragment;
        }

        public MemoryFragmentBuilder()
        {
        }
    }


    private View rootView;
}
