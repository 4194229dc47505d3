/*
 * Base for fragments that host one screen at a time in their frameContent container, which is
 * managed by the child fragment manager. showFragment replaces the screen and records it in
 * currentFragment. popBackStack steps back while more than one entry remains.
 */
package com.h2.freeantivirus.screens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.h2.freeantivirus.R;

public class BaseNavigationFragment extends Fragment {

    protected FragmentManager fragmentManager;

    public Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The parent's fragment manager, not the child manager used for showing screens.
        fragmentManager = getFragmentManager();
    }

    public void showFragment(Fragment fragment, boolean isMainFragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (isMainFragment) {
            ft.setCustomAnimations(R.anim.open_main, R.anim.close_next);
        }
        else {
            // Screens that are not main get enter, exit, pop-enter and pop-exit animations and a
            // back stack entry.
            ft.setCustomAnimations(R.anim.open_next, R.anim.close_main, R.anim.open_main, R.anim.close_next);
        }
        if (!isMainFragment) {
            ft.addToBackStack(null);
        }
        ft.replace(R.id.frameContent, fragment);
        currentFragment = fragment;
        ft.commitAllowingStateLoss();

        // Runs the commit at once, so the new screen is attached before this method returns.
        getChildFragmentManager().executePendingTransactions();
    }

    public boolean popBackStack() {
        final FragmentManager fm = getChildFragmentManager();
        // Pops only while more than one entry is on the stack, so the first screen stays. A false
        // return lets the caller handle the back press.
        if (fm.getBackStackEntryCount() > 1) fm.popBackStack();
        else return false;

        return true;
    }
}
