/*
 * Feeds a ViewPager from an array of TabItem, taking each page's fragment and tab title from the
 * entry at the same index.
 */
package com.h2.freeantivirus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.h2.freeantivirus.model.TabItem;

public class SectionPagerAdapter extends FragmentPagerAdapter {

    private TabItem[] sections;

    public SectionPagerAdapter(FragmentManager fm, TabItem[] sections) {
        super(fm);
        this.sections = sections;
    }

    @Override
    public Fragment getItem(int position) {
        return sections[position].getFragment();
    }

    @Override
    public int getCount() {
        return sections.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale on notifyDataSetChanged, so the pager
        // re-instantiates each page instead of keeping it where it was.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return sections[position].getTabTitle();
    }
}
