package com.kk.kkfilemanager.Category.cloudstorage.Dropbox.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.kk.kkfilemanager.Category.cloudstorage.Dropbox.DropboxSession;

import java.util.ArrayList;

/**
 * Lists the names of the folders at the top of the current session's Dropbox in the background;
 * the callback runs on the UI thread.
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
        ArrayList<String> folders = new ArrayList<String>();
        try {
            ListFolderResult result = DropboxSession.getSession().getClient().files().listFolder("");
            for (Metadata entry : result.getEntries()) {
                if (entry instanceof FolderMetadata) {
                    folders.add(entry.getName());
                }
            }
            return folders;
        } catch (DbxException e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<String> folders) {
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onFolderList(folders);
        }
    }
}
