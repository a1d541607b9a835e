/*
 * Keeps one static session that setAccessToken replaces, and getSession throws until a token has
 * been set. Each session builds its DbxClientV2 once, with the app's client identifier, so all
 * callers share one client per token.
 */
package com.kk.kkfilemanager.Category.cloudstorage.Dropbox;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;

/**
 * The signed-in Dropbox account: its access token and the API client made from it.
 */
public final class DropboxSession {
    private static DropboxSession session;

    /**
     * Package-visible so DropboxTokenStore can save it.
     */
    final String accessToken;
    private final DbxClientV2 client;

    private DropboxSession(String accessToken) {
        this.accessToken = accessToken;
        this.client = new DbxClientV2(DbxRequestConfig.newBuilder("KKFileManager").build(), accessToken);
    }

    /**
     * Each call discards the previous session and its client.
     */
    public static void setAccessToken(String accessToken) {
        session = new DropboxSession(accessToken);
    }

    /** The current session; setAccessToken must have run first. */
    public static DropboxSession getSession() {
        if (session == null) {
            throw new IllegalStateException("No Dropbox access token set");
        }
        return session;
    }

    public DbxClientV2 getClient() {
        return client;
    }
}
