/*
 * Stores download progress in one SQLite table of url, thread id and bytes written, through a
 * private SQLiteOpenHelper that creates the table on first open. query reads the length for one
 * url and thread, insert adds a row, update rewrites its length and delete removes it. The table
 * has no unique key, so two inserts for the same pair leave two rows, and query reads whichever
 * comes first.
 */
package com.dradevik.user.custom.downloader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps, per url and thread, how many bytes a download thread has written, so a download can
 * resume.
 */
public class DatabaseUtil {
    private static final String DB_NAME = "downloader.db";
    /**
     * Raising this runs onUpgrade on the next open.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "download_record";

    private DownloadDbHelper helper;

    public DatabaseUtil(Context context) {
        helper = new DownloadDbHelper(context);
    }

    /** The record of this url and thread, or null when there is none. */
    public ItemRecord query(String url, int thread) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // The url and thread id are passed as bound ? arguments, not spliced into the SQL text.
        Cursor cursor = db.rawQuery("SELECT download_length FROM " + TABLE
                + " WHERE url = ? AND thread_id = ?", new String[]{url, String.valueOf(thread)});
        // finally closes the cursor on every path, including the early return.
        try {
            if (cursor.moveToFirst()) {
                return new ItemRecord(cursor.getInt(0));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public void insert(String url, int thread, int len) {
        helper.getWritableDatabase().execSQL("INSERT INTO " + TABLE
                + " (url, thread_id, download_length) VALUES (?, ?, ?)", new Object[]{url, thread, len});
    }

    public void update(String url, int thread, int len) {
        helper.getWritableDatabase().execSQL("UPDATE " + TABLE
                + " SET download_length = ? WHERE url = ? AND thread_id = ?", new Object[]{len, url, thread});
    }

    public void delete(String url, int thread) {
        helper.getWritableDatabase().execSQL("DELETE FROM " + TABLE
                + " WHERE url = ? AND thread_id = ?", new Object[]{url, thread});
    }

    private static class DownloadDbHelper extends SQLiteOpenHelper {

        DownloadDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (url TEXT, thread_id INTEGER, download_length INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Dropping the table on upgrade discards all saved progress, so downloads start over.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
