/*
 * Builds the rows of the app-lock list on a background thread. The rows are a header, then items,
 * with user apps first and system apps second. Launcher activities are queried, reduced to one
 * entry per package, and this app is left out. Each group is sorted by name, case ignored. The
 * progress bar is shown in onPreExecute and hidden in onPostExecute, both on the main thread, and
 * the rows are then handed to the callback.
 */
package com.h2.freeantivirus.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.h2.freeantivirus.R;
import com.h2.freeantivirus.model.AppInfo;
import com.h2.freeantivirus.model.AppLock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the apps that can be launched, other than this one, for the lock list: a "user apps"
 * header with the user apps, then a "system apps" header with the system apps, each sorted by
 * name. The progress bar shows while it loads.
 */
public class AppLoadTask extends AsyncTask<Void, Void, List<AppLock>> {

    public interface AppsCallback {
        void onAppsReady(List<AppLock> apps);
    }

    private final Context context;
    private final ProgressBar progressBar;
    private final AppsCallback callback;

    public AppLoadTask(Context context, ProgressBar progressBar, AppsCallback callback) {
        // Keeps only the application context, so the task's package queries do not hold the
        // calling activity.
        this.context = context.getApplicationContext();
        this.progressBar = progressBar;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected List<AppLock> doInBackground(Void... params) {
        PackageManager packageManager = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only apps with a launcher entry are found; services and apps without an icon are not
        // listed.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(launcher, 0);

        List<AppInfo> userApps = new ArrayList<AppInfo>();
        List<AppInfo> systemApps = new ArrayList<AppInfo>();
        Set<String> seen = new HashSet<String>();
        // Putting this app's own package into seen first means the duplicate check below also
        // skips this app.
        seen.add(context.getPackageName());
        for (ResolveInfo resolveInfo : activities) {
            if (isCancelled()) {
                // A cancelled task does not get onPostExecute, so the progress bar stays visible
                // and the callback is never called.
                return null;
            }
            ApplicationInfo info = resolveInfo.activityInfo.applicationInfo;
            // An app with several launcher activities is listed once.
            if (!seen.add(info.packageName)) {
                continue;
            }
            AppInfo app = new AppInfo(info.loadLabel(packageManager).toString(),
                    info.loadIcon(packageManager), info.packageName);
            // Only FLAG_SYSTEM is tested, so an updated system app still falls under system apps.
            // AppUtils.isUserApp would call it neither kind.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                userApps.add(app);
            } else {
                systemApps.add(app);
            }
        }

        Comparator<AppInfo> byName = new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                // compareToIgnoreCase keeps "alarm" and "Zoo" in alphabetical order. With a plain
                // compare, capitals would sort first.
                return a.getName().compareToIgnoreCase(b.getName());
            }
        };
        Collections.sort(userApps, byName);
        Collections.sort(systemApps, byName);

        List<AppLock> rows = new ArrayList<AppLock>();
        // Both headers are always added, even when their group is empty, so the list always has at
        // least two rows.
        rows.add(new AppLock(context.getString(R.string.user_app)));
        for (AppInfo app : userApps) {
            rows.add(new AppLock(app));
        }
        rows.add(new AppLock(context.getString(R.string.system_app)));
        for (AppInfo app : systemApps) {
            rows.add(new AppLock(app));
        }
        return rows;
    }

    @Override
    protected void onPostExecute(List<AppLock> rows) {
        progressBar.setVisibility(View.GONE);
        callback.onAppsReady(rows);
    }
}
