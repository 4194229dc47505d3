/*
 * Shows the installed apps in a list where each can be locked, with a count of locked apps and a
 * status text that turns the lock service (AppServices) on and off. HomeFragment binds the views
 * and then calls initList(), which fills the shared apps list through AppLoadTask. When the apps
 * arrive, it refreshes the count, may start the service and syncs the status text. Tapping the
 * status goes through checkOverlayPermission() to toggleLockService(); from Lollipop on, that only
 * opens the usage access screen, and updateToggleStatus() reads the real state back in onResume().
 * The "status" preference records whether the service should run.
 */
package com.h2.freeantivirus.fragment;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.h2.freeantivirus.R;
import com.h2.freeantivirus.adapter.AppLockAdapter;
import com.h2.freeantivirus.dialog.AppLoadTask;
import com.h2.freeantivirus.dialog.AppUtils;
import com.h2.freeantivirus.model.AppLock;
import com.h2.freeantivirus.service.AppServices;

import java.util.ArrayList;
import java.util.List;

public class AppLockFragment extends BaseFragment {
	ProgressBar progressBar;
	RecyclerView recyclerView;
	TextView lockStatusText;
	TextView appCountText;
	public static int OVERLAY_REQUEST_CODE = 1234;
	/**
	 * Kept on the fragment instance, so a recreated view reuses the loaded apps instead of loading
	 * them again.
	 */
	private List<AppLock> apps =new ArrayList<AppLock>();
	private AppLockAdapter adapter;
	private AppLoadTask loadTask;

	void initList() {
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		adapter=new AppLockAdapter(apps, getActivity(),new AppLockAdapter.OnChangeListener() {
			@Override
			public void onChanged() {
				updateLockCount();
			}
		});
		recyclerView.setAdapter(adapter);

		if(apps.size()!=0){
			progressBar.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}else {
			// Installed apps are loaded in the background only once
			loadTask=new AppLoadTask(getActivity(),progressBar,new AppLoadTask.AppsCallback() {
				@Override
				public void onAppsReady(List<AppLock> list) {
					// A null or empty result leaves the list, count and status text as they were.
					if (list!=null&&list.size()!=0) {
						apps.clear();
						apps.addAll(list);
						adapter.notifyDataSetChanged();
						updateLockCount();

						// A missing key counts as on, so the service starts on the first load
						// unless the user switched it off.
						if(prefs.getBoolean("status",true)) {
							getActivity().startService(new Intent(getActivity(), AppServices.class));
						}

						updateToggleStatus();
					}
				}
			});
			loadTask.execute();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only a RUNNING task is cancelled; a PENDING or FINISHED one is left alone.
		if (loadTask!=null&&loadTask.getStatus()== AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}
	}

	void checkOverlayPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Without overlay permission the toggle waits: the user is sent to this package's
			// overlay settings, and the request's result goes to the host activity, not to this
			// fragment.
			if (!Settings.canDrawOverlays(getActivity())) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + getActivity().getPackageName()));
				getActivity().startActivityForResult(intent, OVERLAY_REQUEST_CODE);
			} else {
				toggleLockService();
			}
		} else {

			toggleLockService();
		}
	}

	public void toggleLockService(){
		// From Lollipop on, the user grants usage access in the system settings
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
			if(getActivity()!=null){
				startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
			}
		} else if (AppUtils.isServiceRunning(AppServices.class.getName(), getActivity())){
			lockStatusText.setText(getString(R.string.lock_off));
			lockStatusText.setSelected(true);
			getActivity().stopService(new Intent(getActivity(), AppServices.class));
			prefsEditor.putBoolean("status",false);
			prefsEditor.commit();
		}else {
			lockStatusText.setText(getString(R.string.lock_on));
			lockStatusText.setSelected(false);
			getActivity().startService(new Intent(getActivity(), AppServices.class));
			prefsEditor.putBoolean("status",true);
			prefsEditor.commit();
		}
	}

	private void updateToggleStatus(){
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
			// If the package lookup throws NameNotFoundException, it is swallowed and the text,
			// service and preference all stay unchanged.
			try {
				ApplicationInfo applicationInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(),
						0);
				AppOpsManager appOpsManager = (AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE);
				int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
						applicationInfo.uid, applicationInfo.packageName);

				// Usage access decides the state outright: denied stops the service and saves
				// false, granted starts it and saves true, whatever "status" held before.
				if(mode != AppOpsManager.MODE_ALLOWED){
					lockStatusText.setText(getString(R.string.lock_off));
					lockStatusText.setSelected(true);
					getActivity().stopService(new Intent(getActivity(), AppServices.class));
					prefsEditor.putBoolean("status",false);
					prefsEditor.commit();
				} else {
					lockStatusText.setText(getString(R.string.lock_on));
					lockStatusText.setSelected(false);
					getActivity().startService(new Intent(getActivity(), AppServices.class));
					prefsEditor.putBoolean("status",true);
					prefsEditor.commit();
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}else {
			// Before Lollipop only the text follows the service; neither the service nor the
			// preference is touched.
			if (AppUtils.isServiceRunning(AppServices.class.getName(), getActivity())) {
				lockStatusText.setText(getString(R.string.lock_on));
				lockStatusText.setSelected(false);

			} else {
				lockStatusText.setText(getString(R.string.lock_off));
				lockStatusText.setSelected(true);
			}
		}
	}


	private void updateLockCount(){
		if(lockedAppStore.getLockedApps(getActivity())==null||lockedAppStore.getLockedApps(getActivity()).size()==0) {
			// The denominator is apps.size() minus 2 in both branches: with 12 loaded apps and no
			// locked entries the text reads 0/10.
			appCountText.setText("0"+"/"+(apps.size()-2));
		}else {
			// Only the lock entries ("<--->0") count: the fake covers ("<--->1") share the list.
			int lockedCount=0;
			// Example: entries ending in <--->0, <--->1 and <--->0 give 2, so with 12 apps the
			// text reads 2/10.
			for (String entry : lockedAppStore.getLockedApps(getActivity())) {
				if (entry.endsWith("<--->0")) {
					lockedCount++;
				}
			}
			appCountText.setText(lockedCount+"/"+(apps.size()-2));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Usage access and the service are checked again on every onResume() call.
		updateToggleStatus();
	}
}
