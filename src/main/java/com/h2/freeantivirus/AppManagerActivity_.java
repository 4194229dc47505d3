package com.h2.freeantivirus;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import b.a.a.b.c;

/**
 * Final subclass of AppListActivity. It sets R.layout.activity_app_manager as its content and
 * binds the progress bar and the app list.
 */
public final class AppManagerActivity_
    extends AppListActivity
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
        // Set after super.onCreate, so superclass onCreate sees no content view yet.
        setContentView(R.layout.activity_app_manager);
    }

    private void registerHelper(Bundle savedInstanceState) {
        c.a((b.a.a.b.b_2) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called after super so the content is attached before helper.a receives this activity.
        // This is the same in every overload.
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

    /**
     * This only creates the intent builder; nothing is loaded here.
     */
    public static AppManagerIntentBuilder loadApps(Context context) {
        return new AppManagerIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed is called on the first back press only while b.a.a.a_2.a() is below 5.
        // super.onKeyDown still runs.
        if (b.a.a.a_2.a() < 5
            && keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class AppManagerIntentBuilder
        extends b.a.a.a.a_2<AppManagerIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public AppManagerIntentBuilder(Context context) {
            super(context, AppManagerActivity_.class);
        }

        @Override
        public void a(int requestCode) {
            // A support fragment wins over a framework fragment, which wins over the context. A
            // non-Activity context starts without a result, ignoring requestCode.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment!= null) {
                    // Only API 16 and up have the overload that takes a.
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
        loadingBar = ((ProgressBar) hasViews.findViewById(R.id.progressBarLoading));
        appRecycler = ((RecyclerView) hasViews.findViewById(R.id.recyclerviewAppManager));
        // Runs after both fields are assigned. Either may be null if the layout lacks its id.
        setupList();
    }

}
