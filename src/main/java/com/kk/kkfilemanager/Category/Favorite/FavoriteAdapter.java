/*
 * Fills a caller-chosen row layout with FavoriteItem data. A row is inflated only when no recycled
 * view is given, and every call rewrites the title, location and icon. A recycled row therefore
 * shows nothing of the item it held before.
 */
package com.kk.kkfilemanager.Category.Favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.kkfilemanager.FileIconProvider;
import com.kk.kkfilemanager.R;

import java.util.ArrayList;

/**
 * One row per favourite: its title, its location and an icon (the folder icon for folders, the
 * file's own icon from the icon provider for files).
 */
public final class FavoriteAdapter extends ArrayAdapter<FavoriteItem> {
	private final int rowLayout;
	private final FileIconProvider iconProvider;

	public FavoriteAdapter(Context context, int rowLayout, ArrayList<FavoriteItem> items, FileIconProvider iconProvider) {
		super(context, rowLayout, items);
		this.rowLayout = rowLayout;
		this.iconProvider = iconProvider;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated with parent for its layout params but not attached, because the
			// list adds the returned view itself.
			convertView = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
		}
		FavoriteItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.file_name)).setText(item.title);
		((TextView) convertView.findViewById(R.id.favorite_location)).setText(item.location);
		ImageView icon = (ImageView) convertView.findViewById(R.id.file_image);
		// An item with no fileInfo also gets the folder icon, so only a known non-directory file
		// reaches the icon provider.
		if (item.fileInfo == null || item.fileInfo.isDirectory) {
			icon.setImageResource(R.drawable.folder);
		} else {
			iconProvider.setFileIcon(item.fileInfo, icon);
		}
		return convertView;
	}
}
