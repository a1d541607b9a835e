// Stand-in for the obfuscated name of Glide 3's entry class (com.bumptech.glide.Glide) that the
// app's code calls; it hands on to the real Glide 3.7.0 library.
package com.a.a;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class e_2 {
    private e_2() {
    }

    /** Glide.with(Context). */
    public static GlideRequestManager b(Context context) {
        return new GlideRequestManager(Glide.with(context));
    }
}
