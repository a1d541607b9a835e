/*
 * On every resume, reads a Dropbox access token from the private "dropbox" preferences. If none is
 * stored, it takes the one Auth returns after sign-in and saves it. With a token, it sets the
 * session, stores it with DropboxTokenStore and calls the subclass's onClientReady.
 */
package com.kk.kkfilemanager.cloudstorage.Dropbox;

import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;

import com.dropbox.core.android.Auth;
import com.kk.kkfilemanager.Category.cloudstorage.Dropbox.DropboxSession;
import com.kk.kkfilemanager.Category.cloudstorage.Dropbox.DropboxTokenStore;

public abstract class DropBoxActivity extends AppCompatActivity {



    /**
     * Called on every resume that finds a token, so it can run many times per instance.
     */
    abstract protected void onClientReady();

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = getSharedPreferences("dropbox", MODE_PRIVATE);
        String token = prefs.getString("access-token", null);

        if (token == null) {
            token = Auth.getOAuth2Token();

            if (token == null) {
                // Until sign-in yields a token, onClientReady is not called.
                return;  // no token returned yet
            }

            prefs.edit().putString("access-token", token).apply();
        }

        setupClient(token);
    }

    private void setupClient(String token) {
        DropboxSession.setAccessToken(token);
        DropboxTokenStore.save(getApplicationContext(), DropboxSession.getSession());
        onClientReady();
    }
}
