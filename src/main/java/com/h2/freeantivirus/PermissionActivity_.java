/*
 * Wraps the permission screen so a camera permission request starts once the layout is set.
 * onCreate installs this class's view-change helper while the superclass creates itself, then
 * inflates activity_permission. Each setContentView overload makes the helper call onViewChanged,
 * which binds no views and just calls requestCameraPermission. The nested builder creates intents
 * for this activity and picks which component starts it when a result is wanted.
 */
package com.h2.freeantivirus;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PermissionActivity_
    extends CameraPermissionActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Whatever replaceNotifier returns here is passed back to it after super.onCreate, so this helper is
        // installed only while the superclass runs.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        // Registration adds this activity to whichever notifier is current, so it must come while
        // helper is installed and before the previous one is put back.
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // This first inflation is what triggers requestCameraPermission; it works after the
        // restore because the helper field is notified directly.
        setContentView(R.layout.activity_permission);
    }

    private void registerHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called after super so the content is attached when the helper hands on this activity.
        // Every overload keeps that order.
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
     * Returns a new builder on each call; the builder keeps context so it can start this activity
     * later.
     */
    public static PermissionIntentBuilder newIntentBuilder(Context context) {
        return new PermissionIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press calls onBackPressed only while the SDK is below ECLAIR. super still
        // handles the event afterwards.
        if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR
            && keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class PermissionIntentBuilder
        extends ActivityIntentBuilder<PermissionIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public PermissionIntentBuilder(Context context) {
            super(context, PermissionActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Order of preference: support fragment, platform fragment, Activity context, then any
            // Context, so the first present starts the activity and receives the result.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // lastOptions is passed only where API 16's overload exists.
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
                        // Without an Activity no result can come back, so requestCode is dropped
                        // and the activity is started plainly.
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
        // Every setContentView call reaches here, so content set again later would call
        // requestCameraPermission again.
        requestCameraPermission();
    }

}
