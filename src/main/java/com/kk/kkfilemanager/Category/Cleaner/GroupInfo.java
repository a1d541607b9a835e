/*
 * Header data for one cleaner group: a title, a size in bytes that the adapter and CleanTask
 * rewrite as rows change, and an icon.
 */
package com.kk.kkfilemanager.Category.Cleaner;

import android.graphics.drawable.Drawable;

final class GroupInfo {
    public String title;//侧边单行的String
    public long size;
    public Drawable icon;
    final CleanerActivity activity;

    public GroupInfo(CleanerActivity activity, String title, long size, Drawable icon) {
        this.activity = activity;
        this.title = title;
        // Only the title argument is kept; size starts at 0 and icon at null.
        this.size = 0;
        this.icon = null;
    }
}
