/*
 * Hosts the app-lock home screen in a fragment container with an up arrow, a title and a settings
 * menu. setupMainScreen shows HomeFragment through switchFragment, which records the shown
 * fragment in currentFragment. When the overlay permission screen returns with
 * AppLockFragment.OVERLAY_REQUEST_CODE on Android M or later and the permission is now granted,
 * onActivityResult asks that HomeFragment to toggle the lock service.
 */
package com.h2.freeantivirus.applock;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.h2.freeantivirus.BaseActivity;
import com.h2.freeantivirus.R;
import com.h2.freeantivirus.fragment.AppLockFragment;
import com.h2.freeantivirus.fragment.BaseFragment;
import com.h2.freeantivirus.fragment.HomeFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_container) public class MainAppLockBaseActivity extends BaseActivity
        implements BaseFragment.OnBaseFragmentListener {

    /**
     * The last fragment passed to switchFragment; onActivityResult checks whether it is a
     * HomeFragment.
     */
    private Fragment currentFragment;

    @AfterViews void setupMainScreen() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.app_lock));
        }

        switchFragment(HomeFragment.builder().build(), false);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Required by OnBaseFragmentListener; count changes are ignored here.
     */
    @Override public void onCountChanged(int count) {

    }

    public void switchFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Both branches push the transaction onto the back stack and differ only in the entry
        // name, which is null or the fragment's tag.
        if (addToBackStack) {
            ft.addToBackStack(null);
        } else {
            ft.addToBackStack(fragment.getTag());
        }
        ft.replace(R.id.container_framelayout, fragment);
        // Set before commit, which runs asynchronously, so it names the fragment being shown
        // rather than one already attached.
        currentFragment = fragment;
        ft.commit();
    }

    /**
     * Back closes the whole activity instead of popping fragments from the back stack.
     */
    @Override public void onBackPressed() {
        finish();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_settings:
                SettingsActivity_.builder(this).start();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (requestCode == AppLockFragment.OVERLAY_REQUEST_CODE) {
            // canDrawOverlays exists from API 23, so older devices skip the toggle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    if (currentFragment instanceof HomeFragment) {
                        ((HomeFragment) currentFragment).toggleLockService();
                    }
                }
            }
        }
    }
}
