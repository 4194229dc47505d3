/*
 * Plays a fixed progress animation that is tied to no measured work. The worker thread publishes 1
 * to 100 with a 20 ms sleep after each, the main thread sets each value on the arc, and the
 * listener is called once the loop ends. A full run takes about two seconds.
 */
package com.h2.freeantivirus.task;

import android.os.AsyncTask;

import com.h2.freeantivirus.view.ArcProgress;

/**
 * Steps the arc from 0 up to 100, a short pause between steps, then calls the listener.
 */
public class ScanTask extends AsyncTask<Void, Integer, Void> {

    private static final long STEP_DELAY_MS = 20L;

    public interface OnFinishListener {
        void onFinish();
    }

    private final ArcProgress arcProgress;
    private final OnFinishListener listener;

    public ScanTask(ArcProgress arcProgress, OnFinishListener listener) {
        this.arcProgress = arcProgress;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        arcProgress.setProgress(0);
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (int i = 1; i <= 100; i++) {
            publishProgress(i);
            try {
                Thread.sleep(STEP_DELAY_MS);
            } catch (InterruptedException e) {
                // An interrupt ends the loop early; onPostExecute still runs unless the task was
                // cancelled, so the listener can hear of a finish with the arc below 100.
                break;
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        arcProgress.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onFinish();
    }
}
