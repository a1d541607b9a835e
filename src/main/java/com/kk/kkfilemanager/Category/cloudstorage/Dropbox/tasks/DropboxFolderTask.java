package com.kk.kkfilemanager.Category.cloudstorage.Dropbox.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.users.SpaceUsage;
import com.kk.kkfilemanager.Category.cloudstorage.Dropbox.DropboxSession;
import com.kk.kkfilemanager.Category.cloudstorage.Provider.StorageDbHelper;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the space summary ("used/allocated") of each stored Dropbox account in the background, in
 * the order CloudStorageFragment.buildStorageItem pairs them with the accounts: the current
 * session's account is asked, another gets the summary kept when it was added. The callback runs on
 * the UI thread.
 */
public class DropboxFolderTask extends AsyncTask<Void, Void, ArrayList<String>> {
    private final Activity activity;
    private final FolderListCallback callback;
    private Exception error;

    public DropboxFolderTask(Activity activity, FolderListCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... params) {
        ArrayList<String> summaries = new ArrayList<String>();
        try {
            DbxClientV2 client = DropboxSession.getSession().getClient();
            String current = "Dropbox" + client.users().getCurrentAccount().getAccountId();
            SpaceUsage spaceUsage = client.users().getSpaceUsage();
            SharedPreferences storagePrefs = activity.getSharedPreferences("storage", Context.MODE_APPEND);
            SQLiteDatabase db = new StorageDbHelper(activity).getReadableDatabase();
            Cursor c = db.rawQuery("select * from storage where service like ?", new String[]{"%dropbox%"});
            Map<String, String> accounts = new HashMap<String, String>();
            while (c.moveToNext()) {
                accounts.put(c.getString(0), c.getString(1));
            }
            c.close();
            db.close();
            for (Map.Entry<String, String> account : accounts.entrySet()) {
                summaries.add(account.getKey().equals(current)
                        ? FileUtil.formatFileSize(spaceUsage.getUsed()) + "/" + FileUtil.formatFileSize(spaceUsage.getAllocation().getIndividualValue().getAllocated())
                        : storagePrefs.getString("StorageList: DropboxSpaceLeft" + account.getValue(), null));
            }
            return summaries;
        } catch (DbxException e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<String> summaries) {
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onFolderList(summaries);
        }
    }
}
