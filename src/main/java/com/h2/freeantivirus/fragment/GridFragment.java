/*
 * Fills a RecyclerView with gift cards laid out two per row.
 */
package com.h2.freeantivirus.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.h2.freeantivirus.adapter.GiftAdapter;
import com.h2.freeantivirus.model.Gift;

import java.util.ArrayList;

public class GridFragment extends Fragment {

    protected ArrayList<Gift> gifts = new ArrayList<>();
    protected RecyclerView recyclerView;

    /**
     * recyclerView must be bound before this call, since it is dereferenced directly; the grid
     * uses 2 columns.
     */
    protected void setupGrid() {
        GiftAdapter adapter = new GiftAdapter(getActivity(), gifts);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(adapter);
    }
}
