package com.h2.freeantivirus.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h2.freeantivirus.R;
import com.h2.freeantivirus.model.Gift;

import java.util.ArrayList;

/**
 * Gift grid from fragment_gift. The list arrives through the "mGifts" argument.
 */
public final class GiftFragment extends GridFragment
        implements b.a.a.b.a_2, b.a.a.b.b_2
{

    private final b.a.a.b.c injector;

    public GiftFragment()
    {
        injector = new b.a.a.b.c();
    }

    static public class GiftFragmentBuilder extends b.a.a.a.c<GiftFragmentBuilder, GridFragment>
    {
        public GridFragment a()
        {
            GiftFragment giftfragment = new GiftFragment();
            giftfragment.setArguments(a);
            return giftfragment;
        }

        public GiftFragmentBuilder setGifts(ArrayList<Gift> arraylist1)
        {
            // Stored as a Serializable under "mGifts", the key that readGifts reads back.
            a.putSerializable("mGifts", arraylist1);
            return this;
        }

        public GiftFragmentBuilder()
        {
        }
    }


    public void onCreate(Bundle bundle)
    {
        b.a.a.b.c c1 = b.a.a.b.c.a(injector);
        // Gifts are read before super.onCreate, so the list is in place well before setupGrid
        // runs.
        injectDependencies(bundle);
        super.onCreate(bundle);
        b.a.a.b.c.a(c1);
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
        b.a.a.b.c.a((b.a.a.b.b_2) this);
        readGifts();
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        injector.a((b.a.a.b.a_2) this);
    }

    public static GiftFragmentBuilder newBuilder()
    {
        return new GiftFragmentBuilder();
    }

    public void a(b.a.a.b.a_2 hasViews)
    {
        // setupGrid needs recyclerView, so it is bound first.
        recyclerView = (RecyclerView)hasViews.findViewById(R.id.recyclerviewGift);
        setupGrid();
    }

    private void readGifts()
    {
        Bundle bundle = getArguments();
        // Without the key, gifts stays the empty list from GridFragment.
        if(bundle != null && bundle.containsKey("mGifts"))
            gifts = (ArrayList)bundle.getSerializable("mGifts");
    }

    private View rootView;
}
