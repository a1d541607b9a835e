/*
 * Wraps the favorite table in the file_explorer SQLite database, version 1, with one row per
 * bookmarked location (_id, title, location). Each constructor stores its instance in a static
 * field that getInstance returns. isTableCreated reports once whether the table was just created,
 * so FavoriteManager can seed it. addFavorite skips locations that are already stored.
 */
package com.kk.kkfilemanager.Category.Favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class FavoriteDatabase extends SQLiteOpenHelper {
	/**
	 * Overwritten by each constructor call, and null until the first one runs.
	 */
	private static FavoriteDatabase instance;
	private FavoriteListener callback;
	private boolean tableCreated;
	
	
	public FavoriteDatabase(Context context, FavoriteListener listener) {
		// Passing the application context means the helper holds no Activity.
		super(context.getApplicationContext(), "file_explorer", null, 1);
		
		instance = this;
		callback = listener;
	}
	
	public FavoriteDatabase(Context context) {
		super(context.getApplicationContext(), "file_explorer", null, 1);
		
		instance = this;
	}
	
	public static FavoriteDatabase getInstance() {
		return instance;
	}

    @Override
	public final void onCreate(SQLiteDatabase db) {
         db.execSQL("Create table favorite(_id integer primary key autoincrement,title text, location text );");
         tableCreated = true;
    }

    @Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         // An upgrade drops every saved favorite and recreates an empty table, which also sets
         // tableCreated.
         db.execSQL(" DROP TABLE IF EXISTS favorite");
         onCreate(db);
    }
    
    public final boolean isTableCreated() {
    	// Opening the file runs onCreate when the table is new; the flag is then read once.
    	getWritableDatabase();
    	boolean created = tableCreated;
    	tableCreated = false;
    	return created;
    }
    
    public final boolean containsLocation(final String location) {
        if (location == null) return false;
        final String[] params = {location};

		boolean b = false;
		// The match on location is exact and, under SQLite's default text comparison,
		// case-sensitive.
		Cursor c = this.getReadableDatabase().query("favorite", null, "location=?", params, null, null, null);
		if(c != null) {
			b = c.getCount() > 0;
			c.close();
		}
		
		return b;
	}
    
    public final Cursor queryAll() {
        return this.getReadableDatabase().query("favorite", null, null, null, null, null, null);
    }
    
    public final long addFavorite(String title, String location) {
        // For a duplicate this returns -1, the same value SQLiteDatabase.insert returns on
        // failure, so callers cannot tell the two cases apart.
        if (containsLocation(location)) {
            return -1;
        }

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("location", location);

        return db.insert("favorite", null, values);
	}
    
    public final void removeFavorite(long id) {
        String ids[] = new String[]{Long.toString(id)};
        
        // Deleting an id that is not present changes nothing.
        this.getWritableDatabase().delete("favorite", "_id=?", ids);
	}
}
