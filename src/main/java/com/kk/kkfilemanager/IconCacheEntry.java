/*
 * Base of the cached icons: each subclass holds one value, reports when it holds none, and applies
 * it to an ImageView.
 */
package com.kk.kkfilemanager;

import android.widget.ImageView;

abstract class IconCacheEntry {
    // 0 = needs loading, 1 = loading, 2 = loaded
    int state;

    private IconCacheEntry() {
    }

    IconCacheEntry(byte b) {
        this();
    }

    public abstract boolean applyTo(ImageView imageView);

    public abstract boolean isEmpty();

    public abstract void setValue(Object value);
}
