/*
 * Asks for the permissions in PermissionHelper's array under request code 1339, on Android 6.0 or
 * later and only when the camera permission is missing. It then finishes as soon as that request
 * is answered, whether granted or not.
 */
package com.h2.freeantivirus;

import android.Manifest;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;

import com.h2.freeantivirus.dialog.PermissionHelper;

/**
 * Requests the camera permission and closes once the request is answered.
 */
public class CameraPermissionActivity extends AppCompatActivity {

    void requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        	&& !PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
        	// Below API 23, or when the camera is already granted, no request is made, no result
        	// comes back and the activity stays open.
        	requestPermissions(PermissionHelper.permissions, 1339);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

        	/// Camera permission request answered.
        	case 1339: {
        		finish();
        		break;
        	}
        }
    }
}
