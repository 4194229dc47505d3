/*
 * Shows a new CacheCleanable in the content frame, pushed onto the back stack.
 */
package com.h2.freeantivirus.screens;

import com.h2.freeantivirus.cleaner.ui.CacheCleanable;

public class AppCacheScreenFragment extends BaseNavigationFragment {

    protected void showAppCacheScreen() {
        showFragment(new CacheCleanable(), false);
    }
}
