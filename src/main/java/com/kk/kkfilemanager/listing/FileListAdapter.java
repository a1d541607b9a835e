/*
 * Binds file and folder entries to list rows, reusing inflated rows through a ViewHolder stored in
 * each row's tag. Each row shows an icon, the name, the modified date, the size for files or the
 * child count for folders, and a checkbox whose look comes from the presenter's selection. The
 * constructor starts a background thread that scans app package sizes. Once the scan is done,
 * folders whose name maps to a scanned package get that app's icon as a badge. Tapping a row's
 * checkbox frame goes to an ItemClickListener, which reads the FileItem that the adapter stored in
 * the checkbox tag.
 */
package com.kk.kkfilemanager.listing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.kkfilemanager.FileBrowserPresenter;
import com.kk.kkfilemanager.FileIconProvider;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.FileSortMode;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.Category.Cleaner.model.AppCleanItem;
import com.kk.kkfilemanager.Category.apk.appinfo.PackageSizeScanner;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.util.ArrayList;
import java.util.List;

public final class FileListAdapter extends ArrayAdapter<FileItem> {
	private List<FileItem> items = new ArrayList<FileItem>();
	private LayoutInflater inflater;
	private FileBrowserPresenter callbacks;
	private FileIconProvider iconProvider;
	Context context;
	List<AppCleanItem> cleanerItems;
	/**
	 * Set by the scan thread after cleanerItems is assigned; until then getView skips badges.
	 */
	boolean cleanerLoaded = false;

	public FileListAdapter(Context context, int resource, List<FileItem> objects, FileBrowserPresenter callbacks, FileIconProvider iconProvider) {
		super(context, R.layout.file_list_item, objects);
		// The same list is handed to the superclass and kept here, and getCount reads its size
		// directly.
		this.items = objects;
		this.inflater = LayoutInflater.from(context);
		this.callbacks = callbacks;
		this.iconProvider = iconProvider;
		this.context = context;

		// load the cleaner items in the background
		new Thread(new Runnable() {
			public void run() {
				cleanerItems = PackageSizeScanner.getPackageSizes(FileListAdapter.this.context);
				cleanerLoaded = true;
			}
		}).start();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;

		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = inflater.inflate(R.layout.file_list_item, parent, false);
			holder = new ViewHolder(this);
			holder.coloredBadge = (ImageView) view
					.findViewById(R.id.imageview_type_color);
			holder.name = (TextView) view.findViewById(R.id.textview_name);
			// In the binding below, the view found as textview_size is filled with the modified
			// date and textview_date with the size.
			holder.size = (TextView) view.findViewById(R.id.textview_size);
			holder.date = (TextView) view.findViewById(R.id.textview_date);
			holder.detail = (TextView) view
					.findViewById(R.id.textview_num_of_item);
			holder.thumbnail = (ImageView) view
					.findViewById(R.id.imageview_thumbnail);
			holder.checkBox = (ImageView) view
					.findViewById(R.id.imageview_is_checked);
			// The row layout is shared with the archive lists, whose row menu button this list has not.
			view.findViewById(R.id.iv_settings).setVisibility(View.GONE);
			view.setTag(holder);
		}

		final FileItem item = getItem(position);

		// thumbnail
		if (item.isDirectory) {
			holder.thumbnail.setImageResource(R.drawable.folder_icon_small);
		} else {
			iconProvider.setFileIcon(item, holder.thumbnail);
		}

		// file name
		holder.name.setText(item.name);

		// modified date
		holder.size.setText(FileUtil.formatDateTime(context, item.lastModified));

		// size (files only)
		holder.date.setText(item.isDirectory ? "":FileUtil.formatFileSize(item.size));

		// number of items inside (folders only)
		holder.detail.setText(item.isDirectory ? "" + "("+item.childCount+")" : "");

		// click listener of the check box frame
		final View viewCheckBox = view.findViewById(R.id.checkboxframe);
		// A fresh listener is attached on every bind, since the row may have been recycled from
		// another item.
		viewCheckBox.setOnClickListener(new ItemClickListener(context, callbacks));

		// badge for folders matching a loaded cleaner item
		holder.coloredBadge.setVisibility(View.GONE);
		if (item.isDirectory && FileListFragment.showAppBadges && cleanerLoaded) {
			// The folder name is prefixed with a slash before lookup; a null or empty result means
			// no known package and so no badge.
			String packageName = FileUtil.getFolderPackage("/"+item.name);
			if (packageName != null && packageName.length()>0) {
				for (AppCleanItem appCleanItem : cleanerItems) {
					if (packageName.equals(appCleanItem.getFolderName())) {
						holder.coloredBadge.setBackgroundDrawable(appCleanItem.getIcon());
						holder.coloredBadge.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		}


		// Only the last row shows the bottom divider; recycled rows must hide it again.
		if (position == getCount()-1)
			view.findViewById(R.id.divider_bottom).setVisibility(View.VISIBLE);
		else
			view.findViewById(R.id.divider_bottom).setVisibility(View.GONE);

		// While an operation is pending, the stored selection is overwritten with isOnClipboard
		// for the item's path.
		if (callbacks.isOperationPending()) {
			item.selected = callbacks.isOnClipboard(item.path);
		}

		// In pick mode the checkbox is hidden and its tag is left unset.
		if (callbacks.getViewMode() == FileSortMode.PICK) {
			holder.checkBox.setVisibility(View.GONE);
		} else {
			holder.checkBox.setVisibility(callbacks.isBottomBarHidden() ? View.VISIBLE : View.GONE);
			// Orange means this item is selected, none means nothing is selected, and half means
			// other items are selected but not this one.
			holder.checkBox.setImageResource(item.selected ? R.drawable.check_box_orange : ( callbacks.getSelectedItems().size() == 0 ? R.drawable.check_box_none : R.drawable.check_box_half));
			// The click listener reads the item back from this tag.
			holder.checkBox.setTag(item);
			view.setSelected(item.selected);
		}
		return view;
	}

	public int getCount() {
		return items.size();
	}
}
