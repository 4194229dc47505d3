/*
 * Toggles a fragment between two layouts, classic and pattern, according to viewMode.
 */
package com.h2.freeantivirus.fragment;

import android.view.View;
import android.widget.LinearLayout;

public class LayoutSwitchFragment extends android.support.v4.app.Fragment {
    /**
     * Subclasses must assign both layouts before switchView(), which uses each one.
     */
    protected LinearLayout classicLayout;
    protected LinearLayout patternLayout;
    /**
     * Stays 0, meaning classic, unless a subclass sets it.
     */
    protected int viewMode;


    // Mode 0 shows the classic layout, any other mode the pattern layout
    void switchView() {
        if (viewMode == 0) {
            classicLayout.setVisibility(View.VISIBLE);
            patternLayout.setVisibility(View.GONE);
        } else {
            classicLayout.setVisibility(View.GONE);
            patternLayout.setVisibility(View.VISIBLE);
        }
    }
}
