// Stand-in for the Dropbox SDK's sign-in entry (the real one, Kotlin, opens the Dropbox app or a
// browser at dropbox.com): starts the stand-in sign-in screen (AuthActivity), which signs in only
// to the local replacement server, and hands its access token back as the real Auth does.
package com.dropbox.core.android;

import android.content.Context;
import android.content.Intent;

public class Auth {

    public static void startOAuth2Authentication(Context context, String appKey) {
        Intent intent = new Intent(context, AuthActivity.class);
        intent.putExtra(AuthActivity.EXTRA_APP_KEY, appKey);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The token of the last sign-in, or null when none succeeded. */
    public static String getOAuth2Token() {
        // This stub returns the stored string as it is, while the SDK's Auth reads the token out
        // of a stored result Intent.
        return AuthActivity.result;
    }
}
