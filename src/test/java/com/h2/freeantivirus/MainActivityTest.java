/*
 * Covers the main screen's tabs, menu, background service start, drawer, back handling and drawer
 * rows. setUp removes the active network and sets the AppConfig static fields these tests read.
 * Those fields are shared process-wide, and a fetched config also writes them, so each test must
 * start from known values. openDrawer and settle drive the DrawerLayout's animation by hand: the
 * main looper advances in 16 ms steps, with computeScroll after each, so the drawer reaches its
 * end position without real time passing.
 */
package com.h2.freeantivirus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;

import com.h2.freeantivirus.applock.SplashAppLockActivity_;
import com.h2.freeantivirus.dialog.AppConfig;
import com.h2.freeantivirus.screens.BaseNavigationFragment;
import com.h2.freeantivirus.service.BackgroundMainService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // No network: the remote config is RemoteConfigTest's subject.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // 0 is the default for these tests; the first test sets it to 1 before launching so it can
        // see the gift screen after leaving.
        AppConfig.showGiftOnBackpress = "0";
        // These values are what drawerRowsStartTheirIntents expects to find in the page, share and
        // feedback Intents.
        AppConfig.facebookUrl = "https://www.facebook.com/";
        AppConfig.developerEmail = "support@example.com";
        AppConfig.emailSubject = "Feedback";
        AppConfig.emailBody = "";
    }

    private static void openDrawer(MainActivity_ activity) {
        // A click on the toolbar's home item is how these tests open the drawer.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(activity);
    }

    private static void settle(MainActivity_ activity) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        // 100 steps of 16 ms give 1.6 seconds of simulated time. Each computeScroll call moves the
        // drawer on, so with fewer steps it could still be mid-animation when checked.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    /** Four tabs, drawer, options menu, service started once, back closes the drawer, two presses leave to the gift screen. */
    @Test
    public void startShowsTabsDrawerMenuAndLeavesInTwoBackPresses() {
        // Read when the last back press leaves, so it is set before the launch.
        AppConfig.showGiftOnBackpress = "1";
        MainActivity_ activity = TestSupport.launchMain();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = String.valueOf(tabs.getTabAt(i).getText());
        }
        assertArrayEquals(new String[] {"RAM", "Quick Scan", "Cache", "Full Scan"}, titles);
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.viewPagerMain)).getAdapter().getCount());
        // The toolbar is looked up by appcompat's action_bar id to reach the menu it shows.
        Menu menu = ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        assertTrue(menu.findItem(R.id.action_card_giftcard).isVisible());
        assertFalse(menu.findItem(R.id.action_delete_cache).isVisible());
        // getNextStartedService consumes the recorded start, so the null after the second launch
        // means that launch started no service.
        assertEquals(BackgroundMainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        TestSupport.launchMain();
        assertNull(shadowOf(app).getNextStartedService());

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        openDrawer(activity);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // With the drawer open, the first back press only closes it. The second shows the
        // double_back toast and stays open; the third finishes and, with showGiftOnBackpress at 1,
        // starts the gift screen.
        activity.onBackPressed();
        settle(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.double_back), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(GiftActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A recreated main screen keeps one screen on each tab: back still takes two presses to leave. */
    @Test
    public void recreatedMainKeepsOneScreenPerTab() {
        // setup runs the full start-up, and recreate then rebuilds the activity from its saved
        // state, as on a configuration change.
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        controller.recreate();
        MainActivity_ activity = controller.get();
        int pages = 0;
        // Counts the four tab containers. Each must hold exactly one child back stack entry and an
        // added currentFragment after recreation, and back must then give the double_back toast on
        // the first press.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof BaseNavigationFragment) {
                pages++;
                assertEquals(1, page.getChildFragmentManager().getBackStackEntryCount());
                assertTrue(((BaseNavigationFragment) page).currentFragment.isAdded());
            }
        }
        assertEquals(4, pages);
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.double_back), ShadowToast.getTextOfLatestToast());
    }

    /** Each drawer row starts its screen, page, share, store or feedback mail. */
    @Test
    public void drawerRowsStartTheirIntents() {
        MainActivity_ activity = TestSupport.launchMain();
        openDrawer(activity);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerviewDrawer);
        // The list is measured and laid out by hand at 600 by 3000 pixels so every row gets a view
        // holder; findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 3000);
        Intent[] started = new Intent[8];
        for (int i = 0; i < 8; i++) {
            // Clicks adapter positions 1 to 8, skipping position 0, and takes each click's Intent
            // from the activity's shadow in the same order.
            list.findViewHolderForAdapterPosition(i + 1).itemView.performClick();
            started[i] = shadowOf(activity).getNextStartedActivity();
        }
        // The first four rows start activities. Row 5 opens the page address as a view Intent, and
        // row 6 shares the web store address as text. Row 7 opens the market URI. Row 8 starts a
        // chooser wrapping a send Intent filled from AppConfig's email fields.
        Class<?>[] screens = {SplashAppLockActivity_.class, AppManagerActivity_.class, CallBlockActivity_.class,
            SettingActivity_.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
        }
        // Both store addresses end in this path, built from the app's own package name.
        String store = "details?id=" + app.getPackageName();
        assertEquals(Intent.ACTION_VIEW, started[4].getAction());
        assertEquals("https://www.facebook.com/", started[4].getDataString());
        assertEquals(Intent.ACTION_SEND, started[5].getAction());
        assertEquals("https://play.google.com/store/apps/" + store, started[5].getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("market://" + store, started[6].getDataString());
        assertEquals(Intent.ACTION_CHOOSER, started[7].getAction());
        Intent mail = started[7].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
