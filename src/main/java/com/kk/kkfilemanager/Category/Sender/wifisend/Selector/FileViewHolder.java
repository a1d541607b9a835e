package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached child views of one file row, kept as the row's tag. The path is reset on each bind.
 */
final class FileViewHolder {
	final FileListAdapter owner;
	public ImageView icon;
	public ImageView checkMark;
	public TextView nameView;
	public TextView sizeView;
	public String path;//文件路径

	FileViewHolder(FileListAdapter parent) {
		this.owner = parent;
	}
}
