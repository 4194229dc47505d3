/*
 * Shows a dialog for the package most recently recorded as safe in the scan history, with its icon
 * and label, and lets the user open that app or close the dialog. The activity has no layout of
 * its own. onCreate reads the package name and resolves an icon with a fallback drawable, and
 * showSafeDialog builds a system-alert dialog whose two buttons finish the activity. The history
 * store stays open until onDestroy.
 */
package com.h2.freeantivirus.antivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.h2.freeantivirus.R;

public class LastSafePackage extends Activity {
    private PrimaryColorResolver scanHistory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        scanHistory = new PrimaryColorResolver(this);
        String pkgName = scanHistory.getLastSafePackage();

        Drawable appIcon;
        try {
            // Any failure to load the icon, such as for an uninstalled package, falls back to the
            // warning drawable.
            appIcon = getPackageManager().getApplicationIcon(pkgName);
        } catch (Exception e) {
            e.printStackTrace();
            appIcon = getResources().getDrawable(R.drawable.ic_warning_black_24dp);
        }

        // The application context has no activity window token, which is why the dialog is given
        // the system alert type below.
        showSafeDialog(this.getApplicationContext(), pkgName, appIcon);
    }

    public void showSafeDialog(final Context context, final String pkgName, Drawable appIcon) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo app = null;
        try {
            // An unknown package leaves app null, and the title becomes (unknown).
            app = pm.getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            /* nothing */
        }
        final String appname = app != null ? (String) pm.getApplicationLabel(app) : "(unknown)";

        AlertDialog.Builder builder = new AlertDialog.Builder(
            context);

        builder.setTitle(appname)
            .setIcon(appIcon)
            .setMessage(getResources().getString(R.string.app_is_safe))
            .setPositiveButton(context.getString(R.string.open), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Open launches the app only if it has a launch intent, then finishes the
                    // activity either way.
                    try {
                        if (pkgName != null) {
                            Intent intent = getPackageManager().getLaunchIntentForPackage(pkgName);
                            if (intent != null) {
                                startActivity(intent);
                            }
                        }
                        dialogInterface.dismiss();
                        finish();
                    } catch (NullPointerException npe) {
                        //do nothing
                    }
                }
            });
        builder.setNegativeButton(context.getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });

        android.app.AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes the dialog only on key release, and every key is consumed here.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.cancel();
                }
                return true;
            }
        });
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scanHistory.close();
    }

}
