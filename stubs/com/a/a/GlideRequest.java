// Stand-in for Glide 3's DrawableRequestBuilder under the app's obfuscated method names; each call
// hands on to the real com.bumptech.glide.DrawableRequestBuilder. The obfuscated no-argument calls
// a(), b(), c() are taken as centerCrop(), dontAnimate(), crossFade().
package com.a.a;

import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;

public final class GlideRequest {
    private DrawableRequestBuilder<?> builder;

    GlideRequest(DrawableRequestBuilder<?> builder) {
        this.builder = builder;
    }

    /** centerCrop(). */
    public GlideRequest a() {
        builder = builder.centerCrop();
        return this;
    }

    /** dontAnimate(). */
    public GlideRequest b() {
        builder = builder.dontAnimate();
        return this;
    }

    /** crossFade(). */
    public GlideRequest c() {
        builder = builder.crossFade();
        return this;
    }

    /** placeholder(int). */
    public GlideRequest a(int resourceId) {
        builder = builder.placeholder(resourceId);
        return this;
    }

    /** error(int). */
    public GlideRequest b(int resourceId) {
        builder = builder.error(resourceId);
        return this;
    }

    /** diskCacheStrategy(DiskCacheStrategy). */
    public GlideRequest a(com.a.a.d.b.e strategy) {
        builder = builder.diskCacheStrategy(strategy.strategy);
        return this;
    }

    /** into(ImageView). */
    public void a(ImageView view) {
        builder.into(view);
    }
}
