package com.kk.kkfilemanager.Category.cloudstorage.Dropbox.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.users.SpaceUsage;
import com.kk.kkfilemanager.Category.cloudstorage.Dropbox.DropboxSession;

/**
 * Reads the account's space used and allocated in the background; the callback runs on the UI
 * thread.
 */
public class DropboxSpaceTask extends AsyncTask<Void, Void, SpaceUsage> {
    private final Activity activity;
    private final DropboxSession session;
    private final SpaceUsageCallback callback;
    private Exception error;

    public DropboxSpaceTask(Activity activity, DropboxSession session, SpaceUsageCallback callback) {
        this.activity = activity;
        this.session = session;
        this.callback = callback;
    }

    @Override
    protected SpaceUsage doInBackground(Void... params) {
        try {
            return session.getClient().users().getSpaceUsage();
        } catch (DbxException e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(SpaceUsage spaceUsage) {
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSpaceUsage(spaceUsage);
        }
    }
}
