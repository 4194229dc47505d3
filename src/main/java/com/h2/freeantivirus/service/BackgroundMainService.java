/*
 * Keeps a foreground notification with shortcut buttons and a flashlight switch, and drives the
 * camera torch for that switch. onStartCommand posts the first notification and installs two
 * handlers in FlashMessenger's static fields; messages sent to them call updateFlashNotification.
 * That method rebuilds the notification and opens, lights or releases the Camera. The camera and
 * its parameters are shared across calls, and needsCameraOpen marks the first open.
 */
package com.h2.freeantivirus.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.RemoteViews;

import com.h2.freeantivirus.MainActivity_;
import com.h2.freeantivirus.R;
import com.h2.freeantivirus.dialog.FlashMessenger;

public class BackgroundMainService extends Service {

    private Camera camera;
    private Camera.Parameters cameraParams;
    /**
     * Stays true until the first successful open in updateFlashNotification. A release later does
     * not set it back; the on branch reopens when camera is null.
     */
    private boolean needsCameraOpen = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // Code to execute when create the service.
        needsCameraOpen = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // isFlashing true only sets the flashing row visible; the camera is not touched.
        updateFlashNotification(getApplicationContext(),true,true);
        // Code to execute when the service is started
        FlashMessenger.flashHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String txtVal = (String)msg.obj;
                // Message text is compared with string resources, ignoring case. off_flash leads
                // to (false, true) and turns the torch off; on_flash leads to (false, false) and
                // lights it; any other text is ignored.
                if(txtVal.equalsIgnoreCase(getResources().getString(R.string.off_flash))){
                    updateFlashNotification(getApplicationContext(),false,true);
                }else if(txtVal.equalsIgnoreCase(getResources().getString(R.string.on_flash))){
                    updateFlashNotification(getApplicationContext(),false,false);
                }
                return false;
            }
        });
        FlashMessenger.cameraHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (camera != null) {
                    // turn the torch off, which closes and releases the camera
                    updateFlashNotification(getApplicationContext(),false,true);
                }
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // service context.
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(i);
                return false;
            }
        });
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            // close and release the camera
            camera.release();
        }
    }

    /**
     * isFlashing true only shows the flashing row. Otherwise isFlashOn true means the torch is on
     * and should be switched off, and false means it should be switched on.
     */
    private void updateFlashNotification(Context context, boolean isFlashing, boolean isFlashOn){
        Intent intent = new Intent(context, MainActivity_.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity_.class);
        stackBuilder.addNextIntent(intent);
        // TaskStackBuilder adds MainActivity_'s declared parents, so back from it follows that
        // chain.
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        String appName = context.getString(R.string.app_name);
        RemoteViews notificationView = new RemoteViews(context.getPackageName(),
                R.layout.custom_notification);

        //the intent that is started when the notification is clicked
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setContentTitle(appName)
                .build();
        bindNotificationIntents(context, notificationView);
        notification.contentView = notificationView;

        Drawable iconDrawable = context.getResources().getDrawable(R.mipmap.ic_launcher);
        Bitmap icon = null;
        if(iconDrawable != null) {
            icon = ((BitmapDrawable) iconDrawable).getBitmap();
        }
        if(icon != null) {
            notification.contentView.setImageViewBitmap(R.id.imgCoverNotification, icon);
        }

        if(isFlashing) {
            notification.contentView.setViewVisibility(R.id.llNotificationFlashing,View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.llNotificationFlashOff,View.GONE);
        }else{
            // only do this part when needsCameraOpen
            if (needsCameraOpen) {
                // With no camera feature the method returns before posting, so neither the
                // notification nor the torch changes.
                if (!getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_CAMERA))
                    return;
                try{
                    // A RuntimeException, for example when the camera is busy, leaves camera null
                    // and needsCameraOpen true, so the next call tries again.
                    camera = Camera.open();
                } catch (RuntimeException e) {
                    // do nothing, camera is the same.
                }
                if(camera != null){
                    cameraParams = camera.getParameters();
                    needsCameraOpen = false;
                }
            }

            if(isFlashOn) {
                notification.contentView.setViewVisibility(R.id.llNotificationFlashing,View.VISIBLE);
                notification.contentView.setViewVisibility(R.id.llNotificationFlashOff,View.GONE);
                // switch flash to off
                if (camera != null) {
                    // After switching off, the notification shows the flashing row again.
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParams);
                    // release the camera for other apps; switching on opens it again
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }
            }else{
                // If open or setup throws, the rest is skipped, and the notification keeps the
                // layout's own visibility for both rows.
                try {
                    // switch flash to on
                    if(camera==null){
                        camera = Camera.open();
                        cameraParams = camera.getParameters();
                    }
                    notification.contentView.setViewVisibility(R.id.llNotificationFlashing,View.GONE);
                    notification.contentView.setViewVisibility(R.id.llNotificationFlashOff,View.VISIBLE);
                    // Torch mode is set before startPreview is called.
                    cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(cameraParams);
                    camera.startPreview();
                } catch (Exception ex) {
                }
            }
        }
        // FLAG_NO_CLEAR keeps the notification from being cleared by the user.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // Id 1111 is reused, so each call replaces the previous notification.
        startForeground(1111,notification);
    }

    /**
     * Every button gets a broadcast with request code 0. The distinct actions keep the
     * PendingIntents separate, and FLAG_CANCEL_CURRENT replaces the earlier one for each action on
     * every rebuild.
     */
    public void bindNotificationIntents(Context context, RemoteViews notificationView) {
        // broadcasts for the notification buttons
        Intent openHome = new Intent("com.hm_real.home_new");
        Intent openBoost = new Intent("com.hm_real.boost_new");
        Intent openAppManager = new Intent("com.hm_real.app_manager_new");
        Intent openAppLock = new Intent("com.hm_real.app_lock_new");
        Intent openFlashOn = new Intent("com.hm_real.flashing_new");
        Intent openFlashOff = new Intent("com.hm_real.flash_off_new");
        Intent openCamera = new Intent("com.hm_real.camera_new");

        notificationView.setOnClickPendingIntent(R.id.imgCoverNotification,
                PendingIntent.getBroadcast(context, 0, openHome, PendingIntent.FLAG_CANCEL_CURRENT));
        notificationView.setOnClickPendingIntent(R.id.llNotificationBoost,
                PendingIntent.getBroadcast(context, 0, openBoost, PendingIntent.FLAG_CANCEL_CURRENT));
        notificationView.setOnClickPendingIntent(R.id.llNotificationAppManager,
                PendingIntent.getBroadcast(context, 0, openAppManager, PendingIntent.FLAG_CANCEL_CURRENT));
        notificationView.setOnClickPendingIntent(R.id.llNotificationAppLock,
                PendingIntent.getBroadcast(context, 0, openAppLock, PendingIntent.FLAG_CANCEL_CURRENT));
        notificationView.setOnClickPendingIntent(R.id.llNotificationFlashing,
                PendingIntent.getBroadcast(context, 0, openFlashOn, PendingIntent.FLAG_CANCEL_CURRENT));
        notificationView.setOnClickPendingIntent(R.id.llNotificationFlashOff,
                PendingIntent.getBroadcast(context, 0, openFlashOff, PendingIntent.FLAG_CANCEL_CURRENT));
        notificationView.setOnClickPendingIntent(R.id.llNotificationCamera,
                PendingIntent.getBroadcast(context, 0, openCamera, PendingIntent.FLAG_CANCEL_CURRENT));
    }


}
