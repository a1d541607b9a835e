/*
 * Caches one list row's child views so a recycled row is rebound without repeated view lookups.
 */
package com.kk.kkfilemanager.listing;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	TextView date;
	TextView detail;
	ImageView coloredBadge;
	ImageView thumbnail;
	TextView name;
	TextView size;
	ImageView checkBox;
	final FileListAdapter adapter;

	ViewHolder(FileListAdapter adapter) {
		this.adapter = adapter;
	}
}
