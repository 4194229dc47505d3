/*
 * Shows the activity_pin layout and opens the inherited lock dialog once the layout is attached.
 * onCreate registers this activity on its own notifier during a temporary swap of the current
 * notifier, then runs the base onCreate. It restores the previous notifier and sets the layout,
 * which fires onViewChanged and so showLockDialog. Unlike ConfirmPinActivity_, it reads no intent
 * extras and its builder has no withPatternLock, so nothing here supplies a first PIN.
 */
package com.h2.freeantivirus.applock;

import android.app.Activity;
import android.content.Context;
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
 * Implements HasViews so onViewChanged receives this activity, and OnViewChangedListener so the
 * notifier can call it.
 */
public final class PinActivity_ extends PinBaseActivity implements HasViews, OnViewChangedListener {

    /**
     * Notified directly by each setContentView override, whichever notifier is current at the
     * time.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousAnnotationHelper = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        // Registration goes to the current notifier, which at this point is annotationHelper.
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousAnnotationHelper);
        setContentView(R.layout.activity_pin);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires once per call, so replacing the layout opens another dialog through
        // showLockDialog.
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

    public static PinActivity_.PinIntentBuilder builder(Context context) {
        return new PinActivity_.PinIntentBuilder(context);
    }

    /**
     * Forwards the back key to onBackPressed() on platforms before API 5.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Forwards only a first back press on platforms below API 5. Repeats and newer platforms
        // skip it.
        if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        showLockDialog();
    }

    public static class PinIntentBuilder
            extends ActivityIntentBuilder<PinActivity_.PinIntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public PinIntentBuilder(Context context) {
            super(context, PinActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment path is the only one that never passes lastOptions.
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
                    // An Activity context can deliver a result. Any other context falls through to
                    // a plain start that ignores requestCode.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        // The options overloads exist from API 16 (JELLY_BEAN), so older platforms
                        // drop lastOptions.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            activity.startActivityForResult(intent, requestCode, lastOptions);
                        } else {
                            activity.startActivityForResult(intent, requestCode);
                        }
                    } else {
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
