/*
 * Serves the storage table through a content provider whose paths name a cloud service; only the
 * Dropbox path reads, inserts, deletes and updates rows. Query, delete and update all join the
 * caller's selection with a pattern match on service, so they only reach rows whose service starts
 * with Dropbox. The database helper is built in onCreate, which the platform runs before any other
 * call. Every write notifies observers so lists bound to these URIs reload.
 */
package com.kk.kkfilemanager.Category.cloudstorage.Provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

public class StorageListProvider extends ContentProvider {

    private StorageDbHelper dbHelper;
    private static final int DROPBOX = 1;
    private static final int GOOGLEDRIVE = 2;
    private static final int ONEDRIVE = 3;
    /**
     * Maps the three path segments under this authority to their codes. Any other path gets
     * NO_MATCH and reaches a default branch that throws; that includes a URI with a row id
     * appended, such as the one insert returns.
     */
    private static UriMatcher sUriMatcher =new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sUriMatcher.addURI("com.kk.kkfilemanager.Category.cloudstorage.storagelistprovider", "Dropbox", DROPBOX);
        sUriMatcher.addURI("com.kk.kkfilemanager.Category.cloudstorage.storagelistprovider", "GoogleDrive", GOOGLEDRIVE);
        sUriMatcher.addURI("com.kk.kkfilemanager.Category.cloudstorage.storagelistprovider", "OneDrive", ONEDRIVE);
    }

    public StorageListProvider() {
    }

    @Override
    public boolean onCreate() {
        dbHelper = new StorageDbHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        SQLiteDatabase dbReader = dbHelper.getReadableDatabase();
        switch (sUriMatcher.match(uri)){
            case DROPBOX:
                // Dropbox rows are keyed "Dropbox" + account id; the service's argument follows the caller's.
                String finalSelection = "service like ?";
                // Both null and an empty string count as no caller clause. Example: selection
                // "username = ?" with args {"u1"} becomes "username = ? and service like ?" with
                // args {"u1", "Dropbox%"}.
                if(selection != null && ! "".equals(selection)){
                   finalSelection = selection + " and " + finalSelection;
                }
                cursor = dbReader.query("storage", projection, finalSelection, DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{"Dropbox%"}), null, null, sortOrder);
                break;
            case GOOGLEDRIVE:
                break;
            case ONEDRIVE:
                break;
            default:
                throw new IllegalArgumentException("未知Uri:"+uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri insertUrl = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        switch (sUriMatcher.match(uri)){
            case DROPBOX:
                // insert does not set service itself, so callers must supply a value starting with
                // Dropbox or later queries will not find the row. SQLiteDatabase.insert returns -1
                // on failure, so only a positive id yields a URI and a notification; otherwise
                // null is returned.
                long id = db.insert("storage", BaseColumns._ID, values);
                if(id >0){
                    insertUrl = ContentUris.withAppendedId(uri, id);
                    getContext().getContentResolver().notifyChange(insertUrl, null);
                }
                break;
            default:
                throw new IllegalArgumentException("未知Uri:" + uri);
        }
        return insertUrl;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = -1;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        switch (sUriMatcher.match(uri)){
            case DROPBOX:
                String finalSelection = "service like ?";
                if(selection != null && !selection.equals(""))
                    finalSelection = selection + " and " + finalSelection;
                // Uses the same clause merge as query. A null selection removes every Dropbox row,
                // and observers are notified on the request URI even when no row was removed.
                count = db.delete("storage", finalSelection, DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{"Dropbox%"}));
                getContext().getContentResolver().notifyChange(uri,null);
                break;
            default:
                throw new IllegalArgumentException("未知Uri" + uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (sUriMatcher.match(uri)) {
            case DROPBOX:
                String updateSelection = "service like ?";
                if(selection != null && !selection.equals(""))
                    updateSelection = selection + " and " + updateSelection;
                // An update only reaches rows already matching the pattern; values that change
                // service to something not starting with Dropbox take the row out of this
                // provider's reach.
                count = db.update("storage", values, updateSelection, DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{"Dropbox%"}));
                getContext().getContentResolver().notifyChange(uri , null);
                break;
            default:
                throw new IllegalArgumentException("未知Uri:" + uri);
        }
        return count;
    }
}
