/*
 * Builds the drawer menu as an ordered list of DrawerItem entries, each pairing an icon and label
 * with the Intent to launch, shown in a vertical RecyclerView. setupMenu assembles the list and a
 * click handler that maps the tapped row back to its entry. The handler starts that entry's
 * Intent, or for the entry with no Intent, a chooser for a feedback e-mail. createLikeIntent picks
 * one of three view intents, depending on whether a particular app is installed and on its version
 * code.
 */
package com.h2.freeantivirus.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.h2.freeantivirus.AppManagerActivity_;
import com.h2.freeantivirus.CallBlockActivity_;
import com.h2.freeantivirus.R;
import com.h2.freeantivirus.SettingActivity_;
import com.h2.freeantivirus.adapter.DrawerAdapter;
import com.h2.freeantivirus.applock.SplashAppLockActivity_;
import com.h2.freeantivirus.dialog.AppConfig;
import com.h2.freeantivirus.model.DrawerItem;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends Fragment
{
	protected RecyclerView recyclerView;
	/**
	 * Rebuilt by each setupMenu call; the click handler indexes into it, so its order must match
	 * the rows the adapter shows.
	 */
	private List<DrawerItem> menuItems = new ArrayList<>();

	/**
	 * Fills menuItems anew with the eight entries, so a recreated view lists each once. The order of
	 * the list decides which tap maps to which item.
	 */
	protected void setupMenu()
	{
		menuItems.clear();
        menuItems.add(new DrawerItem(ContextCompat.getDrawable(getActivity(), R.drawable.ic_lock_outline_teal_500_24dp), getString(R.string.app_lock), SplashAppLockActivity_.builder(getActivity()).get()));
        menuItems.add(new DrawerItem(ContextCompat.getDrawable(getActivity(), R.drawable.ic_android_teal_500_24dp), getString(R.string.app_manager), AppManagerActivity_.newIntentBuilder(getActivity()).get()));
        menuItems.add(new DrawerItem(ContextCompat.getDrawable(getActivity(), R.drawable.ic_phone_locked_teal_500_24dp), getString(R.string.call_filter), CallBlockActivity_.newIntentBuilder(getActivity()).get()));
		menuItems.add(new DrawerItem(ContextCompat.getDrawable(getActivity(), R.drawable.ic_settings_teal_500_24dp), getString(R.string.action_settings), SettingActivity_.newIntentBuilder(getActivity()).get()));
		menuItems.add(new DrawerItem(ContextCompat.getDrawable(getActivity(), R.drawable.ic_thumb_up_teal_500_24dp), getString(R.string.like), createLikeIntent(getActivity())));

		// Share sends plain text holding the store page address built from this app's package
		// name.
		Intent shareIntent = new Intent();
		shareIntent.setAction("android.intent.action.SEND");
		shareIntent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
		shareIntent.setType("text/plain");

		menuItems.add(new DrawerItem(ContextCompat.getDrawable(getActivity(), R.drawable.ic_share_teal_500_24dp), getString(R.string.share), shareIntent));
		// Rate opens the market: scheme for this app's package.
		Intent rateIntent = new Intent(
				"android.intent.action.VIEW",
				Uri.parse("market://details?id=" + getActivity().getPackageName()));

		menuItems.add(new DrawerItem(ContextCompat.getDrawable(getActivity(), R.drawable.ic_star_teal_500_24dp), getString(R.string.rate), rateIntent));
		// The null Intent marks the entry that the e-mail branch of the click handler serves.
		menuItems.add(new DrawerItem(ContextCompat.getDrawable(getActivity(), R.drawable.ic_feedback_teal_500_24dp), getString(R.string.subscribe), null));

		DrawerAdapter adapter = new DrawerAdapter(getActivity(), menuItems, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The list index is one less than the adapter position. An out-of-range result makes get
				// throw.
				int itemPosition = recyclerView.getChildAdapterPosition(view) -1;

				// An item without an intent opens the feedback e-mail
				if(menuItems.get(itemPosition).getIntent() == null){
					// Example: a tap on adapter position 8 gives index 7, the subscribe entry,
					// whose Intent is null, so control lands here.
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/email");
					intent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConfig.developerEmail});
					intent.putExtra(Intent.EXTRA_SUBJECT, AppConfig.emailSubject);
					intent.putExtra(Intent.EXTRA_TEXT, AppConfig.emailBody);

					// Wrapped in a chooser so the user picks the mail app; the recipient, subject
					// and body come from AppConfig.
					getActivity().startActivity(Intent.createChooser(intent, "Sending email..."));
				}
				else
					startActivity(menuItems.get(itemPosition).getIntent());
			}
		});

		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Tries three intents in order: a modal link wrapping AppConfig.facebookUrl when the package
	 * checked below is installed at or above the tested version code, a page link with a fixed id
	 * when it is older, and a plain VIEW of AppConfig.facebookUrl when it is missing.
	 */
	private Intent createLikeIntent(Context context) {
		Intent intent = null;

		try {
			// getPackageInfo throws NameNotFoundException for an absent package, which sends
			// control to the catch.
			if (context.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850) {
				Uri uri = Uri.parse("fb://facewebmodal/f?href=" + AppConfig.facebookUrl);
				intent = new Intent("android.intent.action.VIEW", uri);
			} else {
				intent = new Intent("android.intent.action.VIEW", Uri.parse("fb://page/100000000000000"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			intent = new Intent("android.intent.action.VIEW", Uri.parse(AppConfig.facebookUrl));
		}

		return intent;
	}
}
