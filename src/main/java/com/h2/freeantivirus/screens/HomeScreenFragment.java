package com.h2.freeantivirus.screens;

import com.h2.freeantivirus.fragment.AntivirusFragment;

public class HomeScreenFragment extends BaseNavigationFragment {

    /**
     * Shows AntivirusFragment with setFullScan true, pushed onto the back stack.
     */
    protected void showHomeScreen() {
        showFragment(AntivirusFragment.newBuilder().setFullScan(true).build(), false);
    }
}
