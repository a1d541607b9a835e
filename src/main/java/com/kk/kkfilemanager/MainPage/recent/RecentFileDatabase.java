/*
 * Process-wide SQLiteOpenHelper for the recent-files table: getInstance builds one helper on the
 * application context and returns it for every later call. The table is created on first open and,
 * on any version change, dropped and created again.
 */
package com.kk.kkfilemanager.MainPage.recent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The recent-files table "RecentFile" (_id, _data, _size, date_modified in seconds) shared by the
 * home page and the daily notification.
 */
public class RecentFileDatabase extends SQLiteOpenHelper {
    private static RecentFileDatabase instance;

    private RecentFileDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Synchronized so that two threads cannot build two helpers; later calls return the first one
     * and ignore their name, factory and version.
     */
    public static synchronized RecentFileDatabase getInstance(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        if (instance == null) {
            instance = new RecentFileDatabase(context.getApplicationContext(), name, factory, version);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No key or unique constraint, so the table itself accepts duplicate rows.
        db.execSQL("CREATE TABLE RecentFile (_id INTEGER, _data TEXT, _size INTEGER, date_modified INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade discards all stored recent rows.
        db.execSQL("DROP TABLE IF EXISTS RecentFile");
        onCreate(db);
    }
}
