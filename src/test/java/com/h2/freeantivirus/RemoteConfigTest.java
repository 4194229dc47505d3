/*
 * Tests the remote config that the main screen fetches from the address in the config_url system
 * property. Each key<-->value line is stored in the MyPreferences preferences and copied into
 * AppConfig's static fields, which then drive the news dialog, the redirect and the rate dialog.
 * serve starts a local HttpServer that answers every path with one body and counts requests, so a
 * test can tell whether any fetch took place. setUp resets the AppConfig fields the served files
 * change, since they are static and outlive each test.
 */
package com.h2.freeantivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.h2.freeantivirus.dialog.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    /**
     * Incremented on the server's thread and read on the test thread, hence atomic; each test
     * instance starts from 0.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private Application app;
    private SharedPreferences prefs;
    private HttpServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The same preferences file the fetched values are written to, so the test can read them
        // back.
        prefs = app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // The fields that the served files change.
        AppConfig.showNewsFromDev = "0";
        AppConfig.newsTitle = "News from the developer";
        AppConfig.newsMessage = "Thank you for using the app.";
        AppConfig.storeUrl = "https://www.example.com/apps";
        AppConfig.redirectOnAppOpen = "0";
        AppConfig.showRate = "0";
        AppConfig.showGiftOnBackpress = "0";
        AppConfig.positiveClickOnShowNews = "0";
        AppConfig.positiveRedirectOnAppOpen = "0";
        AppConfig.emailBody = "";
    }

    @After
    public void tearDown() {
        System.clearProperty("config_url");
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves the body as the config file and points the app at it. */
    private void serve(String body) throws Exception {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port; TestSupport.url builds the address from the
        // running server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // The length is sent up front, and closing the body stream through try ends each
            // exchange.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("config_url", TestSupport.url(server, "settings.txt"));
    }

    private static String message(Dialog dialog) {
        // Alert dialogs show their text in the android.R.id.message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The sample config is fetched, stored and applied (flags, news dialog). */
    @Test
    public void sampleConfigIsStoredAndApplied() throws Exception {
        server = TestSupport.serveSamples();
        System.setProperty("config_url", TestSupport.url(server, "settings.txt"));
        TestSupport.launchMain();
        // show_rate is one of the keys the sample file sets, so its arrival in the preferences
        // means the fetch has been stored.
        TestSupport.waitFor(10000, () -> prefs.contains("show_rate"));
        assertEquals("1", prefs.getString("show_gift_on_backpress", null));
        assertEquals("support@example.com", prefs.getString("feedback_email", null));
        assertEquals("1", AppConfig.showGiftOnBackpress);
        assertEquals("1", AppConfig.showRate);
        Dialog news = ShadowDialog.getLatestDialog();
        assertTrue(news.isShowing());
        assertEquals("Take a look at our other apps?", message(news));
    }

    /** Lines without the separator and "key<-->" are skipped, "a<-->b<-->c" keeps a->b, a repeated key's last value wins. */
    @Test
    public void configLinesFollowTheParsingRules() throws Exception {
        // Trace: plain line has no separator and empty<--> has no value, so both are skipped.
        // size<-->b<-->c stores b. show_news_from_dev appears as 0, then 1, and ends as 1.
        serve("plain line\nsize<-->b<-->c\nempty<-->\nshow_news_from_dev<-->0\nnews_dialog_title<-->Hello\n"
            + "show_news_from_dev<-->1\n");
        TestSupport.launchMain();
        TestSupport.waitFor(10000, () -> prefs.contains("news_dialog_title"));
        assertFalse(prefs.contains("plain line"));
        assertFalse(prefs.contains("empty"));
        assertEquals("b", prefs.getString("size", null));
        assertEquals("1", prefs.getString("show_news_from_dev", null));
        assertEquals("1", AppConfig.showNewsFromDev);
        assertEquals("Hello", AppConfig.newsTitle);
        // The file sets a title but no message, so the dialog, shown because the flag is 1, keeps
        // the default message from setUp.
        assertEquals("Thank you for using the app.", message(ShadowDialog.getLatestDialog()));
    }

    /** The news dialog comes before the redirect; each runs once (accepted news, done redirect); show_rate arms the rate dialog. */
    @Test
    public void newsRedirectAndRateFlagsAreApplied() throws Exception {
        serve("show_news_from_dev<-->1\nredirect_on_app_open<-->1\npackage_moreapps<-->https://apps.example/more\n"
            + "show_rate<-->1\n");
        TestSupport.launchMain();
        TestSupport.waitFor(10000, () -> ShadowDialog.getLatestDialog() != null);
        // Nothing is started while the news dialog waits, so the redirect comes only after it.
        assertNull(shadowOf(app).getNextStartedActivity());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
            .getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://apps.example/more", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals("1", prefs.getString("positive_click_on_show_news", null));

        // Clearing the recorded dialogs lets the null below prove that the second launch showed
        // none.
        ShadowDialog.reset();
        TestSupport.launchMain();
        // On the second launch the accepted news is not shown again; the redirect opens the
        // address and records positive_redirect_on_app_open.
        TestSupport.waitFor(10000, () -> prefs.contains("positive_redirect_on_app_open"));
        assertNull(ShadowDialog.getLatestDialog());
        Intent redirect = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, redirect.getAction());
        assertEquals("https://apps.example/more", redirect.getDataString());

        // On the third launch neither news nor redirect fires, and show_rate brings up the rate
        // dialog instead.
        TestSupport.launchMain();
        TestSupport.waitFor(10000, () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.strRateMessage), message(rate));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Without a network nothing is fetched; a file with no valid line changes nothing stored or applied. */
    @Test
    public void noNetworkOrNoValidLineKeepsTheConfig() throws Exception {
        // AsyncTask work now runs on the calling thread, so any fetch made through it is finished
        // before launchMain returns, and requests can be read at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A stored 1 that, as the checks below show, is not copied into AppConfig when the fetched
        // file has no valid line; no news dialog appears either.
        prefs.edit().putString("show_news_from_dev", "1").commit();
        serve("no separator\nkey<-->\n");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network is kept so it can be restored for the second launch.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        TestSupport.launchMain();
        assertEquals(0, requests.get());

        shadowOf(cm).setActiveNetworkInfo(network);
        TestSupport.launchMain();
        // Exactly one request once a network is present. Both lines are invalid, so key stays
        // unstored and AppConfig keeps its setUp value.
        assertEquals(1, requests.get());
        assertFalse(prefs.contains("key"));
        assertEquals("0", AppConfig.showNewsFromDev);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
