/*
 * Opens the app's SQLite database kkfilemanager.db at schema version 4. On first open it creates
 * one table, storage, with untyped columns service and username. StorageListProvider gets all its
 * connections from this helper.
 */
package com.kk.kkfilemanager.Category.cloudstorage.Provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class StorageDbHelper extends SQLiteOpenHelper {

    final String createStatement= "create table storage(service, username)";

    public StorageDbHelper(Context context) {
        // A higher version number makes the platform call onUpgrade, which only prints the old and
        // new versions, so the table keeps its existing shape.
        super(context, "kkfilemanager.db", null, 4);
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(createStatement);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        System.out.println("--------onUpdate Called--------" + oldVersion + "--->" + newVersion);
    }
}
