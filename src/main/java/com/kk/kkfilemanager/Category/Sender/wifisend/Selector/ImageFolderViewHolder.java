/*
 * Cached child views of one image-folder row, set once by ImageFolderAdapter when it inflates the
 * row and kept in the row's tag.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ImageFolderViewHolder {
    final ImageFolderAdapter owner;

    public ImageFolderViewHolder(ImageFolderAdapter adapter) {
        this.owner = adapter;
    }

    ImageView icon;
    TextView nameText;
    ImageView checkMark;
    View checkContainer;
}
