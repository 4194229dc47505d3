package com.h2.freeantivirus.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
 * Lock-view screen that also takes the "patternLock" extra. It binds lockView and statusText, then
 * calls setupPatternConfirm.
 */
public final class LockViewConfirmdActivity_ extends LockViewConfirmBaseActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier becomes current so the listener registers on it. The old one is
        // restored after super.onCreate.
        OnViewChangedNotifier previousAnnotationHelper = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        // Both registration and the extra read happen before super.onCreate, so the base class
        // already has firstPattern.
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousAnnotationHelper);
        // Called after the notifier is restored. It triggers onViewChanged and so setupPatternConfirm.
        setContentView(R.layout.pop_up_dialog_lockview);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readPatternExtra();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant rebinds the views and calls setupPatternConfirm again.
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

    public static LockViewConfirmdActivity_.LockViewConfirmdIntentBuilder builder(Context context) {
        return new LockViewConfirmdActivity_.LockViewConfirmdIntentBuilder(context);
    }

    /**
     * Forwards the back key to onBackPressed() on platforms before API 5.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a non-repeated back press is forwarded. super still handles the event.
        if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Missing ids give null fields. A different view type under an id throws
        // ClassCastException.
        lockView = ((MaterialLockView) hasViews.findViewById(R.id.lockView));
        statusText = ((TextView) hasViews.findViewById(R.id.tvTitleAppLock));
        // Called last so both fields are set before setupPatternConfirm runs.
        setupPatternConfirm();
    }

    /**
     * Without extras or the "patternLock" key, firstPattern is left as it was, which is null on a
     * new instance.
     */
    private void readPatternExtra() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("patternLock")) {
                this.firstPattern = extras_.getString("patternLock");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps firstPattern in step with the new intent. The dialog is not shown again from here.
        readPatternExtra();
    }

    public static class LockViewConfirmdIntentBuilder
            extends ActivityIntentBuilder<LockViewConfirmdActivity_.LockViewConfirmdIntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public LockViewConfirmdIntentBuilder(Context context) {
            super(context, LockViewConfirmdActivity_.class);
        }

        public LockViewConfirmdActivity_.LockViewConfirmdIntentBuilder withPatternLock(String patternLock) {
            // Must use the same key that readPatternExtra reads.
            return super.extra("patternLock", patternLock);
        }

        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The options Bundle overload exists from API 16. Older platforms drop
                    // lastOptions.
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
                        // A plain Context cannot return a result, so requestCode is ignored.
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
