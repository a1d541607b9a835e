// Stand-in for the OneDrive SDK's client and its Microsoft-account sign-in (neither is served):
// signs in only to the local replacement server (LocalOneDriveServer), keeps the refresh token
// where the Live sign-in keeps it (preferences "com.microsoft.live", key "refresh_token"), lists
// the account's folders and reads its files' content from that server.
package com.onedrive.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class OneDriveClient {
    private final String token;

    private OneDriveClient(String token) {
        this.token = token;
    }

    /** Signs in in the background; the callback runs on the main thread. */
    public static void login(final Context context, final ICallback<OneDriveClient> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String token = LocalOneDriveServer.get().signIn();
                if (token != null) {
                    context.getSharedPreferences("com.microsoft.live", Context.MODE_PRIVATE).edit()
                            .putString("refresh_token", token).commit();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (token == null) {
                            callback.failure(new IOException("OneDrive sign-in failed"));
                        } else {
                            callback.success(new OneDriveClient(token));
                        }
                    }
                });
            }
        }).start();
    }

    public void logout(Context context) {
        LocalOneDriveServer.get().signOut(token);
        context.getSharedPreferences("com.microsoft.live", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** The entries of a folder ("" or "/" is the root); blocking, call off the main thread. */
    public List<Item> getChildren(String path) throws IOException {
        return LocalOneDriveServer.get().list(token, path);
    }

    /** The content of the file at the path (as an item's content request gives it); blocking. */
    public InputStream getContent(String path) throws IOException {
        return LocalOneDriveServer.get().content(token, path);
    }
}
