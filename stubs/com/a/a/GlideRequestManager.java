// Stand-in for Glide 3's RequestManager under the app's obfuscated names (returned by
// com.a.a.e_2.b); it hands on to the real com.bumptech.glide.RequestManager.
package com.a.a;

import android.net.Uri;

import com.bumptech.glide.RequestManager;

public final class GlideRequestManager {
    private final RequestManager manager;

    GlideRequestManager(RequestManager manager) {
        this.manager = manager;
    }

    /** load(Uri). */
    public GlideRequest a(Uri uri) {
        return new GlideRequest(manager.load(uri));
    }
}
