/*
 * Hosts the main app-lock screen in a container_framelayout and leaves all setup to the inherited
 * setupMainScreen. onCreate registers this activity with its own notifier while that notifier is
 * temporarily the current one. It then runs the base onCreate, restores the previous notifier and
 * sets the layout. The layout change fires onViewChanged, which binds nothing and only calls
 * setupMainScreen, so that method runs once per setContentView call. The nested builder launches
 * the screen with no extras.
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
 * Sets a frame-layout container and calls setupMainScreen whenever the content view changes. No
 * views are bound here.
 */
public final class MainAppLockActivity_ extends MainAppLockBaseActivity implements HasViews, OnViewChangedListener {

    /**
     * Held per instance. setContentView notifies it directly rather than through the current
     * notifier, which onCreate has already restored.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saves the notifier that was current so it can be put back once this activity has
        // registered.
        OnViewChangedNotifier previousAnnotationHelper = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousAnnotationHelper);
        // Called after the notifier is restored. This call triggers onViewChanged and so
        // setupMainScreen.
        setContentView(R.layout.container_framelayout);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        // The listener lands in annotationHelper only because onCreate made it the current
        // notifier first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so replacing the layout calls setupMainScreen
        // again.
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

    public static MainAppLockActivity_.MainAppLockIntentBuilder builder(Context context) {
        return new MainAppLockActivity_.MainAppLockIntentBuilder(context);
    }

    /**
     * Forwards the back key to onBackPressed() on platforms before API 5.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is forwarded only below API 5, and only for its first press, not for
        // auto-repeats.
        if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        // Always reached, so after a forward the base class handles the same key as well.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after whichever setContentView variant fired, so setupMainScreen works with the
        // newly attached layout.
        setupMainScreen();
    }

    public static class MainAppLockIntentBuilder
            extends ActivityIntentBuilder<MainAppLockActivity_.MainAppLockIntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public MainAppLockIntentBuilder(Context context) {
            super(context, MainAppLockActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then an Activity context,
            // then any other context. The first that applies starts the intent.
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
                        // Without an Activity there is no result path, so requestCode is ignored.
                        // lastOptions is still passed from API 16 (JELLY_BEAN) on.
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
