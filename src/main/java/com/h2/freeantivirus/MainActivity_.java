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

/**
 * Final subclass of MainActivity. It sets R.layout.activity_main as its content, binds the drawer,
 * tabs and pager, and reads the isRequestScan extra into openLastTab.
 */
public final class MainActivity_
    extends MainActivity
    implements b.a.a.b.a_2, b.a.a.b.b_2
{

    private final b.a.a.b.c helper = new b.a.a.b.c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Whatever c.a returns here is restored via c.a after super.onCreate, so this helper is
        // installed only during the superclass call.
        b.a.a.b.c previousHelper = b.a.a.b.c.a(helper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        b.a.a.b.c.a(previousHelper);
        // Set after super.onCreate, so superclass onCreate runs without a content view.
        setContentView(R.layout.activity_main);
    }

    private void registerHelper(Bundle savedInstanceState) {
        b.a.a.b.c.a((b.a.a.b.b_2) this);
        // Read before super.onCreate, so openLastTab already reflects the launch intent when
        // MainActivity.onCreate runs.
        setupTabs();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called after super so the content exists when helper.a receives this activity.
        helper.a((b.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.a((b.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.a((b.a.a.b.a_2) this);
    }

    public static MainIntentBuilder newIntentBuilder(Context context) {
        return new MainIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While b.a.a.a_2.a() is below 5, a first back press calls onBackPressed. super still
        // handles it.
        if (b.a.a.a_2.a() < 5
            && keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class MainIntentBuilder
        extends b.a.a.a.a_2<MainIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public MainIntentBuilder(Context context) {
            super(context, MainActivity_.class);
        }

        @Override
        public void a(int requestCode) {
            // Order: support fragment, framework fragment, then an Activity context. A plain
            // Context starts without a result, so requestCode is ignored.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment!= null) {
                    // The overload taking a exists only from API 16.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(c, requestCode, a);
                    } else {
                        fragment.startActivityForResult(c, requestCode);
                    }
                } else {
                    if (b instanceof Activity) {
                        Activity activity = ((Activity) b);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            activity.startActivityForResult(c, requestCode, a);
                        } else {
                            activity.startActivityForResult(c, requestCode);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            b.startActivity(c, a);
                        } else {
                            b.startActivity(c);
                        }
                    }
                }
            }
        }

        /**
         * Writes the same "isRequestScan" key that setupTabs reads; the two strings must match.
         */
        public MainIntentBuilder putRequestScan(boolean requestScan) {
            return super.a("isRequestScan", requestScan);
        }

    }

    @Override
    public void a(b.a.a.b.a_2 hasViews) {
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawerLayout));
        drawerPanel = ((View) hasViews.findViewById(R.id.fragmentDrawer));
        tabLayout = ((TabLayout) hasViews.findViewById(R.id.tabLayout));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPagerMain));
        // Runs after drawerLayout and drawerPanel are assigned.
        setupDrawer();
    }

    private void setupTabs() {
        // getExtras is null for an intent without extras, so this checks for null before reading.
        Bundle extras = getIntent().getExtras();
        if (extras!= null) {
            // Without the key, openLastTab keeps its previous value rather than resetting to
            // false.
            if (extras.containsKey("isRequestScan")) {
                this.openLastTab = extras.getBoolean("isRequestScan");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the flag so a replaced intent updates openLastTab.
        setupTabs();
    }

}
