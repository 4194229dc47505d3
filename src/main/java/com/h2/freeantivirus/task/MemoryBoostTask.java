/*
 * Frees memory by asking ActivityManager to kill the background processes of every other installed
 * package, and measures available memory before and after. The static boostMemory() does all the
 * work and can be called directly from any background thread. As an AsyncTask, the class runs it
 * in doInBackground and hands the gain to the listener on the main thread, always with finished
 * set to true.
 */
package com.h2.freeantivirus.task;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;

import java.util.List;

/**
 * Ends the background processes of the other apps and reports how much memory that freed.
 */
public class MemoryBoostTask extends AsyncTask<Void, Void, Long> {

    public interface BoostListener {
        void onBoostSuccess(boolean finished, long memoryFreed);
    }

    private final Context context;
    private final BoostListener listener;

    public MemoryBoostTask(Context context, BoostListener listener) {
        // The application context, so a running task keeps no activity alive.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * Asks the system to end the background processes of every installed package but this one,
     * and returns the available memory gained in bytes (0 when none was). Blocks: call it off the
     * main thread. Also used by AutoBoostReceiver.
     */
    public static long boostMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long before = availableMemory(activityManager);
        List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
        String ownPackage = context.getPackageName();
        for (ApplicationInfo app : apps) {
            // The app's own package is skipped, so it does not kill its own processes.
            if (!app.packageName.equals(ownPackage)) {
                activityManager.killBackgroundProcesses(app.packageName);
            }
        }
        long after = availableMemory(activityManager);
        // Available memory varies between the two readings for reasons beyond this loop; a drop,
        // say from 500 MB to 480 MB, is reported as 0 rather than as a negative gain.
        return Math.max(0L, after - before);
    }

    private static long availableMemory(ActivityManager activityManager) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    @Override
    protected Long doInBackground(Void... params) {
        return boostMemory(context);
    }

    @Override
    protected void onPostExecute(Long memoryFreed) {
        listener.onBoostSuccess(true, memoryFreed);
    }
}
