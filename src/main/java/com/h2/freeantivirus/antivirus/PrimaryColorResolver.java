/*
 * Keeps the app's scan history in one SQLite database with four tables. Threat rows go in through
 * toValues and come out through fromCursor, and both must follow the order of THREAT_COLUMNS. The
 * threat list and the latest-threat table share one schema. Single values, such as the last safe
 * package and the removed counts, live in the info table as name/value text pairs, written by
 * putInfo and read by getInfo. Every write that replaces rows runs its delete and insert in one
 * transaction, so a failed insert leaves the old rows in place.
 */
package com.h2.freeantivirus.antivirus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's scan-history store, despite its name: the threats found (the threat list and the
 * latest threat found at install), the last scan's summary, the last package marked safe and the
 * counts of removed threats.
 */
public class PrimaryColorResolver extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "scan_history.db";
    /**
     * onUpgrade does nothing, so raising this number on its own leaves the existing tables as they
     * are.
     */
    private static final int DATABASE_VERSION = 1;

    /** The threat list that MaliciousResultAct shows; one row per package and location. */
    private static final String TABLE_THREATS = "threats";
    /** One row: the latest threat found at install, which the remove dialog shows. */
    private static final String TABLE_LATEST_THREAT = "latest_threat";
    /** One row: the summary of the last scan. */
    private static final String TABLE_SUMMARY = "scan_summary";
    /** Named values: the last safe package and the removed counts. */
    private static final String TABLE_INFO = "info";

    private static final String COL_MALWARE_TYPE = "malware_type";
    private static final String COL_PACKAGE = "package_name";
    private static final String COL_VERSION = "version";
    private static final String COL_KIND = "kind";
    private static final String COL_LOCATION = "location";
    private static final String COL_APP_NAME = "app_name";
    private static final String COL_DETECTED_DATE = "detected_date";
    /**
     * This is the column order that fromCursor reads by index, from 0 (malware type) to 6 (date);
     * reordering one without the other mixes up the fields.
     */
    private static final String[] THREAT_COLUMNS = {COL_MALWARE_TYPE, COL_PACKAGE, COL_VERSION, COL_KIND,
        COL_LOCATION, COL_APP_NAME, COL_DETECTED_DATE};

    private static final String KEY_LAST_SAFE_PACKAGE = "last_safe_package";
    private static final String KEY_REMOVED_LAST = "removed_last";
    private static final String KEY_REMOVED_TOTAL = "removed_total";

    public PrimaryColorResolver(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both threat tables are built from this one column list, so the same THREAT_COLUMNS query
        // and fromCursor work on either table.
        String threatColumns = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_MALWARE_TYPE + " TEXT, "
            + COL_PACKAGE + " TEXT, " + COL_VERSION + " TEXT, " + COL_KIND + " INTEGER, " + COL_LOCATION + " TEXT, "
            + COL_APP_NAME + " TEXT, " + COL_DETECTED_DATE + " TEXT)";
        db.execSQL("CREATE TABLE " + TABLE_THREATS + threatColumns);
        db.execSQL("CREATE TABLE " + TABLE_LATEST_THREAT + threatColumns);
        db.execSQL("CREATE TABLE " + TABLE_SUMMARY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, scanned INTEGER, "
            + "infected INTEGER, removed INTEGER, state TEXT, scan_date TEXT)");
        // name is the primary key, which lets putInfo's CONFLICT_REPLACE overwrite a value in
        // place.
        db.execSQL("CREATE TABLE " + TABLE_INFO + " (name TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 0 when no threat is stored, else 1. */
    public int getStatus() {
        // Any stored threat gives 1, whatever the count: for example, 5 threats gives 1.
        return getThreatCount() == 0 ? 0 : 1;
    }

    public int getThreatCount() {
        // Counts only the threat list, not the latest-threat table.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_THREATS);
    }

    /**
     * Adds a threat found by a scan to the threat list. A threat already listed for the same
     * package, kind and location is replaced, so a threat found again is listed once.
     */
    public void saveScanResult(ThreatItem threat) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // IFNULL turns stored nulls into '' and nonNull does the same to the arguments. This
            // lets a threat with a null package or location still match its earlier row, because a
            // plain SQL '=' never matches null.
            db.delete(TABLE_THREATS, "IFNULL(" + COL_PACKAGE + ", '') = ? AND " + COL_KIND + " = ? AND IFNULL("
                    + COL_LOCATION + ", '') = ?",
                new String[]{nonNull(threat.getPackageName()), String.valueOf(threat.getKind()), nonNull(threat.getLocation())});
            // The new row gets a fresh _id, so a threat that is found again moves to the end of
            // the oldest-first list.
            db.insert(TABLE_THREATS, null, toValues(threat));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Records the threat just found at install as the latest one (see loadLatestThreat). */
    public void saveThreat(ThreatItem threat) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Clearing the table first keeps it at no more than one row.
            db.delete(TABLE_LATEST_THREAT, null, null);
            db.insert(TABLE_LATEST_THREAT, null, toValues(threat));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The threat list, oldest first. */
    public List<ThreatItem> loadThreats() {
        List<ThreatItem> threats = new ArrayList<>();
        // Orders by _id, which is insert order, so the oldest threat comes first.
        Cursor cursor = getReadableDatabase().query(TABLE_THREATS, THREAT_COLUMNS, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                threats.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return threats;
    }

    /** The latest threat saved with saveThreat, or null when there is none. */
    public ThreatItem loadLatestThreat() {
        // "_id DESC" with a limit of 1 takes the newest row, although saveThreat never leaves more
        // than one.
        Cursor cursor = getReadableDatabase().query(TABLE_LATEST_THREAT, THREAT_COLUMNS, null, null, null, null,
            "_id DESC", "1");
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** Deletes every threat record of this package (for a file: of this file name). */
    public void deleteThreat(String packageName) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {nonNull(packageName)};
        // Deletes from both tables, so a removed package no longer shows in the list or as the
        // latest threat; a null name becomes '' and matches rows whose package is null.
        db.delete(TABLE_THREATS, "IFNULL(" + COL_PACKAGE + ", '') = ?", args);
        db.delete(TABLE_LATEST_THREAT, "IFNULL(" + COL_PACKAGE + ", '') = ?", args);
    }

    /** Replaces the last scan's summary. */
    public void saveScanSummary(int scanned, int infected, int removed, String state, String date) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("scanned", scanned);
        values.put("infected", infected);
        values.put("removed", removed);
        values.put("state", state);
        values.put("scan_date", date);
        db.beginTransaction();
        try {
            // Same delete-then-insert pattern as saveThreat, so the summary table holds at most
            // one row.
            db.delete(TABLE_SUMMARY, null, null);
            db.insert(TABLE_SUMMARY, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The last scan's date and scanned count, or null before the first scan. */
    public ScanResult getLastScanResult() {
        Cursor cursor = getReadableDatabase().query(TABLE_SUMMARY, new String[]{"scan_date", "scanned"}, null, null,
            null, null, "_id DESC", "1");
        try {
            // Column indexes follow the projection: 0 is scan_date and 1 is scanned.
            return cursor.moveToFirst() ? new ScanResult(cursor.getString(0), cursor.getInt(1)) : null;
        } finally {
            cursor.close();
        }
    }

    /** Records the package last found clean at install. */
    public void markSafe(String packageName) {
        putInfo(KEY_LAST_SAFE_PACKAGE, packageName);
    }

    /** The package last marked safe, or null. */
    public String getLastSafePackage() {
        return getInfo(KEY_LAST_SAFE_PACKAGE);
    }

    /** Stores how many threats were removed in the last visit of the threat list. */
    public void saveRemovedCount(int count) {
        putInfo(KEY_REMOVED_LAST, String.valueOf(count));
    }

    /** Adds the threats removed in the last visit of the threat list to the running total. */
    public void logRemovedCount(int count) {
        String total = getInfo(KEY_REMOVED_TOTAL);
        // Values are stored as text, so the total is parsed and formatted on every call. For
        // example, a stored "4" plus a count of 3 stores "7"; with nothing stored, the total
        // starts from 0.
        putInfo(KEY_REMOVED_TOTAL, String.valueOf((total == null ? 0 : Integer.parseInt(total)) + count));
    }

    private void putInfo(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        // Replaces any row with the same name, so each key holds exactly one value.
        getWritableDatabase().insertWithOnConflict(TABLE_INFO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private String getInfo(String name) {
        Cursor cursor = getReadableDatabase().query(TABLE_INFO, new String[]{"value"}, "name = ?", new String[]{name},
            null, null, null);
        try {
            // Returns null both when the key was never set and when its value was stored as null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static ContentValues toValues(ThreatItem threat) {
        ContentValues values = new ContentValues();
        values.put(COL_MALWARE_TYPE, threat.getMalwareType());
        values.put(COL_PACKAGE, threat.getPackageName());
        values.put(COL_VERSION, threat.getVersion());
        values.put(COL_KIND, threat.getKind());
        values.put(COL_LOCATION, threat.getLocation());
        values.put(COL_APP_NAME, threat.getAppName());
        values.put(COL_DETECTED_DATE, threat.getDetectedDate());
        return values;
    }

    private static ThreatItem fromCursor(Cursor cursor) {
        // Reads by position in THREAT_COLUMNS order; index 3 is the kind, read as an int.
        return new ThreatItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3),
            cursor.getString(4), cursor.getString(5), cursor.getString(6));
    }

    private static String nonNull(String value) {
        // Maps null to '' to match the IFNULL(..., '') side of the delete queries.
        return value == null ? "" : value;
    }
}
