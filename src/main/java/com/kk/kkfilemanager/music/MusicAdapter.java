package com.kk.kkfilemanager.music;

import android.app.Activity;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.kk.kkfilemanager.FileIconProvider;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.util.ArrayList;

/**
 * Rows of the old music list: name, size, date, icon and check mark. The selection and the action
 * mode that shows it are static, shared with MusicFragment's selection actions.
 */
final class MusicAdapter extends ArrayAdapter<FileItem> {
	static ArrayList<FileItem> selectedItems = new ArrayList<FileItem>();
	static ActionMode activity;

	private final int layout;
	private final FileIconProvider iconProvider;

	MusicAdapter(Activity context, int layout, ArrayList<FileItem> items, FileIconProvider iconProvider) {
		super(context, layout, items);
		this.layout = layout;
		this.iconProvider = iconProvider;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(layout, parent, false);
		FileItem item = getItem(position);
		FileUtil.setTextById(view, R.id.file_title, item.name);
		FileUtil.setTextById(view, R.id.file_size, FileUtil.formatFileSize(item.size));
		FileUtil.setTextById(view, R.id.file_date, FileUtil.formatDateTime(getContext(), item.lastModified));
		iconProvider.setFileIcon(item, (ImageView) view.findViewById(R.id.file_thumbnail));
		view.findViewById(R.id.checked_btn_imageview).setBackgroundResource(
				item.selected ? R.drawable.select_checked : R.drawable.select_unchecked);
		return view;
	}
}
