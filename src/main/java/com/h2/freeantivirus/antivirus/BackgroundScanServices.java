/*
 * Runs a one-shot malware scan as a bound and started service. onCreate initialises ScanEngine and
 * launches ScanTask, which holds a partial wake lock and checks each entry of the static
 * scannedApps list through SignatureMatcher. It also checks scannedFiles when
 * ScanBaseFragment.includeFiles is set. Clients register a Messenger through IncomingHandler and
 * receive a progress message before each item and a final one when the scan ends. At the end the
 * task writes each hit and a summary through PrimaryColorResolver, starts
 * NotificationManagerServices with the hit count, releases the wake lock and stops the service;
 * the static lists are read when the task starts, so they need to be filled before the service is
 * created.
 */
package com.h2.freeantivirus.antivirus;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;

import com.h2.freeantivirus.fragment.ScanBaseFragment;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BackgroundScanServices extends Service {

    /**
     * Set when the scan task is launched and cleared in onDestroy; exposed through isRunning.
     */
    private static boolean running = false;
    private PowerManager.WakeLock wakeLock;
    private ArrayList<Messenger> clients = new ArrayList<>();
    /**
     * Number of items to scan: all apps, plus all files when includeFiles is set. Apps take
     * indices 0 to apps - 1 and files follow them.
     */
    private int totalCount;
    // rows: [item index, signature id, kind (0 = app, 1 = file)]
    private int[][] scanResults;
    /**
     * Hits found so far; it is also the next free row in scanResults.
     */
    private int infectedCount;
    /**
     * Index of the current item, shared by the scan loop and notifyClients. After finishScan it
     * points at the last scanned item.
     */
    private int scanIndex;
    public static List<ScannedApp> scannedApps;
    public static List<String> scannedFiles;
    /**
     * Binding clients receive this Messenger; its handler is created with the service on the main
     * thread and runs there.
     */
    private final Messenger messenger = new Messenger(new IncomingHandler());


    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    class IncomingHandler extends android.os.Handler {
        @Override
        public void handleMessage(Message message) {
            // Client protocol: what 1 registers message.replyTo for progress updates, and what 2
            // unregisters it. notifyClients reads the list on the scan thread under the same lock.
            switch (message.what) {
                case 1: synchronized (BackgroundScanServices.this) {
                    clients.add(message.replyTo);
                }
                break;
                case 2: synchronized (BackgroundScanServices.this) {
                    clients.remove(message.replyTo);
                }
                break;
                default: {
                    super.handleMessage(message);
                }
                break;
            }
        }
    }

    class ScanTask extends AsyncTask<String, Void, String> {

        private int matchedSignatureId;

        @Override
        protected String doInBackground(String... params) {
            return scanItems(params);
        }

        @Override
        protected void onPostExecute(String result) {
            finishScan(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The partial wake lock keeps the CPU running with the screen off so the scan is not
            // stalled; finishScan releases it.
            final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Antivirus WakeLock");
            wakeLock.acquire();
            // The counts are fixed here on the main thread before the loop starts; changes to the
            // lists after this point are not reflected in totalCount.
            if(scannedApps != null) {
                totalCount = scannedApps.size();
            }
            if(ScanBaseFragment.includeFiles && scannedFiles != null) {
                totalCount += scannedFiles.size();
            }
            scanIndex = 0;
            infectedCount = 0;
            // At most every item can match, so one row per item is enough and hits never overflow
            // the table.
            scanResults = new int[totalCount][3];
        }

        protected String scanItems(String... params) {

            // isCancelled lets a cancelled task stop between items; a cancelled AsyncTask does not
            // run onPostExecute, so finishScan is skipped in that case.
            while (scanIndex < totalCount && !isCancelled()) {
                // Progress is sent before the item is scanned, so the name clients see is the one
                // being checked.
                notifyClients(false);
                if(scanIndex < scannedApps.size()) {
                    // A positive signature id is a match; zero or less counts as clean.
                    matchedSignatureId = SignatureMatcher.match(scannedApps.get(scanIndex).getPath());
                    if (matchedSignatureId > 0) {
                        scanResults[infectedCount][0] = scanIndex;
                        scanResults[infectedCount][1] = matchedSignatureId;
                        scanResults[infectedCount][2] = ThreatItem.KIND_APP;
                        infectedCount++;
                    }
                } else if(scanIndex >= scannedApps.size()) {
                    // This branch is reached only when files are included, so totalCount is apps +
                    // files and the expression equals scanIndex minus the app count. With 10 apps
                    // and 5 files (totalCount 15), scanIndex 12 reads file 12 + 5 - 15 = 2.
                    matchedSignatureId = SignatureMatcher.match(scannedFiles.get(scanIndex + scannedFiles.size() - totalCount));
                    if (matchedSignatureId > 0) {
                        // The file's own index is stored, so saveScanResults can look it up in
                        // scannedFiles directly.
                        scanResults[infectedCount][0] = scanIndex + scannedFiles.size() - totalCount;
                        scanResults[infectedCount][1] = matchedSignatureId;
                        scanResults[infectedCount][2] = ThreatItem.KIND_FILE;
                        infectedCount++;
                    }
                }
                scanIndex++;
            }

            return null;
        }

        protected void finishScan(String result) {
            // The loop leaves scanIndex equal to totalCount. Stepping back one makes it the last
            // item, so the final message shows 15 / 15 and 100 percent and the summary counts
            // scanIndex + 1 items. An empty scan gives -1 and a count of 0.
            scanIndex--;
            // Results are saved before the final notify, so they are already stored when clients
            // get the finished message.
            saveScanResults();
            notifyClients(true);
            if (infectedCount > 0) {
                startNotificationService(false);
            } else {
                startNotificationService(true);
            }
            // The task is started only from onCreate, so each scan needs a new service instance
            // after this stop.
            wakeLock.release();
            stopSelf();
        }
    }

    /**
     * Synchronized with the registration handler so the client list does not change while it is
     * walked. Walking from the end lets a client whose Messenger has died be removed without
     * skipping the next one.
     */
    private synchronized void notifyClients(boolean finished) {
        for (int i = clients.size() - 1; i >= 0; i--) {
            try {
                Bundle bundle = new Bundle();
                bundle.putBoolean("c", finished);
                // Percentage of items reached. Item 3 of 15 (scanIndex 2) gives 3 * 100 / 15 = 20.
                // A scan with no items ends at 100 and names none.
                bundle.putInt("i", totalCount == 0 ? 100 : (scanIndex + 1) * 100 / totalCount);
                bundle.putInt("in", infectedCount);
                // The scanIndex >= 0 check covers the final message of an empty scan, where
                // scanIndex is -1 and no name is sent.
                if(scanIndex >= 0 && scanIndex < scannedApps.size()) {
                    bundle.putString("f", scannedApps.get(scanIndex).getAppName());
                    bundle.putString("package_name", scannedApps.get(scanIndex).getPackageName());
                } else if(scanIndex >= scannedApps.size()) {
                    bundle.putString("f", scannedFiles.get(scanIndex + scannedFiles.size() - totalCount));
                }
                // Items reached over the total, for example 3 / 15.
                bundle.putString("cnt", (scanIndex + 1) + " / " + totalCount);
                bundle.putBoolean("finished", finished);
                // Progress updates use what code 4; c and finished carry the same flag.
                Message message = Message.obtain(null, 4);
                message.setData(bundle);
                clients.get(i).send(message);
            } catch (RemoteException e) {
                clients.remove(i);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ScanEngine.init(getApplicationContext());
        new ScanTask().execute();
        running = true;
    }

    private void startNotificationService(boolean finished) {
        Intent intent = new Intent(BackgroundScanServices.this, NotificationManagerServices.class);
        // Only the hit count is passed to NotificationManagerServices, as the state extra.
        intent.putExtra("state", infectedCount);
        startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // START_STICKY asks the system to recreate the service if its process is killed;
        // recreation runs onCreate and so starts a new scan.
        return START_STICKY;
    }

    public static boolean isRunning() {
        return running;
    }

    private void saveScanResults() {
        // createDatabase has to succeed before openDatabase; if it fails, an Error is thrown and
        // nothing is saved.
        SignatureDb db = new SignatureDb(this);
        try {
            db.createDatabase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        db.openDatabase();
        PrimaryColorResolver dbResolver = new PrimaryColorResolver(this);
        for (int i = 0; i < infectedCount; i++) {
            // Each row's kind picks the list its index refers to. App rows store package name,
            // version and APK path; file rows store the name after the last slash and the full
            // path.
            if (scanResults[i][2] == ThreatItem.KIND_APP) {
                String malwareType = db.getThreatName(scanResults[i][1]);
                ThreatItem threat = new ThreatItem(malwareType, scannedApps.get(scanResults[i][0]).getPackageName(), scannedApps.get(scanResults[i][0]).getVersion(), ThreatItem.KIND_APP, scannedApps.get(scanResults[i][0]).getPath(), null, null);
                dbResolver.saveScanResult(threat);
            } else if (scanResults[i][2] == ThreatItem.KIND_FILE) {
                String malwareType = db.getThreatName(scanResults[i][1]);
                String path = scannedFiles.get(scanResults[i][0]);
                // For /sdcard/Download/a.apk the name is a.apk; a path with no slash keeps the
                // whole string.
                String name = path.substring(path.lastIndexOf("/") + 1);
                ThreatItem file = new ThreatItem(malwareType, name, null, ThreatItem.KIND_FILE, scannedFiles.get(scanResults[i][0]), null, null);
                dbResolver.saveScanResult(file);
            }
        }
        String date = DateFormat.getDateInstance().format(new Date());
        // The summary records the items scanned and the hits, with today's date in the default
        // locale format; the other two values are fixed at 0 and "0".
        dbResolver.saveScanSummary(scanIndex + 1, infectedCount, 0, "0", date);

        db.close();
        dbResolver.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ScanEngine.release();
        running = false;
    }
}
