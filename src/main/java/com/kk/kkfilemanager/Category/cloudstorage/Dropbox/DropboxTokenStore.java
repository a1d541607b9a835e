/*
 * Writes the token under "access-token" in private preferences. apply() updates memory at once and
 * writes to disk in the background.
 */
package com.kk.kkfilemanager.Category.cloudstorage.Dropbox;

import android.content.Context;

/**
 * Keeps the session's access token in the "dropbox" preferences, where the storage screens look
 * for a signed-in account.
 */
public final class DropboxTokenStore {

    public static void save(Context context, DropboxSession session) {
        context.getSharedPreferences("dropbox", Context.MODE_PRIVATE).edit()
                .putString("access-token", session.accessToken).apply();
    }
}
