/*
 * Shows a list of Gift items in the two-column grid from GridFragment, with the list passed
 * through the fragment arguments. The builder stores the list as a Serializable under "mGifts".
 * onCreate reads it back before the parent's onCreate and registers the fragment on its own
 * notifier. After the view is created the notifier calls onViewChanged, which binds the
 * RecyclerView and calls setupGrid with the gifts.
 */
package com.h2.freeantivirus.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h2.freeantivirus.R;
import com.h2.freeantivirus.model.Gift;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GiftFragment extends GridFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Made current during onCreate so the registration in injectDependencies attaches to it.
     */
    private final OnViewChangedNotifier injector;

    public GiftFragment()
    {
        injector = new OnViewChangedNotifier();
    }

    static public class GiftFragmentBuilder extends FragmentBuilder<GiftFragmentBuilder, GridFragment>
    {
        public GridFragment build()
        {
            GiftFragment giftfragment = new GiftFragment();
            giftfragment.setArguments(args);
            return giftfragment;
        }

        public GiftFragmentBuilder setGifts(ArrayList<Gift> gifts)
        {
            args.putSerializable("mGifts", gifts);
            return this;
        }

        public GiftFragmentBuilder()
        {
        }
    }


    public void onCreate(Bundle bundle)
    {
        // Swapping the current notifier in and then back out keeps the registration in
        // injectDependencies bound to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        injectDependencies(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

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
        // Falls back to inflating fragment_gift when the parent returns no view.
        if(rootView == null)
            rootView = layoutinflater.inflate(R.layout.fragment_gift, viewgroup, false);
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
        // Runs before super.onCreate, so gifts is set before any view exists.
        readGifts();
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        injector.notifyViewChanged(this);
    }

    public static GiftFragmentBuilder newBuilder()
    {
        return new GiftFragmentBuilder();
    }

    public void onViewChanged(HasViews hasViews)
    {
        recyclerView = (RecyclerView)hasViews.findViewById(R.id.recyclerviewGift);
        setupGrid();
    }

    private void readGifts()
    {
        Bundle bundle = getArguments();
        // Without the key the grid shows the empty list created in GridFragment; with it, gifts
        // refers to the list the bundle returns.
        if(bundle != null && bundle.containsKey("mGifts"))
            gifts = (ArrayList)bundle.getSerializable("mGifts");
    }

    private View rootView;
}
