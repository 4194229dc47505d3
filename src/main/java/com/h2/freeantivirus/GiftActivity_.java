package com.h2.freeantivirus;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import b.a.a.b.c;

/**
 * Final subclass of AppStoreActivity. It sets R.layout.activity_gift as its content, binds the
 * pager and tabs, and sets up the tabs.
 */
public final class GiftActivity_
    extends AppStoreActivity
    implements b.a.a.b.a_2, b.a.a.b.b_2
{

    private final c helper = new c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Whatever c.a returns here is passed back to c.a after super.onCreate, so this helper is
        // installed only while the superclass runs.
        c previousHelper = c.a(helper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousHelper);
        // Set after super.onCreate, so superclass onCreate sees no content view.
        setContentView(R.layout.activity_gift);
    }

    private void registerHelper(Bundle savedInstanceState) {
        c.a((b.a.a.b.b_2) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called after super so the content is attached when helper.a receives this activity. All
        // overloads do the same.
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

    public static GiftIntentBuilder newIntentBuilder(Context context) {
        return new GiftIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press calls onBackPressed only while b.a.a.a_2.a() is below 5. super still
        // receives the event.
        if (b.a.a.a_2.a() < 5
            && keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class GiftIntentBuilder
        extends b.a.a.a.a_2<GiftIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public GiftIntentBuilder(Context context) {
            super(context, GiftActivity_.class);
        }

        @Override
        public void a(int requestCode) {
            // Starts from the support fragment if set, else the framework fragment, else the
            // context. A non-Activity context gets startActivity, so requestCode is unused.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment!= null) {
                    // a is passed only on API 16 and up.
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

    }

    @Override
    public void a(b.a.a.b.a_2 hasViews) {
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPagerMain));
        tabLayout = ((TabLayout) hasViews.findViewById(R.id.tabLayout));
        // Runs after viewPager and tabLayout are assigned. Either is null if its id is missing.
        loadContent();
    }

}
