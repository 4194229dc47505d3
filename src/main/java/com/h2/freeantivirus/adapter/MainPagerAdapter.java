package com.h2.freeantivirus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.b.w;

import com.h2.freeantivirus.fragment.DetailFragment;

/**
 * Always has two pages, each a DetailFragment built for its own position.
 */
public class MainPagerAdapter extends w {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        return DetailFragment.builder().forPosition(position).build();
    }
}
