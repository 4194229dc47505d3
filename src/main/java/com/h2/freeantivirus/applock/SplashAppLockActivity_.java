/*
 * Runs the app-lock intro. Each time the content view is set, onViewChanged binds the pager and
 * main layout into inherited fields and wires the classic and pattern lock-type labels to
 * pinLockButton and patternLockButton. It then calls setupIntro. onCreate registers this activity
 * on its own notifier while that notifier is temporarily the current one, runs the base onCreate,
 * restores the previous notifier and finally sets the activity_spash layout. The nested builder
 * launches the screen with no extras.
 */
package com.h2.freeantivirus.applock;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.h2.freeantivirus.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Splash screen. It binds the pager and main layout, wires the two lock-type choices, then calls
 * setupIntro.
 */
public final class SplashAppLockActivity_ extends SplashBaseActivity implements HasViews, OnViewChangedListener {

    /**
     * Called directly by the setContentView overrides, so it keeps working after onCreate swaps
     * the previous notifier back.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the previous current notifier so it can be restored once registration is done.
        OnViewChangedNotifier previousAnnotationHelper = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousAnnotationHelper);
        setContentView(R.layout.activity_spash);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        // Adds to the current notifier, which onCreate has just made annotationHelper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant rebinds views and listeners and calls setupIntro again.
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

    public static SplashAppLockActivity_.SplashAppLockIntentBuilder builder(Context context) {
        return new SplashAppLockActivity_.SplashAppLockIntentBuilder(context);
    }

    /**
     * Forwards the back key to onBackPressed() on platforms before API 5.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Forwards only the first back press on platforms below API 5. On any platform the base
        // handler still runs next.
        if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves viewPager or container null. A view of another type fails this cast
        // with ClassCastException.
        viewPager = ((ViewPager) hasViews.findViewById(R.id.pager));
        container = ((LinearLayout) hasViews.findViewById(R.id.llMain));
        {
            // The classic label is looked up locally and wired only when present. Its click goes
            // to pinLockButton.
            View view = hasViews.findViewById(R.id.tvTypeClassic);
            if (view!= null) {
                // setOnClickListener replaces any earlier listener, so repeated setContentView
                // calls do not stack handlers on the same view.
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SplashAppLockActivity_.this.pinLockButton();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.tvTypePattern);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SplashAppLockActivity_.this.patternLockButton();
                    }

                }
                );
            }
        }
        // Called after both fields are bound and both labels are wired, so setupIntro can use
        // viewPager and container.
        setupIntro();
    }

    public static class SplashAppLockIntentBuilder
            extends ActivityIntentBuilder<SplashAppLockActivity_.SplashAppLockIntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public SplashAppLockIntentBuilder(Context context) {
            super(context, SplashAppLockActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Tries a support fragment, then a platform fragment, then an Activity context, and
            // only then starts without a result.
            if (supportFragment!= null) {
                // This branch never passes lastOptions. The others pass it from API 16
                // (JELLY_BEAN) on.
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
                        // There is no Activity to return to, so requestCode is ignored here.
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
