/*
 * Reads total and available memory once on a background thread, then moves the arc to the used
 * share with one published step per percent. On the main thread it writes the formatted sizes and
 * then notifies the callback. usedMemory and totalMemory are written in doInBackground and read in
 * onPostExecute, which AsyncTask runs after it.
 */
package com.h2.freeantivirus.task;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.widget.TextView;

import com.h2.freeantivirus.view.ArcProgress;

/**
 * Reads the device's memory, moves the arc up step by step to the used percentage, writes
 * "used / total" in the text view and then calls the callback.
 */
public class RamScanTask extends AsyncTask<Void, Integer, Void> {

    private static final long STEP_DELAY_MS = 15L;

    public interface ScanCallback {
        void onFinished();
    }

    private final Context context;
    private final ArcProgress arcProgress;
    private final TextView ramText;
    private final ScanCallback callback;
    /**
     * Written on the worker thread and read only in onPostExecute.
     */
    private long usedMemory;
    private long totalMemory;

    public RamScanTask(Context context, ArcProgress arcProgress, TextView ramText, ScanCallback callback) {
        this.context = context.getApplicationContext();
        this.arcProgress = arcProgress;
        this.ramText = ramText;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        totalMemory = memoryInfo.totalMem;
        usedMemory = memoryInfo.totalMem - memoryInfo.availMem;
        // Whole percent, rounded down: 2.9 GB used of 4 GB gives 72. A total of 0 gives 0, so
        // there are no steps.
        int percent = totalMemory > 0 ? (int) (usedMemory * 100 / totalMemory) : 0;
        // One step per percent, e.g. 62 % used gives 62 steps of STEP_DELAY_MS each.
        for (int i = 1; i <= percent; i++) {
            publishProgress(i);
            try {
                Thread.sleep(STEP_DELAY_MS);
            } catch (InterruptedException e) {
                // An interrupt, as from cancel(true), ends the animation early and leaves the arc
                // at the last step.
                break;
            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        arcProgress.setProgress(0);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        arcProgress.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        // formatFileSize picks the unit, so the text reads like "2.9 GB / 4.0 GB".
        ramText.setText(Formatter.formatFileSize(context, usedMemory) + " / "
                + Formatter.formatFileSize(context, totalMemory));
        callback.onFinished();
    }
}
