/*
 * Holds one cell's thumbnail and check-mark views plus the path it shows, so recycled cells skip
 * repeated lookups.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.widget.ImageView;

public final class SelectableFileViewHolder {
    final SelectableFileAdapter owner;

    public SelectableFileViewHolder(SelectableFileAdapter adapter) {
        this.owner = adapter;
    }

    public ImageView thumbnail;
    public ImageView checkMark;

    public String path;
}
