/*
 * Supplies a ViewPager with exactly two pages, each a new DetailFragment built with its page
 * index, 0 or 1.
 */
package com.h2.freeantivirus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.h2.freeantivirus.fragment.DetailFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment stored for the position
        // yet.
        return DetailFragment.builder().withPosition(position).build();
    }
}
