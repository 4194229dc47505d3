/*
 * Finds which malware signature, if any, a file contains. init loads the two signature lists into
 * shared static fields and counts its users, and release frees the lists when that count drops to
 * zero; scan needs init to have run. scan reads the first four bytes to choose a route: an archive
 * is walked entry by entry in scanArchive, and a bare dex or ELF file goes to matchFile. Both
 * routes end in match, which streams the bytes through a buffer and returns the id of the first
 * signature whose pattern occurs.
 */
package com.h2.freeantivirus.antivirus;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Matches files against the malware signatures. An APK (a zip) is matched by its classes*.dex
 * entries against the dex signatures and by its native libraries (lib/**.so) against the ELF
 * signatures; any other file by its own type.
 */
public final class ScanEngine {
    /** "dex\n", the first four bytes of a dex file, as a little-endian int. */
    public static final int DEX_MAGIC = 175662436;
    /** "\x7fELF", the first four bytes of an ELF file (native code), as a little-endian int. */
    public static final int ELF_MAGIC = 1179403647;
    /** "PK\3\4", the first four bytes of a zip archive such as an APK, as a little-endian int. */
    public static final int ZIP_MAGIC = 0x04034b50;

    /**
     * Size of one read block; match enlarges the buffer to twice the longest pattern when that is
     * bigger.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    /** The dex signatures. A caller may set both lists before init; init then keeps them. */
    public static volatile List<ThreatSignature> signatures;
    /** The ELF signatures. */
    public static volatile List<ThreatSignature> extraSignatures;

    // init and release calls are counted, so one user's release does not free the lists
    // another user is still scanning with.
    private static int users;
    /**
     * These record which lists init itself loaded, so release clears only those and leaves any
     * list a caller set.
     */
    private static List<ThreatSignature> loadedSignatures;
    private static List<ThreatSignature> loadedExtraSignatures;

    private ScanEngine() {
    }

    /** Loads the signatures from SignatureDb, unless a caller has already set both lists. */
    public static synchronized void init(Context context) {
        // The count goes up even when nothing is loaded, so every init needs a matching release.
        users++;
        // When both lists are already set, by a caller or by an earlier init, the database is not
        // opened.
        if (signatures != null && extraSignatures != null) {
            return;
        }
        SignatureDb db = new SignatureDb(context);
        try {
            // Builds the database from the asset the first time; a failure reaches the caller as
            // an IllegalStateException.
            db.createDatabase();
            db.openDatabase();
            if (signatures == null) {
                loadedSignatures = db.loadSignatures(DEX_MAGIC);
                signatures = loadedSignatures;
            }
            if (extraSignatures == null) {
                loadedExtraSignatures = db.loadSignatures(ELF_MAGIC);
                extraSignatures = loadedExtraSignatures;
            }
        } catch (IOException e) {
            throw new IllegalStateException("Unable to create the signature database", e);
        } finally {
            db.close();
        }
    }

    /** Ends one init; when the last user is done, frees the lists that init loaded. */
    public static synchronized void release() {
        // The guard keeps an extra release from driving the count below zero.
        if (users > 0) {
            users--;
        }
        if (users == 0) {
            // This is a reference comparison: a list a caller assigned after init is not the
            // loaded one, so it is kept.
            if (signatures == loadedSignatures) {
                signatures = null;
            }
            if (extraSignatures == loadedExtraSignatures) {
                extraSignatures = null;
            }
            loadedSignatures = null;
            loadedExtraSignatures = null;
        }
    }

    /**
     * Scans one file.
     *
     * @return the id of the signature found in the file, or 0 when none matches or the file
     * cannot be read
     */
    public static int scan(String path) {
        // Both volatile lists are read once at the start, so a release during the scan cannot swap
        // the lists under this call; the local references keep them alive until it ends.
        List<ThreatSignature> dexSignatures = signatures;
        List<ThreatSignature> elfSignatures = extraSignatures;
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        try {
            // A file shorter than four bytes reads as 0 and falls to the default branch.
            switch (readMagic(file)) {
                case ZIP_MAGIC:
                    return scanArchive(file, dexSignatures, elfSignatures);
                case DEX_MAGIC:
                    return matchFile(file, dexSignatures);
                case ELF_MAGIC:
                    return matchFile(file, elfSignatures);
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A missing file, an unreadable file and a broken archive all return 0, the same value
            // as no match.
            return 0;
        }
    }

    /** The first four bytes of the file as a little-endian int, or 0 when it is shorter. */
    private static int readMagic(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            int magic = 0;
            for (int i = 0; i < 4; i++) {
                int b = in.read();
                if (b < 0) {
                    return 0;
                }
                // Byte i goes to bits 8*i, so the first byte is the lowest (little-endian),
                // matching the constants above.
                magic |= b << (8 * i);
            }
            return magic;
        } finally {
            in.close();
        }
    }

    private static int scanArchive(File file, List<ThreatSignature> dexSignatures,
                                   List<ThreatSignature> elfSignatures) throws IOException {
        ZipFile zip = new ZipFile(file);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                String name = entry.getName();
                List<ThreatSignature> candidates;
                // Only top-level classes*.dex entries count, such as classes.dex or classes2.dex,
                // and a dex in a subfolder is skipped; native libraries may sit at any depth under
                // lib/.
                if (name.indexOf('/') < 0 && name.startsWith("classes") && name.endsWith(".dex")) {
                    candidates = dexSignatures;
                } else if (name.startsWith("lib/") && name.endsWith(".so")) {
                    candidates = elfSignatures;
                } else {
                    continue;
                }
                InputStream in = zip.getInputStream(entry);
                try {
                    int id = match(in, candidates);
                    // The first entry with a match ends the walk, and later entries are not read.
                    if (id > 0) {
                        return id;
                    }
                } finally {
                    in.close();
                }
            }
            return 0;
        } finally {
            // The finally block closes the zip on an early return as well.
            zip.close();
        }
    }

    private static int matchFile(File file, List<ThreatSignature> candidates) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return match(in, candidates);
        } finally {
            in.close();
        }
    }

    /**
     * Reads the stream in blocks and looks for each signature's pattern, keeping the tail of each
     * block so that a pattern split between two blocks is still found.
     */
    static int match(InputStream in, List<ThreatSignature> candidates) throws IOException {
        // No signatures for this file type means no match, so the stream is never read.
        if (candidates == null || candidates.isEmpty()) {
            return 0;
        }
        int longest = 0;
        for (ThreatSignature signature : candidates) {
            longest = Math.max(longest, signature.getPattern().length);
        }
        // The buffer is at least twice the longest pattern, so after keeping longest-1 bytes there
        // is still room to read more.
        byte[] buffer = new byte[Math.max(BUFFER_SIZE, 2 * longest)];
        int filled = 0;
        int read;
        // Keeps reading until the buffer is full before searching; a short read simply goes on
        // filling.
        while ((read = in.read(buffer, filled, buffer.length - filled)) > 0) {
            filled += read;
            if (filled < buffer.length) {
                continue;
            }
            int id = find(buffer, filled, candidates);
            if (id > 0) {
                return id;
            }
            // Keeps the last longest-1 bytes, because a pattern starting there cannot fit inside
            // this block and must be checked with the next one. For example, with longest = 8 and
            // a 65536-byte buffer, bytes 65529..65535 move to the front and reading resumes at
            // index 7.
            int keep = longest - 1;
            System.arraycopy(buffer, filled - keep, buffer, 0, keep);
            filled = keep;
        }
        // Searches whatever remains after the stream ends, including a partly filled buffer or a
        // stream shorter than one block.
        return find(buffer, filled, candidates);
    }

    private static int find(byte[] data, int length, List<ThreatSignature> candidates) {
        // Signatures are tried in list order, which is id order as loaded by SignatureDb, so when
        // several match, the first in the list wins.
        for (ThreatSignature signature : candidates) {
            if (indexOf(data, length, signature.getPattern()) >= 0) {
                return signature.getId();
            }
        }
        return 0;
    }

    private static int indexOf(byte[] data, int length, byte[] pattern) {
        outer:
        for (int i = 0; i <= length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
