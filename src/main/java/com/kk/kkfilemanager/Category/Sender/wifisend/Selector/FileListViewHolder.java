package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class FileListViewHolder {
    final FileListAdapter2 owner;

    public FileListViewHolder(FileListAdapter2 adapter) {
        this.owner = adapter;
    }

    ImageView icon;
    TextView nameText;
    ImageView checkMark;
    View checkContainer;
}
