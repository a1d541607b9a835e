/*
 * Binds FileItem rows for the document list. Each row shows name, directory child count, date and
 * size, plus an icon from FileIconProvider and a per-row menu button. A check indicator is read
 * from the shared CategorySelectionController.
 */
package com.kk.kkfilemanager.Category.ZipDoc;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.kk.kkfilemanager.Category.CategorySelectionController;
import com.kk.kkfilemanager.Category.ItemMenuListener;
import com.kk.kkfilemanager.FileIconProvider;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.util.ArrayList;

public final class ZipFileAdapter extends ArrayAdapter<FileItem> {

    private final LayoutInflater inflater;
	private Activity activity;
	private int layoutRes;
	private CategorySelectionController selectionState;
	private FileIconProvider thumbnailLoader;

	public ZipFileAdapter(Context context, int textViewResourceId,
			ArrayList<FileItem> objects,
			CategorySelectionController selectionState) {
		// The textViewResourceId argument is not used; rows always use file_list_item.
		super(context, R.layout.file_list_item, objects);
		this.inflater = LayoutInflater.from(context);
		this.activity = (Activity) context;
		this.layoutRes = R.layout.file_list_item;
		this.selectionState = selectionState;
		this.thumbnailLoader = new FileIconProvider(activity);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;

		// A recycled row view is reused; only a missing one is inflated.
		if (convertView == null) {
			view = this.inflater.inflate(layoutRes, parent, false);
		} else {
			view = convertView;
		}

		final FileItem item = this.getItem(position);

		FileUtil.setTextById(view, R.id.file_title, item.name);
		// Directories show their child count in brackets, so 3 children gives "(3)", and they show
		// no size; files show no count.
		FileUtil.setTextById(view, R.id.tv_dir_count, item.isDirectory ? "("
				+ item.childCount + ")" : "");
		FileUtil.setTextById(view, R.id.file_date, FileUtil.formatDateTime(
				activity, item.lastModified));
		FileUtil.setTextById(view, R.id.file_size, item.isDirectory ? "" : FileUtil
				.formatFileSize(item.size));

		ImageView thumb = (ImageView) view.findViewById(R.id.file_thumbnail);
		thumb.setTag(item);

		final ImageView selIndicator = (ImageView) view
				.findViewById(R.id.file_selection_indicator);
		// A new ItemMenuListener is attached on every bind, tied to the shared selection
		// controller.
		view.findViewById(R.id.iv_settings).setOnClickListener(
				new ItemMenuListener(activity, selectionState));

		thumbnailLoader.setFileIcon(item, thumb);

		// Selection is recomputed from the controller by path on each bind, so the controller, not
		// the item, decides the state.
		item.selected = selectionState.containsPath(item.path);
		// This item selected gives the light check-on image. Nothing selected anywhere gives
		// check-off. Only other items selected gives the dark check-on image.
		selIndicator
				.setImageResource(item.selected ? R.drawable.btn_check_on_disabled_holo_light
						: selectionState.getSelectedItems().size() == 0 ? R.drawable.btn_check_off_disabled_holo_dark
								: R.drawable.btn_check_on_disabled_holo_dark);
		selIndicator.setTag(item);

		view.setSelected(item.selected);

		return view;
	}

}
