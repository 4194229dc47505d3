/*
 * Helpers shared by the Robolectric tests: a polling wait that drives the main looper while
 * background threads run, a launcher-style start of the main screen, fake installed apps whose
 * code is a small zip with a marker in classes.dex, and a local HTTP server for files under
 * stubs/samples, addressed through url.
 */
package com.h2.freeantivirus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** What the tests share: waiting for the app's background work, test apps and a server for the sample files. */
public final class TestSupport {

    /** A marker that signatures.txt lists as signature 1 (dex). */
    public static final String DEX_THREAT = "EXAMPLE-ANDROID-TROJAN-SIGNATURE";
    /** A marker that signatures.txt lists as signature 4 (ELF). */
    public static final String ELF_THREAT = "EXAMPLE-LINUX-BACKDOOR-SIGNATURE";

    private TestSupport() {
    }

    /** Runs the main looper (and its delayed posts) until the condition holds; fails after the timeout. */
    public static void waitFor(long timeoutMillis, Callable<Boolean> condition) throws Exception {
        // The condition is evaluated before the deadline check, so one that is already true
        // returns at once, and one that turns true on the last pass still passes.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Advances the main looper's clock by 50 ms and runs what falls due, including delayed
            // posts; the real sleep then gives the app's background threads time to post their
            // results.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Starts the main screen as the launcher does: the app's launch intent. */
    public static MainActivity_ launchMain() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity_.class, launch).setup().get();
    }

    /** An APK: a zip whose classes.dex holds the marker after the dex magic (no marker: a clean app). */
    public static File writeApk(String name, String marker) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            // The entry is the 8-byte dex magic followed by the marker, or by "clean code" when
            // marker is null; a second call with the same name overwrites the file.
            zip.write(("dex\n035\0" + (marker == null ? "clean code" : marker)).getBytes(StandardCharsets.US_ASCII));
            zip.closeEntry();
        }
        return file;
    }

    /** Installs an app whose code is the given file. */
    public static PackageInfo installApp(String packageName, String label, File apk, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // Both source paths point at the given file, so anything that reads the installed app's
        // code reads that zip.
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        Application app = RuntimeEnvironment.getApplication();
        // Registers the package with Robolectric's package manager, so it shows up in
        // getInstalledPackages and in lookups by name.
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    /** Serves stubs/samples on this machine, as the remote servers would; the address ends with "/". */
    public static HttpServer serveSamples() throws IOException {
        final File root = new File("stubs/samples").getAbsoluteFile();
        // Port 0 lets the system choose a free port, read back later through getAddress(); backlog
        // 0 means the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request path, e.g. /x.apk, is resolved under stubs/samples; anything that is not
            // a regular file there gets 404 with no body.
            File file = new File(root, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The address of a file served by serveSamples. */
    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }
}
