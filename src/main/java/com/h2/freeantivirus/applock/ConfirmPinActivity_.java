/*
 * Hosts the PIN confirmation screen. onCreate first copies the "patternLock" string extra into the
 * inherited firstPin and registers this activity on its own view-change notifier. It then runs the
 * base onCreate and sets the activity_pin layout. Setting the layout fires onViewChanged, which
 * calls showLockDialog, so the dialog is built only after firstPin has been read. setIntent
 * re-reads the extra without reopening the dialog, and the nested builder's withPatternLock
 * supplies the value that becomes firstPin.
 */
package com.h2.freeantivirus.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.h2.freeantivirus.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Shows the PIN layout and opens the lock dialog each time its content view is set. firstPin
 * comes from the launching intent's "patternLock" extra.
 */
public final class ConfirmPinActivity_ extends LockBaseActivity implements HasViews, OnViewChangedListener {

    /**
     * Held per instance. The setContentView overrides notify it directly, so they still reach
     * onViewChanged after onCreate has put the earlier current notifier back.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes annotationHelper the current notifier and returns the previous
        // one. Registration in initAnnotations goes to whichever notifier is current, so it must
        // happen inside this swap.
        OnViewChangedNotifier previousAnnotationHelper = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        // Runs before super.onCreate, so firstPin is already read when the base class
        // initialises.
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousAnnotationHelper);
        setContentView(R.layout.activity_pin);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        readPatternExtra();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the layout is attached, so showLockDialog runs once per setContentView
        // call. A second call builds and shows another PinLockDialog.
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

    public static ConfirmPinActivity_.ConfirmPinIntentBuilder builder(Context context) {
        return new ConfirmPinActivity_.ConfirmPinIntentBuilder(context);
    }

    /**
     * Forwards the back key to onBackPressed() on platforms before API 5.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // All three checks must hold: a platform below API 5, the back key, and a first press
        // rather than an auto-repeat. Holding the key therefore calls onBackPressed only once.
        if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With no extras or no "patternLock" key, firstPin keeps its current value, which is null
     * on a fresh instance.
     */
    private void readPatternExtra() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // containsKey is checked first, so a missing key leaves firstPin untouched. A key that
            // is present with a null value still sets firstPin to null.
            if (extras_.containsKey("patternLock")) {
                this.firstPin = extras_.getString("patternLock");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extra so firstPin follows the new intent. A dialog that is already
        // showing is not rebuilt here.
        readPatternExtra();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        showLockDialog();
    }

    public static class ConfirmPinIntentBuilder
            extends ActivityIntentBuilder<ConfirmPinActivity_.ConfirmPinIntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public ConfirmPinIntentBuilder(Context context) {
            super(context, ConfirmPinActivity_.class);
        }

        public ConfirmPinActivity_.ConfirmPinIntentBuilder withPatternLock(String firstPin) {
            // Stores the value under "patternLock", the same key readPatternExtra looks up.
            // Passing null still adds the key.
            return super.extra("patternLock", firstPin);
        }

        @Override
        public void startForResult(int requestCode) {
            // Picks the launcher in order: support fragment, then platform fragment, then an
            // Activity context. The first one that applies starts the intent and receives the
            // result.
            if (supportFragment!= null) {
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
                        // A plain Context has no startActivityForResult, so requestCode is ignored
                        // and the activity is simply started.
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
