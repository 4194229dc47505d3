/*
 * Hosts a four-page ViewPager kept in step with a TabLayout beside a side drawer, switches the
 * bars between primary and red warning colours, and sends options-menu actions to the page on
 * screen. setupDrawer is the entry point: it sizes the drawer, wires the toggle and calls
 * setupTabs, which builds the pages, starts the background service on first run and, when a
 * network is up, launches ConfigLoadTask. That task fills remoteConfig off the main thread and
 * copies it into preferences. loadRemoteConfig then copies preferences into static AppConfig
 * fields before the news, redirect and rate prompts read them. Back presses pop the current page's
 * own stack first, and otherwise need a second press within two seconds to leave.
 */
package com.h2.freeantivirus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.h2.freeantivirus.adapter.SectionPagerAdapter;
import com.h2.freeantivirus.antivirus.BackgroundScanServices;
import com.h2.freeantivirus.antivirus.PrimaryColorResolver;
import com.h2.freeantivirus.cleaner.cache.CacheCleanable;
import com.h2.freeantivirus.dialog.AppConfig;
import com.h2.freeantivirus.dialog.NetworkUtils;
import com.h2.freeantivirus.dialog.PrefHelper;
import com.h2.freeantivirus.dialog.ScreenUtils;
import com.h2.freeantivirus.fragment.BaseFragment;
import com.h2.freeantivirus.fragment.MemoryFragment;
import com.h2.freeantivirus.model.TabItem;
import com.h2.freeantivirus.screens.AppCacheScreenHostFragment;
import com.h2.freeantivirus.screens.BaseNavigationFragment;
import com.h2.freeantivirus.screens.HomeScreenHostFragment;
import com.h2.freeantivirus.screens.ListScreenHostFragment;
import com.h2.freeantivirus.screens.SettingsScreenHostFragment;
import com.h2.freeantivirus.service.BackgroundMainService;

import com.tjeannin.apprate.AppRate;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives counts from child fragments through onCountChanged and uses them to pick safe or
 * warning colours.
 */
public class MainActivity extends AppCompatActivity implements BaseFragment.OnBaseFragmentListener {

    /**
     * These view fields are used without null checks in setupDrawer, setupTabs and onBackPressed,
     * so they must be assigned before setupDrawer runs.
     */
    protected DrawerLayout drawerLayout;
    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected View drawerPanel;
    private SectionPagerAdapter pagerAdapter;

    /**
     * When true before setupTabs runs, the pager opens on page 3 instead of page 0.
     */
    protected boolean openLastTab;

    private ActionBarDrawerToggle drawerToggle;
    /**
     * One TabItem per tab: index i holds the page for tab i, so the length must match the four
     * tabs added in setupTabs.
     */
    private TabItem pages[] = new TabItem[4];
    /**
     * Stays null until onCreateOptionsMenu runs, which is why the tab handler checks it before
     * touching items.
     */
    private Menu optionsMenu;
    /**
     * Written by ConfigLoadTask on a worker thread and read in onPostExecute on the main thread.
     * AsyncTask runs onPostExecute only after doInBackground returns, which orders the two.
     * Entries stay between task runs because nothing clears the map.
     */
    private Map<String, String> remoteConfig = new HashMap<>();

    void setupDrawer() {
        /// Build drawer.
        drawerPanel.getLayoutParams().width = ScreenUtils.getScreenWidth(this) * 3 / 4;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setElevation(0.0f);

            drawerToggle = new ActionBarDrawerToggle(this,
                    drawerLayout,
                    R.string.drawer_open,
                    R.string.drawer_close) {

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                }
            };
            drawerLayout.addDrawerListener(drawerToggle);
            // Posting defers syncState until the drawer layout processes its queue, after this
            // setup code has finished.
            drawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    drawerToggle.syncState();
                }
            });
        }

        // Tabs are built whether or not an action bar exists; only the toggle depends on it.
        setupTabs();
    }

    private void setupTabs() {
        //// Build tabs.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.tab_1)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.tab_2)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.tab_3)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.tab_4)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                        /// Build pages.
        pages[0] = new TabItem(ListScreenHostFragment.newBuilder().build(), 0, getString(R.string.tab_1));
        pages[1] = new TabItem(SettingsScreenHostFragment.newBuilder().build(), 1, getString(R.string.tab_2));
        pages[2] = new TabItem(AppCacheScreenHostFragment.newBuilder().build(), 2, getString(R.string.tab_3));
        pages[3] = new TabItem(HomeScreenHostFragment.newBuilder().build(), 3, getString(R.string.tab_4));

        pagerAdapter = new SectionPagerAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 4 keeps all three other pages inside the retained range, so
        // none is torn down while swiping.
        viewPager.setOffscreenPageLimit(4);
        // Swipes select the matching tab through this listener, and that selection fires
        // onTabSelected, so theme and menu changes follow swipes as well as taps.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        if (openLastTab) {
            // Runs before the tab-selected listener is attached, so this initial jump does not run
            // the theme or menu code below.
            viewPager.setCurrentItem(3);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                /// Update theme color.
                int index = tab.getPosition();
                if (index == 1 || index == 3)
                    applyThemeColor(new PrimaryColorResolver(MainActivity.this).getStatus());
                else
                    applyThemeColor(0);

                /// Show the menu items that fit the page.
                if (index == 2) {

                    Fragment fragment = currentPage().currentFragment;
                    if (fragment instanceof CacheCleanable) {
                        ((CacheCleanable) fragment).refresh();
                    }
                    if (optionsMenu != null) {
                        optionsMenu.findItem(R.id.action_card_giftcard).setVisible(false);
                        optionsMenu.findItem(R.id.action_delete_cache).setVisible(true);
                        optionsMenu.findItem(R.id.action_refesh_cache).setVisible(true);
                    }

                } else {
                    if (optionsMenu != null) {
                        optionsMenu.findItem(R.id.action_delete_cache).setVisible(false);
                        optionsMenu.findItem(R.id.action_refesh_cache).setVisible(false);
                        optionsMenu.findItem(R.id.action_card_giftcard).setVisible(true);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // position is the page's offset from centre in page widths: 0 is centred, and -1 or 1 is
        // one full page to either side.
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                int pageWidth = view.getWidth();
                int pageHeight = view.getHeight();

                if (position < -1) {
                    // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    view.setAlpha(0.0f);

                } else if (position <= 1) {
                    // [-1,1]
                    // Modify the default slide transition to shrink the page as well
                    float scaleFactor = Math.max(PageTransformerValues.MIN_SCALE.getValue(), 1 - Math.abs(position));
                    float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                    float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                    // Pulls the shrunken page back toward the centre. At scale 0.9, horzMargin is
                    // 5% of the width and vertMargin 5% of the height, so a page at position 0.1
                    // moves by -0.05 width + 0.025 height.
                    if (position < 0) {
                        view.setTranslationX(horzMargin - vertMargin / 2);
                    } else {
                        view.setTranslationX(-horzMargin + vertMargin / 2);
                    }

                    // Scale the page down (between MIN_SCALE and 1)
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);

                    // Fade the page relative to its size.
                    view.setAlpha(PageTransformerValues.MIN_ALPHA.getValue() +
                            (scaleFactor - PageTransformerValues.MIN_SCALE.getValue()) /
                                    (1 - PageTransformerValues.MIN_SCALE.getValue()) * (1 - PageTransformerValues.MIN_ALPHA.getValue()));

                } else {
                    // (1,+Infinity]
                    // This page is way off-screen to the right.
                    view.setAlpha(0.0f);
                }
            }
        });


        startBackgroundServiceOnce();

        // Config is fetched only when a network is available; otherwise loadRemoteConfig is not
        // reached from here and AppConfig keeps its current values.
        if (NetworkUtils.isNetworkAvailable(this)) {
            new ConfigLoadTask().execute();
        }
    }

    /**
     * Limits for the page transformer: pages shrink to no less than 85% and fade to no less than
     * 50% opacity.
     */
    public enum PageTransformerValues {

        MIN_SCALE(0.85f), MIN_ALPHA(0.5f);

        private float value;

        PageTransformerValues(float value) {
            this.value = value;
        }

        public float getValue() {
            return value;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Starts with the non-cache layout, gift visible and cache items hidden; onTabSelected
        // flips them when page 2 is chosen.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        optionsMenu = menu;
        optionsMenu.findItem(R.id.action_delete_cache).setVisible(false);
        optionsMenu.findItem(R.id.action_refesh_cache).setVisible(false);
        optionsMenu.findItem(R.id.action_card_giftcard).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer before any item is
        // matched.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Items act on the fragment shown inside the selected page; the cache actions do nothing
        // when that fragment is not CacheCleanable.
        final Fragment fragment = currentPage().currentFragment;
        switch (item.getItemId()) {

            case R.id.action_refesh_cache:
                if (fragment instanceof CacheCleanable) {
                    ((CacheCleanable) fragment).refresh();
                }
                return true;
            case R.id.action_delete_cache:
                if (fragment instanceof CacheCleanable) {
                    ((CacheCleanable) fragment).cleanCache();

                }
                return true;
            case R.id.action_card_giftcard:
                // An application context is not an activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                GiftActivity_.newIntentBuilder(getApplicationContext()).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private BaseNavigationFragment currentPage() {
        // Asks the adapter for the page at the pager's current index and casts it, so every page
        // built in setupTabs must be a BaseNavigationFragment or the cast throws.
        return (BaseNavigationFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
    }

    @Override
    public void onCountChanged(int count) {
        // Counts recolour the bars only when the shown fragment is neither MemoryFragment nor
        // CacheCleanable; a count of 0 gives safe colours and any other value gives warning
        // colours.
        if (currentPage().currentFragment instanceof MemoryFragment || currentPage().currentFragment instanceof CacheCleanable) {
            return;
        }
        applyThemeColor(count);
    }

    /**
     * @param status 0 : Safe mode, other : Warning mode.
     */
    private void applyThemeColor(int status) {
        if (status == 0) {
            tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
            // Status and navigation bar colours need API 21, so older devices get only the tab and
            // action bar tints.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            }

            /// Tint the action bar.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
            }
        } else {
            tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.red_500));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.red_700));
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.red_500));
            }
            /// Tint the action bar.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.red_500)));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Background main service.
     */
    private void startBackgroundServiceOnce() {
        // The flag is stored before startService, so the service is started from here at most once
        // while that preference holds true, across launches too.
        if (!PrefHelper.getBoolean(this, PrefHelper.firstStartServiceKey, false)) {
            PrefHelper.putBoolean(this, PrefHelper.firstStartServiceKey, true);
            startService(new Intent(this, BackgroundMainService.class));
        }
    }

    /**
     * Set by the first back press that reaches the exit logic and cleared 2000 ms later; a second
     * press while it is set leaves the activity.
     */
    private boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press and nothing else happens.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            // While BackgroundScanServices reports running, back presses that reach this point do
            // nothing.
            if (!BackgroundScanServices.isRunning()) {
                BaseNavigationFragment navigationFragment = currentPage();
                // popBackStack returning true means the page went back within itself; the exit
                // logic runs only when it returns false or there is no page.
                if (navigationFragment == null || !navigationFragment.popBackStack()) {
                    if (backPressedOnce) {
                        // super finishes the activity first, and then showGiftOnExit may open the
                        // gift screen.
                        super.onBackPressed();
                        showGiftOnExit();
                        return;
                    }
                    backPressedOnce = true;
                    Toast.makeText(this, getString(R.string.double_back), Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backPressedOnce = false;
                        }
                    }, 2000);
                }
            }
        }
    }

    private void showGiftOnExit() {
        // The gift screen opens on exit only when the config value is exactly "1".
        if (AppConfig.showGiftOnBackpress.compareTo("1") == 0) {
            GiftActivity_.newIntentBuilder(MainActivity.this).start();
            MainActivity.this.finish();
        }

    }


    private void showNewsOrRedirect() {

        // The news dialog needs showNewsFromDev "1" and a positiveClickOnShowNews that is not "1".
        // positiveClickOnShowNews is read from "positive_click_on_show_news", which the yes button writes, so
        // an accepted dialog is suppressed from the next load on.
        if ((AppConfig.showNewsFromDev.compareTo("1") == 0) && (AppConfig.positiveClickOnShowNews.compareTo("1") != 0)) {

            // Uses the support library dialog, whereas the rate dialog below builds the platform
            // AlertDialog that it passes to AppRate.
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle(AppConfig.newsTitle)
                    .setMessage(AppConfig.newsMessage)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            openMoreAppsLink();
                            // This writes only the preference. AppConfig.positiveClickOnShowNews stays
                            // unchanged until loadRemoteConfig reads it again.
                            PrefHelper.putString(MainActivity.this, "positive_click_on_show_news", "1");
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(R.mipmap.ic_launcher).show();
        } else {
            // Same pattern for the redirect: positiveRedirectOnAppOpen is read from
            // "positive_redirect_on_app_open", which the next line writes.
            if ((AppConfig.redirectOnAppOpen.compareTo("1") == 0) && (AppConfig.positiveRedirectOnAppOpen.compareTo("1") != 0)) {
                // The flag is written before the store page opens, so the redirect counts as done
                // even if startActivity throws.
                PrefHelper.putString(this, "positive_redirect_on_app_open", "1");
                openMoreAppsLink();
            }

        }

    }

    /**
     * Opens AppConfig.storeUrl with ACTION_VIEW; whichever app handles that URI shows it.
     */
    private void openMoreAppsLink() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(AppConfig.storeUrl));
        startActivity(intent);
    }

    private void showRateDialog(String show_rate) {
        // Shown only when the value is exactly "1". AppRate is set to prompt from the third
        // launch, with no day delay and not after a crash.
        if (show_rate.compareTo("1") == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.strRate))
                    .setIcon(R.mipmap.ic_launcher)
                    .setMessage(getResources().getString(R.string.strRateMessage))
                    .setPositiveButton(getResources().getString(R.string.strRateOk), null)
                    .setNeutralButton(getResources().getString(R.string.strRateLater), null);
            new AppRate(this).setCustomDialog(builder).setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Only the positive button opens this package's store page; the later button
                    // has no handler here.
                    if (i == AlertDialog.BUTTON_POSITIVE) {
                        dialogInterface.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName()));
                        MainActivity.this.startActivity(intent);
                        // Writing "0" stops the prompt on later loads unless a fetched file
                        // carries show_rate again, because onPostExecute writes every fetched key
                        // to preferences before loadRemoteConfig reads them.
                        PrefHelper.putString(MainActivity.this, "show_rate", "0");
                    }
                }
            }).setShowIfAppHasCrashed(false).setMinDaysUntilPrompt(0L).setMinLaunchesUntilPrompt(3L).init();
        }
    }

    /**
     * Each field keeps its current value when its key is absent. The key strings must match the
     * config file exactly.
     */
    private void loadRemoteConfig() {
        // A key missing from the latest file can still be in preferences from an earlier fetch, so
        // a field may take that older fetched value rather than keep its own.
        AppConfig.backDialogTitle = PrefHelper.getString(this, "back_dialog_title", AppConfig.backDialogTitle);
        AppConfig.backDialogMessage = PrefHelper.getString(this, "back_dialog_message", AppConfig.backDialogMessage);
        AppConfig.showSplashAds = PrefHelper.getString(this, "show_splash_ads", AppConfig.showSplashAds);
        AppConfig.startappPubId = PrefHelper.getString(this, "startapp_pub_id", AppConfig.startappPubId);
        AppConfig.startappAppId = PrefHelper.getString(this, "startapp_app_id", AppConfig.startappAppId);
        AppConfig.showNewsFromDev = PrefHelper.getString(this, "show_news_from_dev", AppConfig.showNewsFromDev);
        AppConfig.inmobiAdId = PrefHelper.getString(this, "inmobi_ad_id", AppConfig.inmobiAdId);
        AppConfig.showStartappFirst = PrefHelper.getString(this, "show_startapp_first", AppConfig.showStartappFirst);
        AppConfig.showAppnextOnMainact = PrefHelper.getString(this, "show_appnext_on_mainact", AppConfig.showAppnextOnMainact);
        AppConfig.showAdmobInterstitial = PrefHelper.getString(this, "show_admob_interstitial", AppConfig.showAdmobInterstitial);
        AppConfig.showStartappInterstitial = PrefHelper.getString(this, "show_startapp_interstitial", AppConfig.showStartappInterstitial);
        AppConfig.showMobileCoreFirst = PrefHelper.getString(this, "show_mobile_core_first", AppConfig.showMobileCoreFirst);
        AppConfig.showMobicoreInterstitial = PrefHelper.getString(this, "show_mobicore_interstitial", AppConfig.showMobicoreInterstitial);
        AppConfig.showAppnextInterstitial = PrefHelper.getString(this, "show_appnext_interstitial", AppConfig.showAppnextInterstitial);
        AppConfig.showAdmobInterstitialOnOptionMenuClose = PrefHelper.getString(this, "show_admob_interstitial_on_option_menu_close", AppConfig.showAdmobInterstitialOnOptionMenuClose);
        AppConfig.redirectOnAppOpen = PrefHelper.getString(this, "redirect_on_app_open", AppConfig.redirectOnAppOpen);
        AppConfig.showBackPressAds = PrefHelper.getString(this, "show_back_press_ads", AppConfig.showBackPressAds);
        AppConfig.protectedTitle = PrefHelper.getString(this, "on_phone_restart_notification_title", AppConfig.protectedTitle);
        AppConfig.scanReminderText = PrefHelper.getString(this, "on_phone_restart_notification_message", AppConfig.scanReminderText);
        AppConfig.autoClearOnPhoneRestartNotification = PrefHelper.getString(this, "auto_clear_on_phone_restart_notification", AppConfig.autoClearOnPhoneRestartNotification);
        AppConfig.autoClearOnNewInstallNotification = PrefHelper.getString(this, "auto_clear_on_new_install_notification", AppConfig.autoClearOnNewInstallNotification);
        AppConfig.newsTitle = PrefHelper.getString(this, "news_dialog_title", AppConfig.newsTitle);
        // Key names do not always follow field names: newsMessage comes from "message" and
        // storeUrl from "package_moreapps".
        AppConfig.newsMessage = PrefHelper.getString(this, "message", AppConfig.newsMessage);
        AppConfig.packageName = PrefHelper.getString(this, "packageName", AppConfig.packageName);
        AppConfig.storeUrl = PrefHelper.getString(this, "package_moreapps", AppConfig.storeUrl);
        // These two keys end in a space, so the matching keys in the config file must carry the
        // same trailing space.
        AppConfig.packageShare = PrefHelper.getString(this, "package_share ", AppConfig.packageShare);
        AppConfig.packageUpdate = PrefHelper.getString(this, "package_update ", AppConfig.packageUpdate);
        AppConfig.packageReview = PrefHelper.getString(this, "package_review", AppConfig.packageReview);
        AppConfig.developerEmail = PrefHelper.getString(this, "feedback_email", AppConfig.developerEmail);
        AppConfig.emailSubject = PrefHelper.getString(this, "feedback_email_title", AppConfig.emailSubject);
        AppConfig.emailBody = PrefHelper.getString(this, "feedback_email_message", AppConfig.emailBody);
        AppConfig.bannerAdUnit = PrefHelper.getString(this, "admob_banner_id", AppConfig.bannerAdUnit);
        AppConfig.interstitialAdUnit = PrefHelper.getString(this, "admob_interstitial_id", AppConfig.interstitialAdUnit);
        AppConfig.showAdsOnCloseOptionMenu = PrefHelper.getString(this, "show_ads_on_close_option_menu", AppConfig.showAdsOnCloseOptionMenu);
        AppConfig.includeSdCardDefault = PrefHelper.getString(this, "includeSDCard_default", AppConfig.includeSdCardDefault);
        AppConfig.appnextAppId = PrefHelper.getString(this, "appnext_app_id", AppConfig.appnextAppId);
        AppConfig.showSticker = PrefHelper.getString(this, "show_sticker", AppConfig.showSticker);
        AppConfig.enableConversion = PrefHelper.getString(this, "enable_conversion", AppConfig.enableConversion);
        AppConfig.conversionId = PrefHelper.getString(this, "conversion_id", AppConfig.conversionId);
        AppConfig.conversionLabel = PrefHelper.getString(this, "conversion_label", AppConfig.conversionLabel);
        AppConfig.conversionIsRepeatable = PrefHelper.getString(this, "conversion_is_repeatable", AppConfig.conversionIsRepeatable);
        AppConfig.showInterstitialOnBoost = PrefHelper.getString(this, "show_interstitial_on_boost", AppConfig.showInterstitialOnBoost);
        AppConfig.showInterstitialOnQuick = PrefHelper.getString(this, "show_interstitial_on_quick", AppConfig.showInterstitialOnQuick);
        AppConfig.interstitialOnFullFlag = PrefHelper.getString(this, "show_interstitial_on_full", AppConfig.interstitialOnFullFlag);
        AppConfig.showInterstitialOnManager = PrefHelper.getString(this, "show_interstitial_on_manager", AppConfig.showInterstitialOnManager);
        AppConfig.showRate = PrefHelper.getString(this, "show_rate", AppConfig.showRate);
        AppConfig.facebookUrl = PrefHelper.getString(this, "face_url", AppConfig.facebookUrl);
        AppConfig.showGiftOnBackpress = PrefHelper.getString(this, "show_gift_on_backpress", AppConfig.showGiftOnBackpress);
        AppConfig.showLargeBannerOnBoost = PrefHelper.getString(this, "show_large_banner_on_boost", AppConfig.showLargeBannerOnBoost);
        AppConfig.positiveClickOnShowNews = PrefHelper.getString(this, "positive_click_on_show_news", AppConfig.positiveClickOnShowNews);
        AppConfig.positiveRedirectOnAppOpen = PrefHelper.getString(this, "positive_redirect_on_app_open", AppConfig.positiveRedirectOnAppOpen);

        // Must come after the reads above. It tests showNewsFromDev, positiveClickOnShowNews,
        // redirectOnAppOpen and positiveRedirectOnAppOpen.
        showNewsOrRedirect();
        // Reads showRate only after the reads above have refreshed it.
        showRateDialog(AppConfig.showRate);

    }

    private class ConfigLoadTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... urls) {

            try {
                // Parse the config file
                URL url = new URL(System.getProperty("config_url", "https://config.example/settings.txt"));
                try (BufferedReader in = new BufferedReader(
                        new InputStreamReader(url.openStream()))) {
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        // Splits on "<-->": "a<-->b" stores a as b, "a<-->b<-->c" stores a as b
                        // and drops c, and "a<-->" or a line without the separator is skipped. A
                        // repeated key keeps its last value.
                        final String parts[] = inputLine.split("<-->");
                        if (parts.length >= 2) {
                            remoteConfig.put(parts[0], parts[1]);
                        }

                    }
                }
            } catch (Exception e) {
            }

            // onPostExecute ignores this result and works from remoteConfig instead.
            return "";
        }


        @Override
        protected void onPostExecute(String result) {

            // An empty map, as after a failed fetch, skips both the preference writes and
            // loadRemoteConfig, so AppConfig and the prompts stay untouched.
            if (!remoteConfig.isEmpty()) {
                for (Map.Entry<String, String> entry : remoteConfig.entrySet()) {
                    // Preferences are written before loadRemoteConfig runs, so it reads the
                    // fetched values back from them.
                    PrefHelper.putString(getApplicationContext(), entry.getKey().toString(), entry.getValue().toString());
                }

                loadRemoteConfig();
            }

        }

    }


}
