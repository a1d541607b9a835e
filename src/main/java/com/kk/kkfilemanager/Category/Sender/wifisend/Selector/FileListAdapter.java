package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.kkfilemanager.FileIconProvider;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.Category.Sender.wifisend.util.SizeFormatter;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Binds FileItem rows to file_list_item views. The selected path set is shared with the fragment
 * and never copied.
 */
final class FileListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private FileIconProvider thumbnailLoader;
	private ArrayList<FileItem> files;
	private HashSet<String> selectedPaths;

	@Override
	public final Object getItem(int position) {
		return getItemAt(position);
	}

	public FileListAdapter(Context context, ArrayList<FileItem> files,
			HashSet<String> selectedPaths) {
		this.context = context;
		this.thumbnailLoader = new FileIconProvider(context);
		this.inflater = LayoutInflater.from(context);
		this.files = files;
		this.selectedPaths = selectedPaths;
	}

	private FileItem getItemAt(int position) {
		return files.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final int getCount() {
		return files.size();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FileViewHolder holder;
		if (convertView == null) {
			holder = new FileViewHolder(this);
			convertView = inflater.inflate(R.layout.file_list_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.imageview_thumbnail);
			holder.checkMark = (ImageView) convertView.findViewById(R.id.imageview_is_checked);
			holder.nameView = (TextView) convertView.findViewById(R.id.textview_name);
			holder.sizeView = (TextView) convertView.findViewById(R.id.textview_size);
			convertView.setTag(holder);
		} else {
			// A recycled row still carries the previous item's state, so every field below is
			// rebound.
			holder = (FileViewHolder) convertView.getTag();
		}

		FileItem fileInfo = getItemAt(position);
		// The path is refreshed on each bind so a click handler reading the tag gets the row now
		// shown.
		holder.path = fileInfo.path;
		// The check mark is always taken from the set, never from the recycled view.
		holder.checkMark.setVisibility(selectedPaths.contains(holder.path) ? View.VISIBLE : View.GONE);

		thumbnailLoader.setFileIcon(fileInfo, holder.icon);

		holder.nameView.setText(fileInfo.name);
		holder.sizeView.setText(SizeFormatter.format(fileInfo.size));

		return convertView;
	}
}
