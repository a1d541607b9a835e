/*
 * Holds the child views and file path of one ImageGridAdapter row. It is kept as that row's tag,
 * so recycled rows skip the view lookups.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.widget.ImageView;
import android.widget.TextView;

final class ImageViewHolder {

    final ImageGridAdapter adapter;
    public String path;
    public ImageView checkBox;

    public ImageView thumbnail;
    public TextView nameText;
    public TextView dateText;

    ImageViewHolder(ImageGridAdapter adapter) {
        this.adapter = adapter;
    }
}
