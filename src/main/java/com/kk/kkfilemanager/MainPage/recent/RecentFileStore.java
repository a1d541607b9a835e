/*
 * Mirrors the media categories' recent files into the RecentFile table and reads them back for the
 * home page. saveRecent empties and refills the table in one transaction from cursors whose
 * columns come in the order _id, _data, _size, date_modified. queryRecent selects the rows inside
 * a window of days, newest first. groupByDate then cuts that ordered cursor into one list per
 * calendar day, so it depends on the descending order queryRecent returns.
 */
package com.kk.kkfilemanager.MainPage.recent;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps the recent files of the media categories in RecentFileDatabase and groups them by day.
 */
public class RecentFileStore {
    /**
     * Shared database helper; every method opens its database through it.
     */
    private final RecentFileDatabase helper;

    public RecentFileStore(Activity activity) {
        helper = RecentFileDatabase.getInstance(activity, "recentFileDB", null, 1);
    }

    /**
     * Replaces the table with the rows of the category cursors (_id, _data, _size,
     * date_modified) whose file still exists, and closes the cursors.
     */
    public void saveRecent(Cursor[] cursors) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete runs inside the transaction, so if any insert throws, endTransaction
            // rolls back without setTransactionSuccessful and the old rows survive.
            db.delete("RecentFile", null, null);
            ContentValues values = new ContentValues();
            for (Cursor cursor : cursors) {
                if (cursor == null) continue;
                // Rewinds first so a cursor that was already read still yields every row.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    if (FileUtil.getFileInfo(cursor.getString(1)) == null) continue;
                    values.put("_id", cursor.getLong(0));
                    values.put("_data", cursor.getString(1));
                    values.put("_size", cursor.getLong(2));
                    values.put("date_modified", cursor.getLong(3));
                    db.insert("RecentFile", null, values);
                    // One ContentValues is reused for all rows, so it is cleared after each
                    // insert.
                    values.clear();
                }
                cursor.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The files modified in the last `days` days, newest first. */
    public Cursor queryRecent(int days) {
        // Timestamps are in seconds. For days = 3 and a clock at 1,000,000 s, since = 1,000,000 -
        // 259,200 = 740,800, and only rows strictly newer are returned; the 24L keeps the product
        // in long arithmetic.
        long since = System.currentTimeMillis() / 1000 - days * 24L * 3600L;
        return helper.getReadableDatabase().query("RecentFile",
                new String[]{"_id", "_data", "_size", "date_modified"}, "date_modified > ?",
                new String[]{String.valueOf(since)}, null, null, "date_modified desc");
    }

    /** The cursor's files (newest first) as one list per calendar day. */
    public ArrayList<List<FileItem>> groupByDate(Cursor cursor) {
        ArrayList<List<FileItem>> groups = new ArrayList<>();
        List<FileItem> group = null;
        int groupDay = -1;
        Calendar calendar = Calendar.getInstance();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            FileItem item = FileUtil.getFileInfo(cursor.getString(1));
            if (item == null) continue;
            item.id = cursor.getLong(0);
            calendar.setTimeInMillis(cursor.getLong(3) * 1000L);
            // Day key: day 45 of year Y gives Y*1000 + 45. A day of the year never exceeds 366, so
            // no two days share a key. The calendar uses the default time zone.
            int day = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
            // A group starts only when the key changes, so rows must arrive date-ordered;
            // unordered rows would split one day across several groups.
            if (group == null || day != groupDay) {
                group = new ArrayList<>();
                groups.add(group);
                groupDay = day;
            }
            group.add(item);
        }
        return groups;
    }

    public void deleteRecent(String path) {
        helper.getWritableDatabase().delete("RecentFile", "_data = ?", new String[]{path});
    }
}
