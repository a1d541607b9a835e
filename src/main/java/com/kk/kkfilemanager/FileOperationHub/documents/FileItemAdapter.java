/*
 * Binds FileItem entries to filerow views for a list and reuses recycled rows. Each row shows the
 * item's name with a folder icon and its undo bar hidden.
 */
package com.kk.kkfilemanager.FileOperationHub.documents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.util.ArrayList;

public final class FileItemAdapter extends ArrayAdapter<FileItem> {
	private ImageView iconView;
	private Context context;

	public FileItemAdapter(Context context, int resourceId, ArrayList<FileItem> fileItems) {
		super(context, R.layout.filerow, fileItems);
		this.context = context;
	}

	/**
	 * Reuses convertView when one is given, so the undo bar is hidden on every call rather than
	 * only on inflation. The icon is the folder drawable for every item.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FileItem fileItem = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.filerow, null);
		}
		convertView.findViewById(R.id.undo_bar_layout).setVisibility(View.GONE);
		FileUtil.setTextById(convertView, R.id.filerowtext, fileItem.name);
		this.iconView = ((ImageView) convertView.findViewById(R.id.filerowimage));
		this.iconView.setImageResource(R.drawable.folder);
		return convertView;
	}
}
