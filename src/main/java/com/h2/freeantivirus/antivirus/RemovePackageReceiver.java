/*
 * Deletes the threat records of the package named in a broadcast's "package_name" extra. It opens
 * the history store for this one call and closes it in finally.
 */
package com.h2.freeantivirus.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "com.freeantivirusforphones.remove_package", which Handler sends when a package is
 * removed while the threat list is not open, and deletes that package's threat record.
 */
public class RemovePackageReceiver extends BroadcastReceiver {
    public static final String ACTION_REMOVE_PACKAGE = "com.freeantivirusforphones.remove_package";

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getStringExtra("package_name");
        // Returning early matters here: deleteThreat would turn a null name into '' and delete
        // every row that has no package.
        if (packageName == null) {
            return;
        }
        PrimaryColorResolver store = new PrimaryColorResolver(context);
        try {
            store.deleteThreat(packageName);
        } finally {
            store.close();
        }
    }
}
