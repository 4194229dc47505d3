/*
 * Runs CacheCleanable.freeAllCaches with the application context on a background thread and passes
 * its boolean result, unchanged, to the listener on the main thread.
 */
package com.h2.freeantivirus.task;

import android.content.Context;
import android.os.AsyncTask;

import com.h2.freeantivirus.cleaner.ui.CacheCleanable;

/**
 * The clean screen's work: frees the apps' caches, as the cache tab's clean does, then reports
 * ready with whether the system confirmed it.
 */
public class ScanPreparer extends AsyncTask<Void, Void, Boolean> {

    public interface ReadyListener {
        void onReady(boolean finished);
    }

    private final Context context;
    private final ReadyListener listener;

    public ScanPreparer(Context context, ReadyListener listener) {
        // The application context, so the task keeps no activity alive while the caches are freed.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return CacheCleanable.freeAllCaches(context);
    }

    @Override
    protected void onPostExecute(Boolean finished) {
        listener.onReady(finished);
    }
}
