/*
 * Cache entry that keeps an app icon Drawable behind a SoftReference, so memory pressure may clear
 * it; applyTo then returns false, and IconLoader resets the entry for another load.
 */
package com.kk.kkfilemanager;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

final class DrawableCacheEntry extends IconCacheEntry {

    SoftReference<Drawable> drawableRef;

    private DrawableCacheEntry() {
        super((byte) 0);
    }

    DrawableCacheEntry(byte b) {
        this();
    }

    @Override
    public final boolean applyTo(ImageView view) {
        boolean success = true;
        if (drawableRef.get() == null) {
            success = false;
        } else {
            view.setImageDrawable(drawableRef.get());
        }
        return success;
    }

    @Override
    public final boolean isEmpty() {
        return drawableRef == null;
    }

    @Override
    public final void setValue(Object object) {
        // Null stores no reference at all, which isEmpty reports, so a missing icon is cached as
        // empty rather than retried.
        this.drawableRef = object == null ? null : new SoftReference((Drawable) object);
    }
}
