/*
 * Reacts to package broadcasts, and only while the key_checked_version preference is true. For a
 * removal it rebroadcasts the package name. For an install or add it loads the DEX and ELF
 * signature lists from SignatureDb into ScanEngine, scans the new APK and records the result
 * through PrimaryColorResolver. A detected app gets a system-level removal dialog and a
 * notification leading to MaliciousResultAct. A clean app is marked safe, and its notification
 * leads to LastSafePackage, which reads that mark back.
 */
package com.h2.freeantivirus.antivirus;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.h2.freeantivirus.MainActivity_;
import com.h2.freeantivirus.R;
import com.h2.freeantivirus.dialog.AppUtils;
import com.h2.freeantivirus.dialog.PrefHelper;

import java.io.IOException;
import java.util.List;

public class Handler extends BroadcastReceiver {
    private String autoClearSetting = "0";
    /**
     * Set to the MainPrefs store on an install broadcast and read for PROTECTION_STATE.
     */
    public SharedPreferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read once per broadcast; it gates each notification below but not the scan or the
        // dialog.
        boolean notification = PrefHelper.getBoolean(context, PrefHelper.SHOW_SCAN_NOTIFICATION_KEY, true);
        if (PrefHelper.getBoolean(context, "key_checked_version", true)) {

            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            autoClearSetting = preferences.getString("auto_clear_on_new_install_notification", autoClearSetting);
            // Package broadcasts carry a data URI of the form package:<name>, so splitting on
            // "age:" or cutting after the last colon yields the name; package:com.example.app
            // gives com.example.app.
            String datastr = intent.getData().toString();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo app = null;
            try {
                app = pm.getApplicationInfo(datastr.split("age:")[1], 0);

            } catch (PackageManager.NameNotFoundException e) { /* nothing */ }
            // A package that cannot be found, as after a removal, is labelled (unknown).
            final String appname = app != null ? (String) pm.getApplicationLabel(app) : "(unknown)";

            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {

                // The package_removed broadcast is always sent. The remove_package broadcast goes
                // out only while MaliciousResultAct is not active.
                Intent i = new Intent("com.freeantivirusforsmartphone.package_removed");
                i.putExtra("package_name", datastr.substring(datastr.lastIndexOf(":") + 1));
                context.sendBroadcast(i);

                if (!MaliciousResultAct.isActive) {
                    i = new Intent("com.freeantivirusforphones.remove_package");
                    i.putExtra("package_name", datastr.substring(datastr.lastIndexOf(":") + 1));
                    context.sendBroadcast(i);
                }

            } else if (action.equals(Intent.ACTION_PACKAGE_INSTALL) || action.equals(Intent.ACTION_PACKAGE_ADDED)) {

                this.prefs = context.getSharedPreferences("MainPrefs", Context.MODE_PRIVATE);
                // Scanning on install stays on unless PROTECTION_STATE was stored as false.
                if (prefs.getBoolean("PROTECTION_STATE", true)) {
                    if (notification) {
                        AppUtils.showNotification(context, String.format(context.getString(R.string.scannning), appname), MainActivity_.class);
                    }
                    final SignatureDb db = new SignatureDb(context);
                    try {
                        db.createDatabase();
                    } catch (IOException ioe) {
                        throw new Error("Unable to create database");
                    }

                    db.openDatabase();

                    // One list is loaded for the DEX magic and one for the ELF magic, and both are
                    // placed in ScanEngine's static fields before init and scan are called.
                    final List<ThreatSignature> sigs = db.loadSignatures(ScanEngine.DEX_MAGIC);
                    final List<ThreatSignature> extraSigs = db.loadSignatures(ScanEngine.ELF_MAGIC);
                    ScanEngine.signatures = sigs;
                    ScanEngine.extraSignatures = extraSigs;

                    try {
                        String pkgName = datastr.substring(datastr.lastIndexOf(":") + 1);
                        ApplicationInfo appInfo = context.getPackageManager().
                            getApplicationInfo(pkgName, 0);
                        // sourceDir is the path of the installed APK, and this path is what gets
                        // scanned.
                        String appFile = appInfo.sourceDir;
                        ScanEngine.init(context);
                        int match = ScanEngine.scan(appFile);

                        ThreatItem threat;
                        PrimaryColorResolver dbResolver = new PrimaryColorResolver(context);
                        // A positive result is a signature id, resolved to a threat name in the
                        // same signature database.
                        if (match > 0) {

                            String malwareType = db.getThreatName(match);
                            // The version is stored as the fixed string 1.0.0, not read from the
                            // package.
                            threat = new ThreatItem(malwareType, pkgName, "1.0.0", ThreatItem.KIND_APP, appFile, null, null);
                            // The threat goes both to the threat list and to the scan results;
                            // showRemoveDialog then reads the newest threat back from that list.
                            dbResolver.saveThreat(threat);
                            dbResolver.saveScanResult(new ThreatItem(malwareType, pkgName, "1.0.0", ThreatItem.KIND_APP, appFile, null, null));

                            showRemoveDialog(context, pkgName);
                            String message = (appname + " is malicious. Click to remove.");
                            if (notification) {
                                AppUtils.showNotification(context, message, MaliciousResultAct.class);
                            }

                        } else {
                            // markSafe records the package that LastSafePackage later reads
                            // through getLastSafePackage.
                            dbResolver.markSafe(pkgName);
                            String message = (appname + (" ") + context.getResources().getString(R.string.was_completely_scanned));
                            if (notification) {
                                AppUtils.showNotification(context, message, LastSafePackage.class);
                            }

                        }
                        ScanEngine.release();
                        db.close();
                        dbResolver.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        db.close();
                    }
                }
            }
        }
    }

    /**
     * Builds a non-cancelable dialog for the newest stored threat, titled with the package name,
     * that offers removal through the system uninstaller or ignoring it.
     */
    private void showRemoveDialog(final Context context, final String packageName) {
        final PrimaryColorResolver resolver = new PrimaryColorResolver(context);
        ThreatItem threat = resolver.loadLatestThreat();
        resolver.close();
        PackageManager pkm = context.getPackageManager();
        // The icon comes from the package's launch activity; if it cannot be resolved, the dialog
        // is shown with no icon.
        Intent intent = pkm.getLaunchIntentForPackage(threat.getPackageName());
        Drawable icon = null;
        try {
            icon = pkm.getActivityIcon(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String message = "Malware type : " + threat.getMalwareType()
            + "\n\nLocation : "
            + threat.getLocation();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(packageName)
            .setCancelable(false)
            .setIcon(icon)
            .setMessage(message)
            .setPositiveButton(R.string.btn_remove, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed
                    // to start the uninstaller. The threat record is dropped at once, before the
                    // uninstall is confirmed.
                    Intent intent = new Intent(Intent.ACTION_DELETE);
                    intent.setData(Uri.parse("package:" + packageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    dialogInterface.dismiss();
                    resolver.deleteThreat(packageName);
                    resolver.close();
                }
            });
        builder.setNegativeButton(R.string.btn_ignore, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Toast.makeText(context, packageName + " ignored", Toast.LENGTH_SHORT).show();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // TYPE_SYSTEM_ALERT lets the dialog be drawn from a receiver context with no activity
        // window behind it; this window type needs the system alert window permission.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // Returning true consumes every key. Back closes the dialog only on key release, because
        // setCancelable(false) blocks the default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.cancel();
                }
                return true;
            }
        });
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.show();
    }
}
