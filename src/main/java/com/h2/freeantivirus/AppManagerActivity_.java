/*
 * Wraps the app list screen so its views are looked up and wired once the layout is set. onCreate
 * installs this class's view-change helper while the superclass creates itself, then inflates
 * activity_app_manager. Each setContentView overload then makes the helper call onViewChanged,
 * which binds the progress bar and the recycler into inherited fields and calls setupList. The
 * nested builder creates intents that open this activity and, when a result is asked for, picks
 * which component starts it.
 */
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

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppManagerActivity_
    extends AppListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Whatever replaceNotifier returns here is passed back to it after super.onCreate, so this helper is
        // installed only while the superclass runs.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        // Must run while helper is the installed notifier, because registration adds this activity
        // to whichever notifier is current; after the restore it would join the previous one
        // instead.
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Runs after the restore, yet still reaches onViewChanged, since setContentView notifies
        // the helper field directly rather than the static current notifier.
        setContentView(R.layout.activity_app_manager);
    }

    private void registerHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called after super so the content is attached before the helper hands on this activity.
        // This is the same in every overload.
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

    /**
     * Creates the intent builder for this activity.
     */
    public static AppManagerIntentBuilder newIntentBuilder(Context context) {
        return new AppManagerIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed is called on the first back press only while the SDK is below ECLAIR.
        // super.onKeyDown still runs.
        if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR
            && keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class AppManagerIntentBuilder
        extends ActivityIntentBuilder<AppManagerIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public AppManagerIntentBuilder(Context context) {
            super(context, AppManagerActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Starters are tried in a fixed order: support fragment, then platform fragment, then
            // an Activity context, and only then a bare Context, so the first of these present
            // starts the activity and gets any result.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // Only API 16 and up have the overload that takes lastOptions.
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
                        // A Context that is not an Activity has no startActivityForResult, so
                        // requestCode is dropped here and the activity is started plainly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups run on every setContentView call and replace the fields each time; a view
        // missing from the new content yields null, and casting null succeeds.
        loadingBar = ((ProgressBar) hasViews.findViewById(R.id.progressBarLoading));
        appRecycler = ((RecyclerView) hasViews.findViewById(R.id.recyclerviewAppManager));
        // Called last, after both fields are bound, and again whenever content is set anew.
        setupList();
    }

}
