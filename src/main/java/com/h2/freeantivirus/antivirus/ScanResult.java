/*
 * Holds the date and scanned count that PrimaryColorResolver.getLastScanResult reads from the
 * summary table; both are fixed when it is built.
 */
package com.h2.freeantivirus.antivirus;

/**
 * Summary of the last scan: the date it ran and how many items it scanned.
 */
public class ScanResult {
    private final String scanDate;
    private final int scannedCount;

    public ScanResult(String scanDate, int scannedCount) {
        this.scanDate = scanDate;
        this.scannedCount = scannedCount;
    }

    public String getScanDate() {
        return scanDate;
    }

    public int getScannedCount() {
        return scannedCount;
    }
}
