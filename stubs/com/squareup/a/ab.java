// Stand-in for the obfuscated name of Picasso 2 (com.squareup.picasso.Picasso) that the app's code
// calls; it hands on to the real Picasso 2.5.2 library.
package com.squareup.a;

import android.content.Context;

import com.squareup.picasso.Picasso;

import java.io.File;

public final class ab {
    private final Picasso picasso;

    private ab(Picasso picasso) {
        this.picasso = picasso;
    }

    /** Picasso.with(Context). */
    public static ab a(Context context) {
        return new ab(Picasso.with(context));
    }

    /** load(File). */
    public PicassoRequest a(File file) {
        return new PicassoRequest(picasso.load(file));
    }

    /** pauseTag(Object). */
    public void a(Object tag) {
        picasso.pauseTag(tag);
    }

    /** resumeTag(Object). */
    public void b(Object tag) {
        picasso.resumeTag(tag);
    }
}
