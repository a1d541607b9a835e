// Stand-in for the obfuscated name of Glide 3's DiskCacheStrategy
// (com.bumptech.glide.load.engine.DiskCacheStrategy); each value carries the real one.
package com.a.a.d.b;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public enum e {
    RESULT(DiskCacheStrategy.RESULT);

    public final DiskCacheStrategy strategy;

    e(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }
}
