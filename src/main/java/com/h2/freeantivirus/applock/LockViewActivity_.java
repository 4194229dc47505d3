/*
 * Shows the pop_up_dialog_lockview layout and hands the lock view and title text to the inherited
 * setupPatternLock. onCreate registers this activity on its own notifier while that notifier is
 * temporarily the current one, runs the base onCreate, then sets the layout. Setting the layout
 * fires onViewChanged, which looks up both views and then calls setupPatternLock. It reads no
 * intent extras, and its builder adds no extra of its own.
 */
package com.h2.freeantivirus.applock;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.h2.freeantivirus.R;
import com.h2.freeantivirus.view.MaterialLockView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Shows the lock-view layout and binds lockView and statusText before calling setupPatternLock.
 */
public final class LockViewActivity_ extends LockViewBaseActivity implements HasViews, OnViewChangedListener {

    /**
     * Each setContentView override notifies this helper directly, so onViewChanged still fires
     * after onCreate has swapped the previous notifier back.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousAnnotationHelper = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        // Registration adds to whichever notifier is current, so it must sit between the two
        // replaceNotifier calls to reach annotationHelper.
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back keeps later registrations elsewhere out of this
        // activity's helper.
        OnViewChangedNotifier.replaceNotifier(previousAnnotationHelper);
        // Called after the notifier is restored. It triggers onViewChanged and so setupPatternLock.
        setContentView(R.layout.pop_up_dialog_lockview);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant rebinds both views and calls setupPatternLock again.
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.annotationHelper.notifyViewChanged(this);
    }

    /**
     * HasViews needs a plain View findViewById(int); Activity's is generic from API 26 on.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public static LockViewActivity_.LockViewIntentBuilder builder(Context context) {
        return new LockViewActivity_.LockViewIntentBuilder(context);
    }

    /**
     * Forwards the back key to onBackPressed() on platforms before API 5.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first, non-repeated back press on platforms below API 5 is forwarded. Everywhere
        // else the key goes straight to the base class.
        if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        // Reached after the forward as well, so on old platforms both onBackPressed and the base
        // handler see the key.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the id is not in the current layout, which leaves the
        // field null. A view of another type throws ClassCastException at this cast.
        lockView = ((MaterialLockView) hasViews.findViewById(R.id.lockView));
        statusText = ((TextView) hasViews.findViewById(R.id.tvTitleAppLock));
        // Runs after both fields are assigned, so setupPatternLock sees the current views.
        setupPatternLock();
    }

    public static class LockViewIntentBuilder
            extends ActivityIntentBuilder<LockViewActivity_.LockViewIntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public LockViewIntentBuilder(Context context) {
            super(context, LockViewActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                // The support fragment path never passes lastOptions. The platform fragment and
                // Activity paths pass it from API 16 (JELLY_BEAN) on, where the options overloads
                // exist.
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            activity.startActivityForResult(intent, requestCode, lastOptions);
                        } else {
                            activity.startActivityForResult(intent, requestCode);
                        }
                    } else {
                        // Any other Context has no startActivityForResult, so requestCode is
                        // dropped and no result comes back.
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

}
