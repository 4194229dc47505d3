/*
 * Fetches the list of installed applications on a background thread and passes it to a listener on
 * the main thread, using a static AsyncTask that holds only the application context and the
 * listener.
 */
package com.h2.freeantivirus.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;

import java.util.List;

/**
 * Loads the installed apps off the main thread and hands them back on it.
 */
public class InstalledAppLoader {

    public interface OnLoadListener {
        void onLoaded(List<ApplicationInfo> apps);
    }

    /**
     * The listener gets every installed app, on the main thread.
     */
    public void load(Context context, OnLoadListener listener) {
        // On the pool, so a slow task on the serial executor (such as a download) cannot hold it up.
        new LoadTask(context.getApplicationContext(), listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Static, so the running task holds no reference to the loader; its context is the application
     * context taken in load(), not the caller's activity.
     */
    private static class LoadTask extends AsyncTask<Void, Void, List<ApplicationInfo>> {

        private final Context context;
        private final OnLoadListener listener;

        LoadTask(Context context, OnLoadListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected List<ApplicationInfo> doInBackground(Void... params) {
            // Flags 0: the ApplicationInfo objects come without optional extra data such as
            // metadata.
            return context.getPackageManager().getInstalledApplications(0);
        }

        @Override
        protected void onPostExecute(List<ApplicationInfo> apps) {
            listener.onLoaded(apps);
        }
    }
}
