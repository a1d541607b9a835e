/*
 * Fetches the current account with the session's client, off the main thread. A DbxException is
 * kept and passed to onError, and otherwise onAccount gets the account. Both callbacks run on the
 * UI thread after the background work ends.
 */
package com.kk.kkfilemanager.Category.cloudstorage.Dropbox.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.users.FullAccount;
import com.kk.kkfilemanager.Category.cloudstorage.Dropbox.DropboxSession;

/**
 * Reads the signed-in account in the background; the callback runs on the UI thread.
 */
public class DropboxAccountTask extends AsyncTask<Void, Void, FullAccount> {
    private final Activity activity;
    private final DropboxSession session;
    private final AccountCallback callback;
    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask makes the write visible on
     * the UI thread.
     */
    private Exception error;

    public DropboxAccountTask(Activity activity, DropboxSession session, AccountCallback callback) {
        this.activity = activity;
        this.session = session;
        this.callback = callback;
    }

    @Override
    protected FullAccount doInBackground(Void... params) {
        try {
            // Only DbxException is caught here. Any other exception is not turned into an onError
            // call.
            return session.getClient().users().getCurrentAccount();
        } catch (DbxException e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(FullAccount account) {
        // The stored error, not a null account, decides which callback runs.
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onAccount(account);
        }
    }
}
