/*
 * Tests the gift screen, which loads a JSON list from the address in the gift_list_url system
 * property. The first test serves the sample files over a local HttpServer and reaches the screen
 * through the main screen's menu. The second writes a list into the cache directory and points the
 * property at it as a file URI, then at a server that has been stopped. Each tab is a ViewPager
 * fragment holding a RecyclerView, whose rows the helpers page and names read. tearDown clears the
 * property so no test inherits another's address.
 */
package com.h2.freeantivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tall h1600dp screen gives each page's RecyclerView room to lay out all of its rows as child
 * views, which names reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class GiftActivityTest {

    private Application app;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server from serveSamples runs for every test. Addresses are built from it with
        // TestSupport.url, and tearDown stops it.
        server = TestSupport.serveSamples();
    }

    @After
    public void tearDown() {
        System.clearProperty("gift_list_url");
        server.stop(0);
        // ImageLoader is a process-wide singleton, so destroying it keeps one test's loader state
        // out of the next.
        ImageLoader.getInstance().destroy();
    }

    /** The gift menu item opens the gift screen with featured / apps / games tabs, covers, and Install opens the address. */
    @Test
    public void giftMenuOpensTabsWithCoversAndInstallOpensAddress() throws Exception {
        // Set before the main screen starts, so the gift list is fetched from the local server.
        System.setProperty("gift_list_url", TestSupport.url(server, "gifts.json"));
        // With no active network the main screen's own config fetch stays out of the picture. The
        // gift list still loads, so its fetch is not held back by this network state.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity_ main = TestSupport.launchMain();
        main.findViewById(R.id.action_card_giftcard).performClick();
        // The menu click is recorded on the application's shadow, and the gift screen is then
        // built from that Intent.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(GiftActivity_.class.getName(), open.getComponent().getClassName());

        GiftActivity_ gifts = Robolectric.buildActivity(GiftActivity_.class, open).setup().get();
        final TabLayout tabs = (TabLayout) gifts.findViewById(R.id.tabLayout);
        // Waiting for the game tab's rows as well as three tabs means every page is filled before
        // the exact lists are compared. names gives an empty list while a page is missing, so the
        // condition simply stays false.
        TestSupport.waitFor(5000, () -> tabs.getTabCount() == 3 && !names(gifts, 2).isEmpty());
        assertEquals(app.getString(R.string.featured), tabs.getTabAt(0).getText());
        assertEquals(app.getString(R.string.apps), tabs.getTabAt(1).getText());
        assertEquals(app.getString(R.string.game), tabs.getTabAt(2).getText());
        assertEquals(Arrays.asList("Featured app 1", "Featured app 2", "Featured app 3"), names(gifts, 0));
        assertEquals(Arrays.asList("App 1", "App 2", "App 3"), names(gifts, 1));
        assertEquals(Arrays.asList("Game 1", "Game 2", "Game 3"), names(gifts, 2));

        // The first row of the featured page, whose cover image arrives from the local server
        // after the row is shown.
        final ImageView cover = page(gifts, 0).getChildAt(0).findViewById(R.id.imgCoverGift);
        TestSupport.waitFor(5000, () -> cover.getDrawable() != null);
        page(gifts, 0).getChildAt(0).findViewById(R.id.btnInstall).performClick();
        Intent install = shadowOf(gifts).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // Install starts a view Intent whose data is the address given for that item in the sample
        // list.
        assertEquals("https://www.example.com/apps/featured_app_1", install.getDataString());
    }

    /** Categories: "featured" and "app" have their own tabs, anything else is a game; an unreachable list gives no tabs. */
    @Test
    public void categoriesSortIntoTabsAndUnreachableListGivesNoTabs() throws Exception {
        File list = new File(app.getCacheDir(), "gifts.json");
        // Category matching is exact: only featured and app get their own tabs. Featured with a
        // capital F, apps, game and a missing category all land on the game tab. Within a tab, the
        // order follows the file.
        Files.write(list.toPath(), ("[{\"name\":\"F\",\"category\":\"featured\"},{\"name\":\"G1\",\"category\":\"Featured\"},"
            + "{\"name\":\"A\",\"category\":\"app\"},{\"name\":\"G2\"},{\"name\":\"G3\",\"category\":\"apps\"},"
            + "{\"name\":\"G4\",\"category\":\"game\"}]").getBytes(StandardCharsets.UTF_8));
        // toURI gives a file URI, so this list is read from disk rather than over HTTP.
        System.setProperty("gift_list_url", list.toURI().toString());
        GiftActivity_ gifts = Robolectric.buildActivity(GiftActivity_.class).setup().get();
        TestSupport.waitFor(5000, () -> !names(gifts, 2).isEmpty());
        assertEquals(Arrays.asList("F"), names(gifts, 0));
        assertEquals(Arrays.asList("A"), names(gifts, 1));
        assertEquals(Arrays.asList("G1", "G2", "G3", "G4"), names(gifts, 2));

        // The address is taken while the server still runs; the server is then stopped, so nothing
        // answers at that address.
        String unreachable = TestSupport.url(server, "gifts.json");
        server.stop(0);
        System.setProperty("gift_list_url", unreachable);
        GiftActivity_ none = Robolectric.buildActivity(GiftActivity_.class).setup().get();
        // The latest dialog is the one shown while the list loads. It must be showing right after
        // setup and be dismissed once the fetch fails, leaving the TabLayout with no tabs.
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        TestSupport.waitFor(5000, () -> !hud.isShowing());
        assertEquals(0, ((TabLayout) none.findViewById(R.id.tabLayout)).getTabCount());
    }

    /**
     * Returns null while the ViewPager has no adapter, or the fragment getItem returns for that
     * tab has no view yet. This lets the waitFor conditions poll before the pages exist.
     */
    private static RecyclerView page(GiftActivity_ activity, int tab) {
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewPagerMain)).getAdapter();
        View view = pages == null ? null : pages.getItem(tab).getView();
        return view == null ? null : (RecyclerView) view.findViewById(R.id.recyclerviewGift);
    }

    /**
     * Gathers tvNameGift texts in child order. A null page gives an empty list, which the callers
     * treat as not ready.
     */
    private static List<String> names(GiftActivity_ activity, int tab) {
        List<String> names = new ArrayList<>();
        RecyclerView page = page(activity, tab);
        for (int i = 0; page != null && i < page.getChildCount(); i++) {
            names.add(((TextView) page.getChildAt(i).findViewById(R.id.tvNameGift)).getText().toString());
        }
        return names;
    }
}
