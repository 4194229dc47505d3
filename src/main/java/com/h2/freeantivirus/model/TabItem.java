/*
 * An immutable record: the fragment, index and tab title are set once in the constructor and only
 * read back, so a pager can build its pages and titles from one list.
 */
package com.h2.freeantivirus.model;

import android.support.v4.app.Fragment;

/**
 * A pager page: its fragment, its index among the tabs and its tab title.
 */
public class TabItem {

    private final Fragment fragment;
    private final int position;
    private final String tabTitle;

    public TabItem(Fragment fragment, int position, String tabTitle) {
        this.fragment = fragment;
        this.position = position;
        this.tabTitle = tabTitle;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTabTitle() {
        return tabTitle;
    }
}
