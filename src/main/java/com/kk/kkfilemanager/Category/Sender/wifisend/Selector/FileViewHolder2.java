package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views and file path for one music list row, stored in the row's tag.
 */
public final class FileViewHolder2 {
	final FileListAdapter3 adapter;
	public String path;
	public ImageView checkBox;

	public ImageView thumbnail;
	public TextView nameText;
	public TextView sizeText;
	
	public FileViewHolder2(FileListAdapter3 adapter) {
		this.adapter = adapter;
	}
}
