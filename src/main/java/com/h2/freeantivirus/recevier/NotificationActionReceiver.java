/*
 * Maps each notification button's broadcast action to one step: opening a screen, telling the
 * torch handler to turn on or off, or signalling the camera handler. Torch-on and camera first
 * check the camera permission and open the permission screen instead when it is missing; torch-off
 * needs no check. The handlers are read from static fields, and when a field is null the press is
 * dropped.
 */
package com.h2.freeantivirus.recevier;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.h2.freeantivirus.AppManagerActivity_;
import com.h2.freeantivirus.BoostActivity_;
import com.h2.freeantivirus.MainActivity_;
import com.h2.freeantivirus.PermissionActivity_;
import com.h2.freeantivirus.R;
import com.h2.freeantivirus.applock.SplashAppLockActivity_;
import com.h2.freeantivirus.dialog.FlashMessenger;
import com.h2.freeantivirus.dialog.PermissionHelper;

/**
 * The buttons of BackgroundMainService's notification: each sends one of the actions below. The
 * screens open in a new task; the torch and the camera go to the service's FlashMessenger
 * handlers, once the camera permission is held (PermissionActivity_ asks for it when missing).
 */
public class NotificationActionReceiver extends BroadcastReceiver {

    /**
     * These strings must match the actions the notification buttons send. An action that matches
     * none falls through the switch and does nothing.
     */
    private static final String ACTION_HOME = "com.hm_real.home_new";
    private static final String ACTION_BOOST = "com.hm_real.boost_new";
    private static final String ACTION_APP_MANAGER = "com.hm_real.app_manager_new";
    private static final String ACTION_APP_LOCK = "com.hm_real.app_lock_new";
    private static final String ACTION_FLASH_ON = "com.hm_real.flashing_new";
    private static final String ACTION_FLASH_OFF = "com.hm_real.flash_off_new";
    private static final String ACTION_CAMERA = "com.hm_real.camera_new";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A switch on a null String throws NullPointerException, so a broadcast without an action
        // returns first.
        if (action == null) {
            return;
        }
        switch (action) {
            case ACTION_HOME:
                openScreen(context, MainActivity_.class);
                break;
            case ACTION_BOOST:
                openScreen(context, BoostActivity_.class);
                break;
            case ACTION_APP_MANAGER:
                openScreen(context, AppManagerActivity_.class);
                break;
            case ACTION_APP_LOCK:
                openScreen(context, SplashAppLockActivity_.class);
                break;
            case ACTION_FLASH_ON:
                // The "flashing" button shows while the torch is off: it turns the torch on.
                if (askCameraPermission(context)) {
                    sendFlash(context.getString(R.string.on_flash));
                }
                break;
            case ACTION_FLASH_OFF:
                // Turning the torch off needs no permission check, so it is sent either way.
                sendFlash(context.getString(R.string.off_flash));
                break;
            case ACTION_CAMERA:
                // The service's camera handler starts the camera app, which this app may only
                // start with the camera permission, as it declares that permission.
                if (askCameraPermission(context)) {
                    // Reading the static field once into a local means a change between the null
                    // check and the send cannot cause a NullPointerException.
                    Handler handler = FlashMessenger.cameraHandler;
                    if (handler != null) {
                        // An empty message with what 0; the handler's own code decides what to do
                        // with it.
                        handler.sendEmptyMessage(0);
                    }
                }
                break;
        }
    }

    private void openScreen(Context context, Class<?> screen) {
        Intent intent = new Intent(context, screen);
        // A receiver's context is not an activity, and starting an activity from it without
        // FLAG_ACTIVITY_NEW_TASK throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The torch text goes to the service's flash handler, which compares msg.obj with the
     * on_flash and off_flash strings. Without a running service there is no handler to tell.
     */
    private void sendFlash(String text) {
        // Copied into a local for the same reason as the camera handler: a change between the
        // check and the send cannot break it.
        Handler handler = FlashMessenger.flashHandler;
        if (handler != null) {
            // obtainMessage takes a pooled Message with what 0 and obj set to the text, and
            // sendToTarget queues it on the handler's looper.
            handler.obtainMessage(0, text).sendToTarget();
        }
    }

    /**
     * True when the camera permission is held; otherwise opens PermissionActivity_ to ask for it
     * and returns false, so the button is pressed again once it is granted.
     */
    private boolean askCameraPermission(Context context) {
        if (PermissionHelper.hasPermission(context, Manifest.permission.CAMERA)) {
            return true;
        }
        openScreen(context, PermissionActivity_.class);
        return false;
    }
}
