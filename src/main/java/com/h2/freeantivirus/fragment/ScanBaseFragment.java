/*
 * Runs a scan in two phases. First, GatherTask lists the installed apps and, when scanSDCard is
 * set, every file under external storage, off the main thread. Its onPostExecute hands the lists
 * to BackgroundScanServices through static fields, starts the service and binds to it. The binding
 * registers progressMessenger, and ProgressHandler shows each progress message until one is marked
 * finished. Finishing unbinds, records that a scan has run and leaves the screen, or defers
 * leaving to onResume when state is already saved. setupScanViews needs every view field and
 * scanSDCard set first.
 */
package com.h2.freeantivirus.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h2.freeantivirus.R;
import com.h2.freeantivirus.antivirus.BackgroundScanServices;
import com.h2.freeantivirus.antivirus.ScannedApp;
import com.h2.freeantivirus.view.DonutProgress;
import com.h2.freeantivirus.view.RadarScanView;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The scanning screen's logic. setupScanViews gathers what to scan (the installed apps and, for a
 * full scan, the files on external storage), starts BackgroundScanServices and shows its progress;
 * when the scan is done it goes back to the status card. The subclass binds the views and the
 * options.
 */
public class ScanBaseFragment extends BaseFragment {
    /** Whether the scan that is started covers scannedFiles too; BackgroundScanServices reads it. */
    public static boolean includeFiles = false;

    protected RelativeLayout backgroundLayout;
    protected DonutProgress donutProgress;
    protected TextView scanFileText;
    protected TextView scanFileCountText;
    protected TextView scanThreatCountText;
    protected RadarScanView radarScanView;
    protected ImageView hideScanButton;
    protected ImageView scanningImage;
    /** The threat count the status card showed when the scan was opened. */
    protected int infCount;
    /** Whether no scan had run yet when the scan was opened. */
    protected boolean isFirstRun;
    protected int typeScan;
    /** A full scan: the files on external storage are scanned as well as the apps. */
    protected boolean scanSDCard;

    /**
     * The application context, used for binding and preferences so that the binding is not tied to
     * the activity. It is set in setupScanViews and is null before that.
     */
    private Context appContext;
    /**
     * Set when the service connects and cleared on disconnect, on a failed send, or on unbind.
     * Null means there is no registration to undo.
     */
    private Messenger scanService;
    /**
     * True from a successful bindService until unbindService, so each binding is undone exactly
     * once.
     */
    private boolean bound;
    /**
     * Set in onDestroy so that a GatherTask finishing later does not bind, and a scan finishing
     * later does not defer leaving.
     */
    private boolean destroyed;
    /** Set when the scan ended while the screen could not leave (state saved); done in onResume. */
    private boolean leavePending;
    /**
     * Passed as replyTo so the service can send progress back. Its handler runs on the main
     * looper.
     */
    private final Messenger progressMessenger = new Messenger(new ProgressHandler());

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder == null) {
                return;
            }
            scanService = new Messenger(binder);
            // what 1 registers progressMessenger for the service's progress messages.
            Message message = Message.obtain(null, 1);
            message.replyTo = progressMessenger;
            try {
                // A failed send drops the Messenger, but the binding stays until
                // unbindScanService.
                scanService.send(message);
            } catch (RemoteException e) {
                scanService = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the Messenger is dropped; bound stays true, so unbindScanService still unbinds.
            scanService = null;
        }
    };

    /**
     * Progress from BackgroundScanServices, message what 4: "f" the item being scanned, "i" the
     * percentage, "in" the threats found so far, "cnt" "n / total" and "finished".
     */
    class ProgressHandler extends android.os.Handler {
        ProgressHandler() {
            // The main looper ensures the views are touched on the UI thread.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message message) {
            // Any other what goes to the default handling, which does nothing.
            if (message.what != 4) {
                super.handleMessage(message);
                return;
            }
            Bundle data = message.getData();
            // Missing keys read as 0, null or false, so a message without "finished" never ends
            // the scan.
            donutProgress.setProgress(data.getInt("i"));
            scanFileText.setText(data.getString("f"));
            scanFileCountText.setText(data.getString("cnt"));
            // Example: with "in" set to 3, the line reads the threats string, a space, then 3.
            scanThreatCountText.setText(appContext.getString(R.string.pl_threats_found_txt) + " " + data.getInt("in"));
            if (data.getBoolean("finished")) {
                onScanFinished();
            }
        }
    }

    /** Called once the subclass has bound the views and read the options. */
    void setupScanViews() {
        // getActivity must be non-null here, so the fragment has to be attached when this runs.
        appContext = getActivity().getApplicationContext();
        hideScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scan goes on in the service and saves its results when done.
                recordScanRun();
                // The service was started with startService, so unbinding when the screen goes
                // does not stop the scan.
                popHostBackStack();
            }
        });
        radarScanView.start();
        // Reopening the screen during a scan only rebinds, so a new scanSDCard choice does not
        // apply to the running scan.
        if (BackgroundScanServices.isRunning()) {
            // A scan started earlier is still going: show its progress.
            bindScanService();
        } else {
            // The task takes scanSDCard's value now; changing it later does not affect this scan.
            new GatherTask(appContext, scanSDCard).execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A finish that came while state was saved leaves here, once the fragment is resumed.
        if (leavePending) {
            leavePending = false;
            popHostBackStack();
        }
    }

    @Override
    public void onDestroy() {
        // Set before unbinding so that a GatherTask finishing later skips binding.
        destroyed = true;
        unbindScanService();
        if (radarScanView != null) {
            radarScanView.stop();
        }
        super.onDestroy();
    }

    /**
     * Called from ProgressHandler on the main looper. The order is: stop the animation, end the
     * progress messages, record the run, then leave.
     */
    private void onScanFinished() {
        radarScanView.stop();
        unbindScanService();
        recordScanRun();
        // A fragment that is not added, or whose state is already saved, cannot leave now.
        if (isAdded() && !isStateSaved()) {
            popHostBackStack();
        } else if (!destroyed) {
            // A destroyed fragment never resumes, so nothing is deferred for it.
            leavePending = true;
        }
    }

    /** ScanStatusFragment reads "VS_FIRSTRUN" to know that a scan has run and its summary is stored. */
    private void recordScanRun() {
        // It can run twice, from the hide button and again at the finish; the second write just
        // stores false again.
        appContext.getSharedPreferences("AVFREE", Context.MODE_PRIVATE).edit()
            .putBoolean("VS_FIRSTRUN", false).apply();
    }

    private void bindScanService() {
        if (bound) {
            return;
        }
        // No BIND_AUTO_CREATE: the service lives from startService to its stopSelf, and binding
        // only follows it, so a binding made as a scan ends does not start another one.
        bound = appContext.bindService(new Intent(appContext, BackgroundScanServices.class), connection, 0);
    }

    private void unbindScanService() {
        if (!bound) {
            return;
        }
        // Unregister only when the Messenger exists; the unbind below runs either way.
        if (scanService != null) {
            // what 2 unregisters progressMessenger.
            Message message = Message.obtain(null, 2);
            message.replyTo = progressMessenger;
            try {
                scanService.send(message);
            } catch (RemoteException e) {
                // The service is gone; there is nothing to unregister from.
            }
            scanService = null;
        }
        // The bound check above pairs this with a successful bind; a second call returns early.
        appContext.unbindService(connection);
        bound = false;
    }

    /**
     * Lists the installed apps and, for a full scan, the files on external storage off the main
     * thread, then hands them to BackgroundScanServices and starts it.
     */
    private class GatherTask extends AsyncTask<Void, Void, Void> {
        private final Context context;
        private final boolean withFiles;
        private final List<ScannedApp> apps = new ArrayList<>();
        private final List<String> files = new ArrayList<>();

        GatherTask(Context context, boolean withFiles) {
            this.context = context;
            this.withFiles = withFiles;
        }

        @Override
        protected Void doInBackground(Void... params) {
            PackageManager pm = context.getPackageManager();
            // Flag 0 lists every installed package without extra data.
            for (PackageInfo info : pm.getInstalledPackages(0)) {
                ApplicationInfo app = info.applicationInfo;
                // Without an applicationInfo or a sourceDir there is no file to scan, so the
                // package is skipped.
                if (app == null || app.sourceDir == null) {
                    continue;
                }
                apps.add(new ScannedApp(pm.getApplicationLabel(app).toString(), info.packageName,
                    info.versionName, app.sourceDir));
            }
            if (withFiles) {
                String state = Environment.getExternalStorageState();
                // Read-only media is still listed, since the files only need to be read. Any other
                // state leaves files empty.
                if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                    listFiles(Environment.getExternalStorageDirectory());
                }
            }
            return null;
        }

        private void listFiles(File root) {
            // An explicit stack instead of recursion walks the tree depth-first without deep call
            // nesting.
            Deque<File> folders = new ArrayDeque<>();
            folders.push(root);
            while (!folders.isEmpty()) {
                File[] children = folders.pop().listFiles();
                // listFiles returns null for a folder it cannot read or on an I/O error, and such
                // folders are passed over.
                if (children == null) {
                    continue;
                }
                for (File child : children) {
                    if (child.isDirectory()) {
                        folders.push(child);
                    } else if (child.isFile()) {
                        files.add(child.getAbsolutePath());
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // The service reads these lists while it scans, so they are only replaced when no
            // scan is running.
            if (!BackgroundScanServices.isRunning()) {
                // The lists are handed over by reference through static fields; this task does not
                // touch them afterwards.
                BackgroundScanServices.scannedApps = apps;
                BackgroundScanServices.scannedFiles = files;
                includeFiles = withFiles;
                // startService lets the scan outlive this screen; the binding below only follows
                // its progress.
                context.startService(new Intent(context, BackgroundScanServices.class));
            }
            // Once the screen is left the scan goes on unwatched.
            if (!destroyed) {
                bindScanService();
            }
        }
    }
}
