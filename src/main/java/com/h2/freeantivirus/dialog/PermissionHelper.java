/*
 * Holds the permissions the app asks for at run time and checks a single one through
 * ContextCompat. Any result other than PERMISSION_GRANTED counts as not held.
 */
package com.h2.freeantivirus.dialog;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions: the camera, for the torch and the camera shortcut.
 */
public class PermissionHelper {

    /** The permissions that CameraPermissionActivity requests. */
    public static String[] permissions = new String[]{Manifest.permission.CAMERA};

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
