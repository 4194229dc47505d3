package com.h2.freeantivirus.antivirus;

import static org.junit.Assert.assertEquals;

import com.h2.freeantivirus.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SignatureMatchingTest {
    private static final String DEX = "dex\n035\0";
    private static final String ELF = "\u007fELF\2\1\1\0";

    @Before
    public void setUp() {
        ScanEngine.signatures = null;
        ScanEngine.extraSignatures = null;
        // The static sets are cleared first, so no set from another test remains when init runs.
        ScanEngine.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ScanEngine.release();
    }

    /** A dex or ELF file is matched only against the signatures of its own type; other files never match. */
    @Test
    public void plainFilesMatchTheirOwnType() throws IOException {
        assertEquals(1, SignatureMatcher.match(file("a.dex", DEX + "code " + TestSupport.DEX_THREAT + " end")));
        assertEquals(4, SignatureMatcher.match(file("a.so", ELF + "code " + TestSupport.ELF_THREAT + " end")));
        assertEquals(0, SignatureMatcher.match(file("b.dex", DEX + TestSupport.ELF_THREAT)));
        assertEquals(0, SignatureMatcher.match(file("b.so", ELF + TestSupport.DEX_THREAT)));
        assertEquals(0, SignatureMatcher.match(file("c.txt", "text " + TestSupport.DEX_THREAT + TestSupport.ELF_THREAT)));
        assertEquals(0, SignatureMatcher.match(file("clean.dex", DEX + "clean code")));
    }

    /** An APK is matched by its classes*.dex against dex signatures and by lib/<abi>/*.so against ELF ones. */
    @Test
    public void apkEntriesMatchTheirOwnType() throws IOException {
        assertEquals(1, ScanEngine.scan(TestSupport.writeApk("bad", TestSupport.DEX_THREAT).getPath()));
        assertEquals(0, ScanEngine.scan(TestSupport.writeApk("clean", null).getPath()));
        assertEquals(4, ScanEngine.scan(apk("native", "lib/arm64-v8a/x.so", ELF + TestSupport.ELF_THREAT)));
        assertEquals(0, ScanEngine.scan(apk("dexInSo", "lib/arm64-v8a/x.so", ELF + TestSupport.DEX_THREAT)));
        assertEquals(0, ScanEngine.scan(apk("elfInDex", "classes2.dex", DEX + TestSupport.ELF_THREAT)));
        assertEquals(0, ScanEngine.scan(apk("asset", "assets/x.dex", DEX + TestSupport.DEX_THREAT)));
    }

    /** A pattern that straddles the 64 KiB read block is still found, in a file and in an APK entry. */
    @Test
    public void patternAcrossBlockBoundaryIsFound() throws IOException {
        StringBuilder content = new StringBuilder(DEX);
        // DEX is 8 characters, so the padding stops at length 65526; the 32-character marker then
        // spans bytes 65526 to 65557, 10 before the 65536 boundary and 22 after it.
        while (content.length() < 64 * 1024 - 10) {
            content.append('x');
        }
        content.append(TestSupport.DEX_THREAT).append("tail");
        assertEquals(1, ScanEngine.scan(file("big.dex", content.toString())));
        // The same content stored as classes2.dex checks the boundary case when reading from an
        // APK entry as well.
        assertEquals(1, ScanEngine.scan(apk("big", "classes2.dex", content.toString())));
    }

    /** A missing file, a folder, a broken archive or no path at all gives 0 instead of failing. */
    @Test
    public void unreadableFilesGiveNoMatch() throws IOException {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        assertEquals(0, ScanEngine.scan(new File(dir, "missing.apk").getPath()));
        assertEquals(0, ScanEngine.scan(dir.getPath()));
        // The broken archive holds the marker, yet it must give 0 rather than throwing.
        assertEquals(0, ScanEngine.scan(file("broken.apk", "PK\3\4" + TestSupport.DEX_THREAT)));
        assertEquals(0, ScanEngine.scan(null));
    }

    /**
     * Writes with ISO-8859-1, so each char becomes one byte; returns the path because the scan
     * methods take a string.
     */
    private static String file(String name, String content) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return file.getPath();
    }

    private static String apk(String name, String entry, String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Every generated APK also carries a clean classes.dex first, so the result depends
            // only on the second entry.
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write((DEX + "clean code").getBytes(StandardCharsets.ISO_8859_1));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(content.getBytes(StandardCharsets.ISO_8859_1));
            zip.closeEntry();
        }
        // ISO-8859-1 maps each of the 256 byte values to one char and back, so turning the zip
        // bytes into a string and writing them through file() keeps them unchanged.
        return file(name + ".apk", bytes.toString("ISO-8859-1"));
    }
}
