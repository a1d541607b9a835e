/*
 * Stand-in for the platform's media provider (authority "media"), which the host (Robolectric)
 * does not have. It keeps an SQLite table of the files under the external storage folder and
 * answers the app's MediaStore queries by running their own projection, selection and sort order
 * on it. It indexes the storage when created, on the media-scan broadcasts the app sends
 * (MEDIA_SCANNER_SCAN_FILE and MEDIA_SCANNER_SCAN_DIR naming a file, MEDIA_MOUNTED), and
 * brings the table in step with the folder before each query; like the platform's, it notifies
 * the observers of the URIs it changes. The host registers it, e.g.
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media"), after pointing the
 * external storage at the folder.
 */
package com.kk.stubs.media;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MediaStoreProvider extends ContentProvider {
    public static final String AUTHORITY = "media";
    /** MediaStore.Files.FileColumns.MEDIA_TYPE values. */
    private static final int TYPE_NONE = 0, TYPE_IMAGE = 1, TYPE_AUDIO = 2, TYPE_VIDEO = 3;
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[] pairs = {
                "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "bmp", "image/bmp", "webp", "image/webp", "heic", "image/heic",
                "mp3", "audio/mpeg", "wav", "audio/x-wav", "ogg", "audio/ogg", "m4a", "audio/mp4",
                "aac", "audio/aac", "flac", "audio/flac", "amr", "audio/amr", "mid", "audio/midi",
                "wma", "audio/x-ms-wma",
                "mp4", "video/mp4", "3gp", "video/3gpp", "mkv", "video/x-matroska",
                "avi", "video/x-msvideo", "webm", "video/webm", "mov", "video/quicktime",
                "wmv", "video/x-ms-wmv", "flv", "video/x-flv",
                "txt", "text/plain", "log", "text/plain", "htm", "text/html", "html", "text/html",
                "xml", "text/xml", "csv", "text/csv", "pdf", "application/pdf",
                "doc", "application/msword",
                "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "xls", "application/vnd.ms-excel",
                "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "ppt", "application/vnd.ms-powerpoint",
                "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "zip", "application/zip", "rar", "application/x-rar-compressed",
                "7z", "application/x-7z-compressed", "gz", "application/gzip", "tar", "application/x-tar",
                "apk", "application/vnd.android.package-archive",
        };
        for (int i = 0; i < pairs.length; i += 2) {
            MIME_TYPES.put(pairs[i], pairs[i + 1]);
        }
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, "
                + "_display_name TEXT, title TEXT, _size INTEGER, date_modified INTEGER, "
                + "date_added INTEGER, datetaken INTEGER, mime_type TEXT, media_type INTEGER, "
                + "parent INTEGER, bucket_id INTEGER, bucket_display_name TEXT, "
                + "artist TEXT, album TEXT, duration INTEGER, width INTEGER, height INTEGER)");
        Context context = getContext();
        if (context != null) {
            BroadcastReceiver scanReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    onScanRequest(c, intent);
                }
            };
            IntentFilter withFile = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            withFile.addAction("android.intent.action.MEDIA_SCANNER_SCAN_DIR");
            withFile.addAction(Intent.ACTION_MEDIA_MOUNTED);
            withFile.addDataScheme("file");
            context.registerReceiver(scanReceiver, withFile);
        }
        syncStorage();
        return true;
    }

    private void onScanRequest(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data != null && data.getPath() != null && !Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
            File file = new File(data.getPath());
            if (file.isDirectory()) {
                syncTree(file);
            } else {
                syncFile(file);
            }
            getContext().getContentResolver().notifyChange(Uri.parse("content://media/external"), null);
        } else {
            syncStorage();
            getContext().getContentResolver().notifyChange(Uri.parse("content://media/external"), null);
            // The platform reports the end of a volume scan.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED,
                    Uri.fromFile(Environment.getExternalStorageDirectory())));
        }
    }

    /** Brings the table in step with everything under the external storage folder. */
    private synchronized void syncStorage() {
        File root = Environment.getExternalStorageDirectory();
        if (root == null) {
            return;
        }
        syncTree(root);
    }

    private synchronized void syncTree(File dir) {
        String prefix = dir.getAbsolutePath() + "/";
        Map<String, long[]> known = new HashMap<>();
        Cursor c = db.query("files", new String[]{"_data", "_size", "date_modified"}, "_data LIKE ? ESCAPE '\\'",
                new String[]{escapeLike(prefix) + "%"}, null, null, null);
        try {
            while (c.moveToNext()) {
                known.put(c.getString(0), new long[]{c.getLong(1), c.getLong(2)});
            }
        } finally {
            c.close();
        }
        Set<String> seen = new HashSet<>();
        db.beginTransaction();
        try {
            walk(dir, known, seen);
            for (String path : known.keySet()) {
                if (!seen.contains(path)) {
                    db.delete("files", "_data = ?", new String[]{path});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void walk(File dir, Map<String, long[]> known, Set<String> seen) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Folders get no rows of their own here, only the files under them, while the
            // platform's files table also lists directories.
            if (child.isDirectory()) {
                walk(child, known, seen);
            } else if (child.isFile()) {
                String path = child.getAbsolutePath();
                seen.add(path);
                long[] row = known.get(path);
                if (row == null || row[0] != child.length() || row[1] != child.lastModified() / 1000) {
                    upsert(child);
                }
            }
        }
    }

    private synchronized void syncFile(File file) {
        if (file.isFile()) {
            upsert(file);
        } else {
            db.delete("files", "_data = ?", new String[]{file.getAbsolutePath()});
        }
    }

    private void upsert(File file) {
        String path = file.getAbsolutePath();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        String mime = MIME_TYPES.get(ext);
        int mediaType = TYPE_NONE;
        if (mime != null && mime.startsWith("image/")) mediaType = TYPE_IMAGE;
        else if (mime != null && mime.startsWith("audio/")) mediaType = TYPE_AUDIO;
        else if (mime != null && mime.startsWith("video/")) mediaType = TYPE_VIDEO;
        // A folder holding a .nomedia file does not clear the media type here, while on the
        // platform such a folder keeps its files out of the media tables.
        File parent = file.getParentFile();
        // As the platform's scanner does, a file under a folder whose name starts with "." is no media.
        for (File dir = parent; dir != null && !dir.equals(Environment.getExternalStorageDirectory()); dir = dir.getParentFile()) {
            if (dir.getName().startsWith(".")) mediaType = TYPE_NONE;
        }
        // Artist, album, duration, width and height are never filled and stay null, and datetaken
        // is the file's modified time, while the platform's scanner reads these values from the
        // media itself.
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("_display_name", name);
        values.put("title", dot < 0 ? name : name.substring(0, dot));
        values.put("_size", file.length());
        values.put("date_modified", file.lastModified() / 1000);
        values.put("datetaken", file.lastModified());
        values.put("mime_type", mime);
        values.put("media_type", mediaType);
        values.put("bucket_id", parent == null ? 0 : parent.getAbsolutePath().toLowerCase(Locale.US).hashCode());
        values.put("bucket_display_name", parent == null ? "" : parent.getName());
        // This column stores a hash of the parent's path, while on the platform it holds the _id
        // of the parent folder's row.
        values.put("parent", parent == null ? 0 : parent.getAbsolutePath().hashCode());
        int updated = db.update("files", values, "_data = ?", new String[]{path});
        if (updated == 0) {
            values.put("date_added", System.currentTimeMillis() / 1000);
            db.insert("files", null, values);
        }
    }

    private static String escapeLike(String s) {
        return s.replace("%", "\\%").replace("_", "\\_");
    }

    /**
     * The media type a URI stands for (-1 for all files) and its row id (-1 for none), from
     * content://media/external/{file|images/media|video/media|audio/media}[/ID] and the
     * images/video thumbnails tables, whose rows are the media rows themselves.
     */
    private static int[] parse(Uri uri) {
        List<String> seg = uri.getPathSegments();
        int type = -1;
        int idIndex = 2;
        if (seg.size() >= 2) {
            switch (seg.get(1)) {
                case "images": type = TYPE_IMAGE; idIndex = 3; break;
                case "video": type = TYPE_VIDEO; idIndex = 3; break;
                case "audio": type = TYPE_AUDIO; idIndex = 3; break;
                default: break;
            }
        }
        int id = -1;
        if (seg.size() > idIndex) {
            try {
                id = Integer.parseInt(seg.get(idIndex));
            } catch (NumberFormatException e) {
                id = -1;
            }
        }
        return new int[]{type, id};
    }

    private static String where(int[] parsed, String selection) {
        StringBuilder where = new StringBuilder();
        if (parsed[0] >= 0) where.append("media_type = ").append(parsed[0]);
        if (parsed[1] >= 0) {
            if (where.length() > 0) where.append(" AND ");
            where.append("_id = ").append(parsed[1]);
        }
        if (selection != null && selection.trim().length() > 0) {
            if (where.length() > 0) where.append(" AND ");
            where.append("(").append(selection).append(")");
        }
        return where.length() == 0 ? null : where.toString();
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every query first rescans the whole storage folder, so files written without a scan
        // request still appear. The platform's provider lists only what a scan or an insert has
        // recorded.
        syncStorage();
        int[] parsed = parse(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        Cursor cursor = builder.query(db, projection, where(parsed, selection), selectionArgs, null, null, sortOrder);
        if (getContext() != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        int[] parsed = parse(uri);
        // URIs that name no row give null here, while the platform returns a directory MIME type
        // such as vnd.android.cursor.dir/image for a collection.
        if (parsed[1] < 0) return null;
        Cursor c = query(uri, new String[]{"mime_type"}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String path = values == null ? null : values.getAsString("_data");
        if (path == null) return null;
        File file = new File(path);
        if (file.isFile()) {
            upsert(file);
        } else {
            db.insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        Cursor c = db.query("files", new String[]{"_id"}, "_data = ?", new String[]{path}, null, null, null);
        try {
            return c.moveToFirst() ? ContentUris.withAppendedId(uri, c.getLong(0)) : null;
        } finally {
            c.close();
        }
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only rows are removed and the file stays on disk, so the next query's sync adds its row
        // back. The platform's provider also deletes the file behind a media row.
        int count = db.delete("files", where(parse(uri), selection), selectionArgs);
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update("files", values, where(parse(uri), selection), selectionArgs);
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
