/*
 * Holds a row's icon, title and subtitle views, found once in the constructor, and fills them from
 * a CloudStorageItem in bind.
 */
package com.kk.kkfilemanager.Category.cloudstorage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.kkfilemanager.R;

/**
 * A holder for the adapter view.
 */
final class StorageViewHolder {

    final StorageListAdapter adapter;
    ImageView icon;
    TextView title;
    TextView subtitle;

    public StorageViewHolder(StorageListAdapter adapter, View root) {
        this.adapter = adapter;
        icon = (ImageView) root.findViewById(R.id.icon);
        title = (TextView) root.findViewById(R.id.title);
        subtitle = (TextView) root.findViewById(R.id.subtitle);
    }

    final void bind(CloudStorageItem item) {
        // Types 1 to 3 each pick an icon. Any other type leaves the icon as it was, which on a
        // recycled row is the previous item's.
        switch (item.getType()) {
            case 1:
                icon.setImageResource(R.drawable.ic_google_drive);
                break;
            case 2:
                icon.setImageResource(R.drawable.ic_sd_storage);
                break;
            case 3:
                icon.setImageResource(R.drawable.ic_storage);
                break;
        }
        this.title.setText(item.getName());
        this.subtitle.setText(item.getSummary());
    }
}
