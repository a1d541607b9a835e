/*
 * Holds one package row's views and the APK path bound to it; PackageListAdapter stores it as the
 * row's tag.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.widget.ImageView;
import android.widget.TextView;

public final class PackageViewHolder {

	public String path;
	public ImageView icon;
	public TextView title;
	public TextView sizeText;
	public ImageView checkMark;

	final PackageListAdapter adapter;

	public PackageViewHolder(PackageListAdapter adapter) {
		this.adapter = adapter;
	}
}
