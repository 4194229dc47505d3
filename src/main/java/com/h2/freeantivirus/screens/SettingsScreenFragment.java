package com.h2.freeantivirus.screens;

import com.h2.freeantivirus.fragment.AntivirusFragment;

public class SettingsScreenFragment extends BaseNavigationFragment {

    /**
     * Shows AntivirusFragment with doAutomatically false, pushed onto the back stack.
     */
    protected void showSettingsScreen() {
        showFragment(AntivirusFragment.adjustLayout().doAutomatically(false).a(), false);
    }
}
