/*
 * Filled once when MusicListAdapter inflates a row. The adapter rewrites path and the views'
 * contents on every bind.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views and file path for one music list row, stored in the row's tag.
 */
public final class MusicViewHolder {
	/**
	 * The adapter that created this holder, set at construction.
	 */
	final MusicListAdapter adapter;
	public String path;
	public ImageView checkBox;

	public ImageView thumbnail;
	public TextView nameText;
	public TextView sizeText;
	
	public MusicViewHolder(MusicListAdapter adapter) {
		this.adapter = adapter;
	}
}
