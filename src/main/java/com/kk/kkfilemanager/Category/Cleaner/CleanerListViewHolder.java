/*
 * Keeps the title, progress bar, done icon and badge of one scan-list row;
 * CleanerListAdapter.getView fills it and stores it as the row's tag. Both constructors only
 * record the adapter, and the byte argument is not read.
 */
package com.kk.kkfilemanager.Category.Cleaner;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class CleanerListViewHolder {
    public TextView title;
    public ProgressBar progress;
    public ImageView icon;
    public ImageView badge;
    final CleanerListAdapter adapter;

    private CleanerListViewHolder(CleanerListAdapter adapter) {
        this.adapter = adapter;
    }

    CleanerListViewHolder(CleanerListAdapter adapter, byte b) {
        this(adapter);
    }
}
