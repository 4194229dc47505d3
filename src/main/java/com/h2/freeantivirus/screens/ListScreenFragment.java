/*
 * Shows a MemoryFragment built with no arguments in the content frame, pushed onto the back stack.
 */
package com.h2.freeantivirus.screens;

import com.h2.freeantivirus.fragment.MemoryFragment;

public class ListScreenFragment extends BaseNavigationFragment {

    protected void showListScreen() {
        showFragment(MemoryFragment.newBuilder()
                .build(), false);
    }
}
