/*
 * Wraps the main screen: it reads an isRequestScan extra into openLastTab, binds the drawer, tabs
 * and pager, and sets up the drawer once the layout is set. registerHelper reads the extras before
 * the superclass onCreate runs, and setIntent reads them again for each new intent. Each
 * setContentView overload makes the view-change helper call onViewChanged. The nested builder
 * creates intents for this activity, with putRequestScan writing the extra that readExtras reads,
 * and picks which component starts it.
 */
package com.h2.freeantivirus;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Whatever replaceNotifier returns here is restored through it after super.onCreate, so this helper
        // is installed only during the superclass call.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        // Runs before super.onCreate, so both the listener registration under helper and
        // openLastTab from the launching intent are in place while the superclass creates itself.
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Runs after the restore, yet still reaches onViewChanged and setupDrawer, since
        // setContentView notifies the helper field directly.
        setContentView(R.layout.activity_main);
    }

    private void registerHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called after super so the content exists when the helper hands on this activity.
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    /**
     * HasViews needs a plain View findViewById(int); Activity's is generic from API 26 on.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public static MainIntentBuilder newIntentBuilder(Context context) {
        return new MainIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the SDK is below ECLAIR, a first back press calls onBackPressed. super still
        // handles it.
        if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR
            && keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class MainIntentBuilder
        extends ActivityIntentBuilder<MainIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public MainIntentBuilder(Context context) {
            super(context, MainActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment is preferred, then the platform fragment, then an Activity
            // context, and only then a bare Context.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The overload taking lastOptions exists only from API 16.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            activity.startActivityForResult(intent, requestCode, lastOptions);
                        } else {
                            activity.startActivityForResult(intent, requestCode);
                        }
                    } else {
                        // A non-Activity Context has no startActivityForResult, so requestCode is
                        // ignored and the activity starts normally.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

        /**
         * Writes the same "isRequestScan" key that readExtras reads; the two strings must match.
         */
        public MainIntentBuilder putRequestScan(boolean requestScan) {
            return super.extra("isRequestScan", requestScan);
        }

    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
        // drawerPanel is kept as a plain View, so no cast is made for the fragment container.
        drawerPanel = hasViews.findViewById(R.id.fragmentDrawer);
        tabLayout = ((TabLayout) hasViews.findViewById(R.id.tabLayout));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPagerMain));
        // Called once all four fields are bound, and again on any later setContentView.
        setupDrawer();
    }

    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        // getExtras is null for an intent with no extras, and openLastTab changes only when the
        // key is present, so a missing key keeps the current value: after true from a first
        // intent, a new intent without the key leaves it true.
        if (extras!= null) {
            if (extras.containsKey("isRequestScan")) {
                this.openLastTab = extras.getBoolean("isRequestScan");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // super comes first so that readExtras sees newIntent through getIntent.
        super.setIntent(newIntent);
        readExtras();
    }

}
