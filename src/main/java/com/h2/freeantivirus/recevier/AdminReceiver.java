package com.h2.freeantivirus.recevier;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device-admin component that the lock settings screen activates and removes. While it is
 * active the app cannot be uninstalled, so the lock cannot be removed that way; its policies are
 * in res/xml/device_admin.xml.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
