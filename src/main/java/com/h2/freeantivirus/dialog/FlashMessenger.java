package com.h2.freeantivirus.dialog;

import android.os.Handler;

/**
 * The handlers of service.BackgroundMainService, set each time it starts; null until then.
 * recevier.NotificationActionReceiver messages them for the notification's buttons.
 */
public class FlashMessenger {

    /** Takes a Message whose obj is the R.string.on_flash or R.string.off_flash text. */
    public static Handler flashHandler;
    /** Any message turns the torch off and opens the camera. */
    public static Handler cameraHandler;
}
