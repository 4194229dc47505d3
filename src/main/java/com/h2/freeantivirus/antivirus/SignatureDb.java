/*
 * Turns the signatures.txt asset into a SQLite table on first use and answers lookups from it.
 * createDatabase must run first: it fills the empty table from readAsset in one transaction.
 * openDatabase then keeps one readable handle, which db() reopens if it has been closed.
 * loadSignatures returns the rows for one file type with their patterns turned back into bytes,
 * and getThreatName maps a matched id to its name.
 */
package com.h2.freeantivirus.antivirus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The malware signature database. It is built on first use from the text asset signatures.txt
 * (lines "id|name|file type|pattern", the file type and the pattern in hex) and then read from
 * SQLite.
 */
public class SignatureDb extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "signatures.db";
    /**
     * When this number rises, onUpgrade drops the table and the next createDatabase refills it
     * from the asset.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String ASSET_NAME = "signatures.txt";
    private static final String TABLE = "signatures";
    private static final String COL_ID = "_id";
    private static final String COL_NAME = "name";
    private static final String COL_MAGIC = "magic";
    private static final String COL_PATTERN = "pattern";

    private final Context context;
    private SQLiteDatabase database;

    public SignatureDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the id from the asset line, not a generated one, so a repeated id makes
        // insertOrThrow fail.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY, " + COL_NAME + " TEXT NOT NULL, "
            + COL_MAGIC + " INTEGER NOT NULL, " + COL_PATTERN + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A new version ships new signatures: the table is rebuilt from the asset by createDatabase.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Fills the database from the asset unless it already holds the signatures.
     *
     * @throws IOException when the asset cannot be read or parsed, or the database cannot be written
     */
    public void createDatabase() throws IOException {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Any existing row means the table counts as filled; a partly filled table cannot
            // occur, because all rows go in within one transaction.
            if (DatabaseUtils.queryNumEntries(db, TABLE) > 0) {
                return;
            }
            // The whole asset is parsed before the transaction begins, so a bad line stops the
            // load with nothing written.
            List<ContentValues> rows = readAsset();
            db.beginTransaction();
            try {
                for (ContentValues row : rows) {
                    db.insertOrThrow(TABLE, null, row);
                }
                // Reached only after every insert succeeds; if insertOrThrow fails, this is
                // skipped and endTransaction rolls back all rows.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLException e) {
            // Wrapping the unchecked SQLException gives callers a single checked IOException for
            // both database and asset failures.
            throw new IOException("Unable to create the signature database", e);
        }
    }

    /** Opens the database for the lookups below. */
    public void openDatabase() {
        database = getReadableDatabase();
    }

    /**
     * The signatures for one file type.
     *
     * @param fileMagic the first four bytes of the file type as a little-endian int
     *                  (ScanEngine.DEX_MAGIC or ScanEngine.ELF_MAGIC)
     */
    public List<ThreatSignature> loadSignatures(int fileMagic) {
        List<ThreatSignature> signatures = new ArrayList<>();
        // Matches on the stored little-endian int, passed as its decimal string, and orders by id
        // so ScanEngine tries signatures in id order.
        Cursor cursor = db().query(TABLE, new String[]{COL_ID, COL_NAME, COL_MAGIC, COL_PATTERN},
            COL_MAGIC + " = ?", new String[]{String.valueOf(fileMagic)}, null, null, COL_ID);
        try {
            while (cursor.moveToNext()) {
                signatures.add(new ThreatSignature(cursor.getInt(0), cursor.getString(1), cursor.getInt(2),
                    ThreatSignature.parseHex(cursor.getString(3))));
            }
        } finally {
            cursor.close();
        }
        return signatures;
    }

    /** The threat name of the signature with this id, or null when there is none. */
    public String getThreatName(int id) {
        Cursor cursor = db().query(TABLE, new String[]{COL_NAME}, COL_ID + " = ?",
            new String[]{String.valueOf(id)}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private SQLiteDatabase db() {
        // Lets the lookups work even when openDatabase was never called or the handle has been
        // closed.
        if (database == null || !database.isOpen()) {
            openDatabase();
        }
        return database;
    }

    /** Reads and checks every signature line of the asset. */
    private List<ContentValues> readAsset() throws IOException {
        List<ContentValues> rows = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(ASSET_NAME), "UTF-8"));
        try {
            String line;
            int lineNumber = 0;
            while ((line = reader.readLine()) != null) {
                lineNumber++;
                line = line.trim();
                // Skipped lines are still counted in lineNumber, so error messages point at the
                // real line.
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                // split drops trailing empty strings, so a line with an empty pattern field, such
                // as "7|n|aabbccdd|", gives 3 fields and fails the count check.
                String[] fields = line.split("\\|");
                try {
                    if (fields.length != 4) {
                        throw new IllegalArgumentException("expected 4 fields");
                    }
                    byte[] magic = ThreatSignature.parseHex(fields[2].trim());
                    byte[] pattern = ThreatSignature.parseHex(fields[3].trim());
                    // The file type must be exactly four bytes so that it fits in an int.
                    if (magic.length != 4 || pattern.length == 0) {
                        throw new IllegalArgumentException("bad file type or empty pattern");
                    }
                    ContentValues row = new ContentValues();
                    // parseInt's NumberFormatException is an IllegalArgumentException, so a bad id
                    // is also reported with its line number.
                    row.put(COL_ID, Integer.parseInt(fields[0].trim()));
                    row.put(COL_NAME, fields[1].trim());
                    // The file type is stored as the little-endian int of its four bytes.
                    row.put(COL_MAGIC, (magic[0] & 0xff) | (magic[1] & 0xff) << 8 | (magic[2] & 0xff) << 16 | (magic[3] & 0xff) << 24);
                    // The pattern is stored as lowercased hex text, and loadSignatures turns it
                    // back into bytes.
                    row.put(COL_PATTERN, fields[3].trim().toLowerCase());
                    rows.add(row);
                } catch (IllegalArgumentException e) {
                    // Any field error becomes an IOException that names the asset and the line,
                    // such as "signatures.txt:12: expected 4 fields".
                    throw new IOException(ASSET_NAME + ":" + lineNumber + ": " + e.getMessage(), e);
                }
            }
        } finally {
            reader.close();
        }
        return rows;
    }
}
