package com.h2.freeantivirus.screens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.h2.freeantivirus.R;

/**
 * Shows child fragments inside R.id.frameContent.
 */
public class BaseNavigationFragment extends Fragment {

    protected FragmentManager fragmentManager;

    public Fragment currentFragment;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        fragmentManager = i();
    }

    /**
     * Main fragments get enter and exit animations only and no back stack entry. Others are pushed
     * onto the back stack and also get pop animations.
     */
    public void showFragment(Fragment fragment, boolean isMainFragment) {
        FragmentTransaction ft = l().beginTransaction();
        if (isMainFragment) {
            ft.setCustomAnimations(R.anim.open_main, R.anim.close_next);
        }
        else {
            ft.setCustomAnimations(R.anim.open_next, R.anim.close_main, R.anim.open_main, R.anim.close_next);
        }
        if (!isMainFragment) {
            ft.addToBackStack(null);
        }
        ft.b(R.id.frameContent, fragment);
        currentFragment = fragment;
        ft.c();

        l().b();
    }

    public boolean popBackStack() {
        final FragmentManager fm = l();
        // Pops only when more than one entry exists, so the first pushed entry stays. Returns
        // false so the caller can handle back itself.
        if (fm.getBackStackEntryCount() > 1) fm.c();
        else return false;

        return true;
    }
}
