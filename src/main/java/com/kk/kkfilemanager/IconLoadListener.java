/*
 * Called by IconLoader after a queued icon has been applied to a view.
 */
package com.kk.kkfilemanager;

import android.widget.ImageView;

public interface IconLoadListener {
    void onIconLoaded(ImageView view);
}
