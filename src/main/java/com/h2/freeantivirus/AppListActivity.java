/*
 * Shows installed apps in two sections, user apps then system apps, and lets the user open an
 * app's settings page or start its uninstall. setupList builds the adapter over the shared
 * appInfos list and starts loadApps. The loader's callback posts a task to the main thread, which
 * appends header rows and app rows and refreshes the adapter. Positions the adapter reports index
 * appInfos directly, header rows included, so the click handlers and onActivityResult all address
 * that one list.
 */
package com.h2.freeantivirus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.h2.freeantivirus.adapter.AppManagerAdapter;
import com.h2.freeantivirus.model.AppManager;
import com.h2.freeantivirus.task.InstalledAppLoader;
import com.h2.freeantivirus.dialog.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppListActivity
        extends AppCompatActivity
{
  private AppManagerAdapter appAdapter;
  private List<AppManager> appInfos = new ArrayList();
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  protected RecyclerView appRecycler;
  protected ProgressBar loadingBar;
  /**
   * Index of the row whose uninstall was last requested. onActivityResult removes that row when
   * the result comes back OK.
   */
  private int selectedPosition;
  
  protected void setupList()
  {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    // Positions passed to these callbacks index appInfos, which also holds the header rows.
    this.appAdapter = new AppManagerAdapter(this, this.appInfos, new AppManagerAdapter.OnAppActionListener()
    {
      @Override
      public void onUninstallClick(int position)
      {
        AppListActivity.this.selectedPosition = position;
        ApplicationInfo info = AppListActivity.this.appInfos.get(position).getApplicationInfo();
        Intent intent = new Intent("android.intent.action.UNINSTALL_PACKAGE");
        intent.setData(Uri.parse("package:" + info.packageName));
        // Asks the system to return a result, so the uninstall outcome reaches onActivityResult
        // under request code 1.
        intent.putExtra("android.intent.extra.RETURN_RESULT", true);
        AppListActivity.this.startActivityForResult(intent, 1);
      }
      
      @Override
      public void onRowClick(int position)
      {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + AppListActivity.this.appInfos.get(position).getApplicationInfo().packageName));
        AppListActivity.this.startActivity(intent);
      }
    });
    this.appRecycler.setLayoutManager(new LinearLayoutManager(this));
    this.appRecycler.setAdapter(this.appAdapter);
    loadApps(this);
  }
  
  private void loadApps(Context context)
  {
    // Shown while loading; the callback hides it when loading ends.
    this.loadingBar.setVisibility(View.VISIBLE);
    new InstalledAppLoader().load(context, new InstalledAppLoader.OnLoadListener()
    {
      @Override
      public void onLoaded(final List<ApplicationInfo> apps)
      {
        // The list changes are wrapped in a Runnable and posted on mainHandler with a 100 ms
        // delay, so views and appInfos change on the main thread whatever thread onLoaded runs on.
        Runnable task = new Runnable()
        {
          @Override
          public void run()
          {
            AppListActivity.this.loadingBar.setVisibility(View.GONE);
            // For an empty result only the progress bar is hidden: no headers are added and the
            // list stays empty.
            if (apps.size() != 0)
            {
              // User apps section, without this app itself
              AppManager sectionHeader = new AppManager();
              sectionHeader.setTitle(AppListActivity.this.getString(R.string.user_app));
              sectionHeader.setApplicationInfo(null);
              AppListActivity.this.appInfos.add(sectionHeader);
              Iterator<ApplicationInfo> appIterator = apps.iterator();
              while (appIterator.hasNext())
              {
                ApplicationInfo info = appIterator.next();
                if ((!info.packageName.equals(AppListActivity.this.getPackageName())) && (AppUtils.isUserApp(info)))
                {
                  AppManager appRow = new AppManager();
                  appRow.setApplicationInfo(info);
                  // Type 0 marks a user app row and type 1 a system app row. Header rows only get
                  // a title and a null ApplicationInfo.
                  appRow.setType(0);
                  AppListActivity.this.appInfos.add(appRow);
                }
              }
              // System apps section
              sectionHeader = new AppManager();
              sectionHeader.setTitle(AppListActivity.this.getString(R.string.system_app));
              sectionHeader.setApplicationInfo(null);
              AppListActivity.this.appInfos.add(sectionHeader);
              // This is a second pass over the same list with a fresh iterator. Every app that
              // isUserApp rejects lands in this section, and the first pass took the other user
              // apps.
              appIterator = apps.iterator();
              while (appIterator.hasNext())
              {
                ApplicationInfo info = appIterator.next();
                if (!AppUtils.isUserApp(info))
                {
                  AppManager appRow = new AppManager();
                  appRow.setApplicationInfo(info);
                  appRow.setType(1);
                  AppListActivity.this.appInfos.add(appRow);
                }
              }
              AppListActivity.this.appAdapter.notifyDataSetChanged();
            }
          }
        };
        AppListActivity.this.mainHandler.postDelayed(task, 100L);
      }
    });
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Drop the uninstalled app from the list
    if ((requestCode == 1) && (resultCode == RESULT_OK))
    {
      // The row is removed by its stored index. For example, tapping uninstall on row 3 stores 3,
      // and an OK result removes appInfos entry 3.
      this.appInfos.remove(this.selectedPosition);
      this.appAdapter.notifyDataSetChanged();
    }
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }
}
