/*
 * Single shared SQLite helper for a table that maps folder names to app package names. getInstance
 * builds it once from the application context, so no activity is held. getDatabase hands out the
 * writable handle and opens it only on its first call.
 */
package com.kk.kkfilemanager.listing;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public final class AppDirDatabase extends SQLiteOpenHelper {
	private static AppDirDatabase instance = null;
	private final AtomicInteger openCounter = new AtomicInteger();
	private SQLiteDatabase database = null;

	private AppDirDatabase(Context context) {
		super(context, "app_dir.db", null, 10);
	}

	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS app_folder_map (id INTEGER PRIMARY KEY AUTOINCREMENT, folder VARCHAR(200), package_name VARCHAR)");

	}

	public final void onUpgrade(SQLiteDatabase db,
			int oldVersion, int newVersion) {
		
	}

	public static AppDirDatabase getInstance(Context context) {
		if (instance == null)
			instance = new AppDirDatabase(context.getApplicationContext());
		return instance;
	}

	public final SQLiteDatabase getDatabase() {
		// only the first caller opens the database
		if (this.openCounter.incrementAndGet() == 1)
			try {
				// If opening fails, the exception is printed and the field stays null, so callers
				// must handle a null database.
				this.database = getWritableDatabase();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		return this.database;
	}
}
