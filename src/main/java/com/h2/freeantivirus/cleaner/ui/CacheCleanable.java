/*
 * Builds its views in code: a list with an empty-state text over it. Every resume starts a
 * LoadTask on the thread pool, which queries per-app cache sizes and storage totals. Its
 * onPostExecute fills the adapter's header and rows. Only one load is current at a time: starting
 * a load cancels the previous one, and destroying the view cancels it and drops the view fields,
 * so a late result is discarded. freeAllCaches is a separate, static, blocking call used by the
 * clean flow.
 */
package com.h2.freeantivirus.cleaner.ui;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.h2.freeantivirus.CleanActivity_;
import com.h2.freeantivirus.R;
import com.h2.freeantivirus.cleaner.model.AppInfo;
import com.h2.freeantivirus.cleaner.model.appcache.AppCacheAdapter;
import com.h2.freeantivirus.cleaner.widget.DividerItemDecoration;
import com.h2.freeantivirus.cleaner.widget.RecyclerView;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The cache tab: the installed apps that hold a cache, largest first, under a header with the
 * device storage's total, free, cache and system figures. refresh reloads the list; cleanCache
 * opens the clean screen, which has the system free the caches; the list reloads when the tab
 * shows again, so it shows what remains.
 */
public class CacheCleanable extends Fragment implements com.h2.freeantivirus.cleaner.cache.CacheCleanable {

    /** How long a clean waits for the system to report that it has freed the caches. */
    private static final long FREE_TIMEOUT_SECONDS = 3L;

    private RecyclerView recyclerView;
    private TextView emptyView;
    private AppCacheAdapter adapter;
    private LoadTask loadTask;

    public CacheCleanable() {
    }

    /**
     * Asks the system to free the caches of all apps (PackageManager.freeStorageAndNotify, found by
     * reflection, with the largest size so that every cache goes) and waits for its report.
     * Returns true when the system reported success in time. Blocks: call it off the main thread.
     * ScanPreparer uses it as well.
     */
    public static boolean freeAllCaches(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // The observer is called back on another thread. The latch lets this thread wait for that
        // callback, up to the timeout.
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array because the anonymous observer can only capture effectively final
        // locals. The callback writes the result into it.
        final boolean[] succeeded = new boolean[1];
        IPackageDataObserver observer = new IPackageDataObserver.Stub() {
            @Override
            public void onRemoveCompleted(String packageName, boolean success) {
                succeeded[0] = success;
                // succeeded is written before countDown. A successful await then happens-after the
                // write, so it sees the reported value.
                done.countDown();
            }
        };
        try {
            // Looked up on the runtime class of the package manager, because the method is not in
            // the public API. When it is missing, the call returns false.
            Method freeStorage = packageManager.getClass().getMethod("freeStorageAndNotify",
                    long.class, IPackageDataObserver.class);
            freeStorage.invoke(packageManager, Long.MAX_VALUE, observer);
            // A report that arrives after three seconds counts as failure, even if it says
            // success.
            return done.await(FREE_TIMEOUT_SECONDS, TimeUnit.SECONDS) && succeeded[0];
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // InvocationTargetException wraps the SecurityException of a system that refuses.
            return false;
        } catch (InterruptedException e) {
            // Restores the interrupt flag that await cleared, so callers further up still see the
            // interrupt.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context));
        adapter = new AppCacheAdapter();
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setText(R.string.mem_no_cache);
        emptyView.setGravity(Gravity.CENTER);
        // Hidden until the first load has ended, so an empty list is not announced while loading.
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume also reloads the list after the clean screen closes, so freed
        // caches drop out of the list.
        load();
    }

    @Override
    public void onDestroyView() {
        if (loadTask != null) {
            // cancel(false) does not interrupt the background loop. It only stops onPostExecute
            // from being delivered for this task.
            loadTask.cancel(false);
            loadTask = null;
        }
        // Nulling the views tells any task still finishing that the view is gone; onPostExecute
        // checks adapter for that.
        recyclerView = null;
        emptyView = null;
        adapter = null;
        super.onDestroyView();
    }

    /** Reloads the list. Does nothing before the view exists; creating it loads the list. */
    @Override
    public void refresh() {
        if (adapter != null) {
            load();
        }
    }

    /** Opens the clean screen (CleanActivity_), which frees the caches. */
    @Override
    public void cleanCache() {
        startActivity(new Intent(getActivity(), CleanActivity_.class));
    }

    /** A newer load replaces one still running. */
    private void load() {
        if (loadTask != null) {
            // The older task keeps running in the background, but its result is never delivered,
            // so it cannot overwrite the newer one.
            loadTask.cancel(false);
        }
        // getContext() is only non-null while attached. onResume and refresh (after the view
        // exists) run in that state.
        loadTask = new LoadTask(getContext().getApplicationContext());
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LoadTask extends AsyncTask<Void, Void, List<AppInfo>> {
        private final Context context;
        private long totalBytes;
        private long freeBytes;
        private long cacheBytes;

        LoadTask(Context context) {
            this.context = context;
        }

        /**
         * Cache sizes come from StorageStatsManager (API 26 on) for the device's internal storage;
         * an app whose figures the system refuses or lacks is left out, as is one without cache.
         * Earlier systems have no public call for them, so the list stays empty there.
         */
        @Override
        protected List<AppInfo> doInBackground(Void... params) {
            List<AppInfo> apps = new ArrayList<>();
            // Below API 26 the header shows all zeros, because no sizes are gathered.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return apps;
            }
            StorageStatsManager statsManager = (StorageStatsManager) context
                    .getSystemService(Context.STORAGE_STATS_SERVICE);
            PackageManager packageManager = context.getPackageManager();
            // Stats are per user, so only the current profile's usage is counted.
            UserHandle user = Process.myUserHandle();
            for (ApplicationInfo app : packageManager.getInstalledApplications(0)) {
                StorageStats stats;
                try {
                    stats = statsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, app.packageName, user);
                } catch (PackageManager.NameNotFoundException | IOException | SecurityException e) {
                    continue;
                }
                long cacheSize = stats.getCacheBytes();
                if (cacheSize > 0) {
                    apps.add(new AppInfo(app.loadIcon(packageManager),
                            app.loadLabel(packageManager).toString(), app.packageName, cacheSize));
                    // The cache total includes only apps that were listed, so refused apps are
                    // missing from both the rows and the total.
                    cacheBytes += cacheSize;
                }
            }
            try {
                totalBytes = statsManager.getTotalBytes(StorageManager.UUID_DEFAULT);
                freeBytes = statsManager.getFreeBytes(StorageManager.UUID_DEFAULT);
            } catch (IOException e) {
                // When the volume totals fail, total and free read as zero. systemBytes then
                // clamps to 0 in onPostExecute instead of going negative.
                totalBytes = 0;
                freeBytes = 0;
            }
            return apps;
        }

        @Override
        protected void onPostExecute(List<AppInfo> apps) {
            if (adapter == null) {
                return;
            }
            // "System" is the used space that is not app cache.
            long systemBytes = Math.max(0L, totalBytes - freeBytes - cacheBytes);
            adapter.setMemoryUsage(totalBytes, freeBytes, cacheBytes, systemBytes);
            // The adapter sorts the rows by cache size, so the largest cache comes first.
            adapter.setApps(context, apps, AppCacheAdapter.SortOrder.CACHE_SIZE, null);
            // The empty text is attached only after the first load. That way "no cache" appears
            // only once a load has really found none.
            recyclerView.setEmptyView(emptyView);
            // Clears the field only if no newer load has replaced this one, so a running newer
            // task stays cancellable.
            if (loadTask == this) {
                loadTask = null;
            }
        }
    }
}
