/*
 * On each broadcast, posts at most one notification a day listing recently modified files. It does
 * so only when push notifications are enabled and only between 19:00 and 20:59. It gathers the
 * last fifteen days of files from each category into a merged cursor and rewrites the RecentFile
 * table with them. It then counts the table rows from the last 24 hours and loads up to three as
 * FileItems. The notification shows that count plus an icon or thumbnail for each of the newest
 * three. The fields carry state between steps, so saveRecentFiles must open database before
 * queryRecentFiles queries it.
 */
package com.kk.kkfilemanager.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.RemoteViews;

import com.kk.kkfilemanager.FileExplorerPreferenceActivity;
import com.kk.kkfilemanager.FileIconProvider;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.MainPage.Category;
import com.kk.kkfilemanager.MainPage.CategoryManager;
import com.kk.kkfilemanager.MainPage.recent.RecentFileDatabase;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class ScreenOnBroadcastReceiver extends BroadcastReceiver {
    /**
     * Opened in saveRecentFiles and queried afterwards in queryRecentFiles.
     */
    private SQLiteDatabase database;
    /**
     * queryRecentFiles appends up to three items here; onReceive sorts and displays them.
     */
    private ArrayList<FileItem> recentFiles = new ArrayList<>();
    /**
     * Set in onReceive before queryRecentFiles, because saveRecentFiles reads it to open the
     * database.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (FileExplorerPreferenceActivity.isPushNotificationEnabled(context)) {
            Calendar calendar = Calendar.getInstance();
            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            // Hours 19 and 20 pass, so 19:00 to 20:59; hour 21 fails.
            boolean periodOfDay = 19 <= hourOfDay && hourOfDay < 21;
            if (periodOfDay) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sp.edit();

                Calendar curr = Calendar.getInstance();
                // A yyyyMMdd string keys the once-per-day check and is compared as plain text.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                String dateStr = dateFormat.format(curr.getTime());

                boolean alreadyPushed = false;
                String storePushDateStr = sp.getString("pushDate", null);
                // On a new day or the first run, today is stored before anything is sent. Later
                // broadcasts the same day skip, even if this run finds no files.
                if (storePushDateStr == null || (!dateStr.equals(storePushDateStr))) {
                    alreadyPushed = false;
                    editor.putString("pushDate", dateStr);
                    editor.commit();
                } else if (dateStr.equals(storePushDateStr)) {
                    alreadyPushed = true;
                }
                if (!alreadyPushed) {
                    // saveRecentFiles reads this.context, so it must be set before
                    // queryRecentFiles.
                    this.context = context;
                    int count = queryRecentFiles(context);
                    if (count > 0) {
                        // Newest lastModified first. Comparing the sign of the long difference
                        // avoids casting the difference to int.
                        Collections.sort(recentFiles, new Comparator<FileItem>() {
                            @Override
                            public int compare(FileItem lhs, FileItem rhs) {
                                long diff = rhs.lastModified - lhs.lastModified;
                                if (diff > 0) return 1;
                                if (diff < 0) return -1;
                                return 0;
                            }
                        });
                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

                        mBuilder.setSmallIcon(R.mipmap.ic_explorer)
                                .setAutoCancel(true)
                                .setColor(context.getResources().getColor(R.color.material_blue))
                                .setContentTitle(String.format(context.getResources().getString(R.string.new_recent_file), count + " "))
                                .setContentText(context.getResources().getString(R.string.notification_summary))
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setTicker(String.format(context.getResources().getString(R.string.new_recent_file), count + " "));


                        Intent showIntent = new Intent("show_recent_files");
                        // Request code 88 with FLAG_UPDATE_CURRENT reuses one PendingIntent.
                        // Tapping the notification sends the "show_recent_files" broadcast.
                        PendingIntent showPendingIntent = PendingIntent.getBroadcast(context, 88, showIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        mBuilder.setContentIntent(showPendingIntent);

                        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.notification_recent);
                        String head = String.format(context.getResources().getString(R.string.new_recent_file), count + " ");
                        SpannableStringBuilder builder = new SpannableStringBuilder(head);
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
                        // Colors the last 17 characters of the heading white. This assumes the
                        // formatted heading has at least 17 characters; otherwise the span start
                        // would be negative.
                        builder.setSpan(span, head.length() - 17, head.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        remoteView.setTextViewText(R.id.new_recent_txt, builder);
                        remoteView.setTextColor(R.id.new_recent_txt, context.getResources().getColor(R.color.light_gray));

                        int[] iconViewIds = {
                                R.id.recentImg0,
                                R.id.recentImg1,
                                R.id.recentImg2
                        };
                        // Fills at most three icon slots, one per entry in iconViewIds, and skips
                        // null entries.
                        for (int i = 0; i < 3 && i < recentFiles.size(); i++) {
                            if (recentFiles.get(i) != null) {
                                int iconViewId = iconViewIds[i];
                                FileItem f = recentFiles.get(i);

                                int iconResId = -1;
                                // The category chooses the icon: the APK's own icon, a MediaStore
                                // micro thumbnail looked up by id for pictures and videos, or an
                                // extension-based resource. A fixed mipmap is used when the first
                                // three return nothing.
                                Category category = CategoryManager.categoryOf(f.path);
                                switch (category) {
                                    case App:
                                        Drawable icon = FileUtil.getApkIcon(context, f.path);
                                        if(icon != null){
                                            // Assumes the APK icon is a BitmapDrawable.
                                            BitmapDrawable iconDrawable = (BitmapDrawable) icon;
                                            remoteView.setImageViewBitmap(iconViewId, iconDrawable.getBitmap());
                                        } else
                                            remoteView.setImageViewResource(iconViewId, R.mipmap.ic_launcher);
                                        break;
                                    case Picture:
                                        // f.id holds column 0 of RecentFile, the MediaStore _ID
                                        // copied in saveRecentFiles, which the thumbnail lookup
                                        // needs.
                                        Bitmap iconThumb = MediaStore.Images.Thumbnails.getThumbnail(
                                                context.getContentResolver(), f.id, MediaStore.Images.Thumbnails.MICRO_KIND, null
                                        );
                                        if (iconThumb != null) {
                                            remoteView.setImageViewBitmap(iconViewId, iconThumb);
                                        } else
                                            remoteView.setImageViewResource(iconViewId, R.mipmap.ic_gallery);
                                        break;
                                    case Video:
                                        Bitmap videoIconThumb = MediaStore.Video.Thumbnails.getThumbnail(
                                                context.getContentResolver(), f.id, MediaStore.Video.Thumbnails.MICRO_KIND, null
                                        );
                                        if (videoIconThumb != null) {
                                            remoteView.setImageViewBitmap(iconViewId, videoIconThumb);
                                        } else
                                            remoteView.setImageViewResource(iconViewId, R.mipmap.ic_video);
                                        break;
                                    default:
                                        String ext = FileUtil.getFileExtension(f.path);
                                        FileIconProvider fileIconProvider = new FileIconProvider(context);
                                        iconResId = fileIconProvider.getIconResId(ext);
                                        remoteView.setImageViewResource(iconViewId, iconResId);
                                        break;
                                }
                            }
                        }
                        // count covers every row from the last day and can exceed the three shown,
                        // so "..." marks the rest.
                        if (count > 3) {
                            remoteView.setTextViewText(R.id.recent_more_file, "...");
                        }

                        mBuilder.setContent(remoteView);

                        Notification notification = mBuilder.build();

                        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // The fixed id 234 means a later notification replaces this one.
                        mNotificationManager.notify(234, notification);
                    }

                }
            }
        }
    }

    /**
     * Rebuilds RecentFile from the last fifteen days, then returns how many rows were modified in
     * the last 24 hours and appends up to three of them to recentFiles.
     */
    private int queryRecentFiles(Context context) {
        CategoryManager categoryManager = new CategoryManager(context);

        long currentTimeSeconds = Calendar.getInstance().getTimeInMillis()/1000;
        // 3600*24*15 = 1,296,000 seconds, matching the seconds-based DATE_MODIFIED values.
        long fifteenDaysAgoSeconds = currentTimeSeconds - 3600*24*15;

        Cursor last15DaysFiles = null;
        // Holds at most six category cursors; unused slots stay null, which MergeCursor skips.
        Cursor[] cursors = new Cursor[6];
        int cursorIndexCount = 0;
        for (Category category : categoryManager.CANDIDATE_CATEGORY) {
            if(cursorIndexCount < 6) {
                Cursor cursor = categoryManager.queryCategory(category, fifteenDaysAgoSeconds);
                cursors[cursorIndexCount] = cursor;
                cursorIndexCount++;
            } else {
                break;
            }
        }
        // Merging lets saveRecentFiles read every category as one cursor. Each cursor must put id,
        // path, size and date modified in columns 0 to 3.
        last15DaysFiles = new MergeCursor(cursors);


        int count = 0;

        saveRecentFiles(last15DaysFiles);
        // Closing the MergeCursor closes each underlying cursor.
        last15DaysFiles.close();
        // 86,400 seconds is one day; milliseconds are divided by 1000 to match DATE_MODIFIED.
        long oneDayAgoSeconds = System.currentTimeMillis() / 1000 - 3600 * 24;

        String[] whereArgs={
                oneDayAgoSeconds+" ",
        };

        Cursor cursor = database.query("RecentFile", null,
                MediaStore.Files.FileColumns.DATE_MODIFIED + " > ? ",
                whereArgs,
                null, null, MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");
        // Counts every matching row but loads at most three. Rows whose path getFileInfo cannot
        // resolve do not use up one of the three.
        if (cursor != null) {
            count = cursor.getCount();

            int index = 0;
            while (cursor.moveToNext() && index < 3) {
                // Reads the path from column 1 and the id from column 0 of the RecentFile rows.
                FileItem fileItem = FileUtil.getFileInfo(cursor.getString(1));
                if (fileItem != null) {
                    fileItem.id = cursor.getLong(0);
                    recentFiles.add(fileItem);
                    index++;
                }
            }
        }
        return count;
    }

    /**
     * Replaces the RecentFile table's contents with the merged rows. It skips files getFileInfo
     * cannot resolve, names ending in ".txt", and sizes of zero or less.
     */
    private void saveRecentFiles(Cursor last15DaysFiles) {
        ContentValues contentValues = new ContentValues();
        RecentFileDatabase dbHelper = RecentFileDatabase.getInstance(context, "recentFileDB", null, 1);
        if (dbHelper == null) {
            dbHelper = RecentFileDatabase.getInstance(context, "recentFileDB", null, 1);
        }
        database = dbHelper.getWritableDatabase();
        // Deleting all rows first leaves the table holding only this run's results.
        database.delete("RecentFile",null,null);


        while(last15DaysFiles.moveToNext()){
            FileItem fileItem = FileUtil.getFileInfo(last15DaysFiles.getString(1));
            if(fileItem==null || fileItem.name.endsWith(".txt")||fileItem.size <= 0){
                continue;
            } else {
                // Cursor columns 3, 0, 1 and 2 are date modified, id, path and size, copied into
                // the same-named table columns.
                long dateModified = last15DaysFiles.getLong(3);
                long id = last15DaysFiles.getLong(0);
                String data=last15DaysFiles.getString(1);
                long size = last15DaysFiles.getLong(2);

                contentValues.put(MediaStore.Files.FileColumns._ID, id);
                contentValues.put(MediaStore.Files.FileColumns.DATA, data);
                contentValues.put(MediaStore.Files.FileColumns.SIZE, size);
                contentValues.put(MediaStore.Files.FileColumns.DATE_MODIFIED, dateModified);

                database.insert("RecentFile",null,contentValues);

                // The single ContentValues is emptied after each insert so it can be reused for
                // the next row.
                contentValues.clear();
            }
        }
    }
}
