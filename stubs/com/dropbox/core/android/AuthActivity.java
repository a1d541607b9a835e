// Stand-in for the Dropbox SDK's sign-in screen (the real one, Kotlin, runs the OAuth flow in the
// Dropbox app or a browser): signs in to the local replacement server (LocalDropboxServer) and
// returns at once; the token is read through Auth.getOAuth2Token().
package com.dropbox.core.android;

import android.app.Activity;
import android.os.Bundle;

import com.dropbox.core.http.LocalDropboxServer;

public class AuthActivity extends Activity {
    static final String EXTRA_APP_KEY = "CONSUMER_KEY";
    /** Token of the last sign-in (null if it failed). */
    static String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This stub never reads the app key extra, while the SDK's screen uses the key to start
        // its OAuth flow.
        result = LocalDropboxServer.get().signIn();
        finish();
    }
}
