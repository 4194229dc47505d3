package com.h2.freeantivirus.screens;

import com.h2.freeantivirus.fragment.AntivirusFragment;

public class SettingsScreenFragment extends BaseNavigationFragment {

    /**
     * Shows AntivirusFragment with setFullScan false, pushed onto the back stack.
     */
    protected void showSettingsScreen() {
        showFragment(AntivirusFragment.newBuilder().setFullScan(false).build(), false);
    }
}
