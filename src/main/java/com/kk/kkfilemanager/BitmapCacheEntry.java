/*
 * Cache entry that keeps a thumbnail Bitmap behind a SoftReference, so the system may reclaim it
 * when memory runs low; applyTo then returns false, and IconLoader resets the entry to load it
 * again.
 */
package com.kk.kkfilemanager;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

final class BitmapCacheEntry extends IconCacheEntry {

    SoftReference<Bitmap> bitmapRef;

    private BitmapCacheEntry() {
        super((byte) 0);
    }

    /**
     * The byte argument is ignored.
     */
    BitmapCacheEntry(byte i) {
        this();
    }

    @Override
    public final boolean applyTo(ImageView imageView) {
        boolean success = true;
        if (bitmapRef.get() == null) {
            success = false;
        } else {
            imageView.setImageBitmap(bitmapRef.get());
        }
        return success;
    }

    @Override
    public final boolean isEmpty() {
        return bitmapRef == null;
    }

    @Override
    public final void setValue(Object object) {
        this.bitmapRef = object == null ? null : new SoftReference((Bitmap) object);
    }
}
