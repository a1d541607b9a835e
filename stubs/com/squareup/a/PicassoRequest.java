// Stand-in for Picasso 2's RequestCreator under the app's obfuscated method names (returned by
// com.squareup.a.ab.a(File)); each call hands on to the real com.squareup.picasso.RequestCreator.
package com.squareup.a;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;

public final class PicassoRequest {
    private final RequestCreator creator;

    PicassoRequest(RequestCreator creator) {
        this.creator = creator;
    }

    /** resize(int, int). */
    public PicassoRequest a(int width, int height) {
        creator.resize(width, height);
        return this;
    }

    /** placeholder(int). */
    public PicassoRequest a(int resourceId) {
        creator.placeholder(resourceId);
        return this;
    }

    /** config(Bitmap.Config). */
    public PicassoRequest a(Bitmap.Config config) {
        creator.config(config);
        return this;
    }

    /** tag(Object). */
    public PicassoRequest a(Object tag) {
        creator.tag(tag);
        return this;
    }

    /** centerCrop(). */
    public PicassoRequest b() {
        creator.centerCrop();
        return this;
    }

    /** into(ImageView). */
    public void a(ImageView view) {
        creator.into(view);
    }
}
