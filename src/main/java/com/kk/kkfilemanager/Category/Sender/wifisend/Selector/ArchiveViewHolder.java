/*
 * ArchiveListAdapter creates one per inflated row and fills the view fields at once. The path is
 * reassigned on each bind.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Per-row view references cached in the row's tag. The path is rebound on every getView.
 */
public final class ArchiveViewHolder {

    public ImageView thumbnail;

    public ImageView checkMark;

    public String path;

    public TextView titleView;

    public TextView sizeView;

    final ArchiveListAdapter adapter;

    public ArchiveViewHolder(ArchiveListAdapter adapter) {
        this.adapter = adapter;
    }

}
