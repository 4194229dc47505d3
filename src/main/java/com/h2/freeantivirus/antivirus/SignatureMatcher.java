/*
 * Forwards a path to ScanEngine.scan and returns its result unchanged; the class holds no state
 * and cannot be instantiated.
 */
package com.h2.freeantivirus.antivirus;

/**
 * The name BackgroundScanServices uses for ScanEngine's matching; see ScanEngine.scan.
 */
public final class SignatureMatcher {

    private SignatureMatcher() {
    }

    /** The id of the signature found in the file at path, or 0. ScanEngine.init must have run. */
    public static int match(String path) {
        return ScanEngine.scan(path);
    }
}
