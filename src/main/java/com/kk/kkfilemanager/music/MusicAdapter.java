/*
 * Draws each FileItem row and lets a tap on its check mark flip that item's selection. The static
 * selectedItems list and actionMode are shared by every adapter instance and by MusicFragment. The
 * first tap that selects a row starts an action mode. Its callback passes select all, copy, move,
 * delete and share to MusicFragment's static methods. When the mode is destroyed, the selection
 * goes to MusicFragment.unselectAll and actionMode is set back to null, so the next selection
 * starts a new mode.
 */
package com.kk.kkfilemanager.music;

import android.app.Activity;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
 * Rows of the old music list: name, size, date, icon and check mark; a tap on the check mark
 * selects the row. The selection and the action mode that shows it are static, shared with
 * MusicFragment's selection actions.
 */
final class MusicAdapter extends ArrayAdapter<FileItem> {
	/**
	 * Items are kept in the order they were tapped. toggle adds an item when it becomes selected
	 * and removes it when it is deselected, so the list's size is the count shown in the action
	 * mode title.
	 */
	static ArrayList<FileItem> selectedItems = new ArrayList<FileItem>();
	/**
	 * Non-null from the moment toggle starts a mode until onDestroyActionMode clears it. toggle
	 * starts a new mode only while this is null.
	 */
	static ActionMode actionMode;

	private final int layout;
	private final FileIconProvider iconProvider;

	MusicAdapter(Activity context, int layout, ArrayList<FileItem> items, FileIconProvider iconProvider) {
		super(context, layout, items);
		this.layout = layout;
		this.iconProvider = iconProvider;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so every view it holds is set again below.
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(layout, parent, false);
		final FileItem item = getItem(position);
		FileUtil.setTextById(view, R.id.file_title, item.name);
		FileUtil.setTextById(view, R.id.file_size, FileUtil.formatFileSize(item.size));
		FileUtil.setTextById(view, R.id.file_date, FileUtil.formatDateTime(getContext(), item.lastModified));
		iconProvider.setFileIcon(item, (ImageView) view.findViewById(R.id.file_thumbnail));
		View check = view.findViewById(R.id.checked_btn_imageview);
		// The check mark's look comes from item.selected alone. The notifyDataSetChanged call in
		// toggle redraws it after a tap.
		check.setBackgroundResource(item.selected ? R.drawable.select_checked : R.drawable.select_unchecked);
		// The listener is bound again on every getView call, so a recycled row always toggles the
		// item it now shows and not the one it showed before.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(item);
			}
		});
		return view;
	}

	/** Toggles a row's selection: the first selected row starts the action mode, the last one ends it. */
	private void toggle(FileItem item) {
		item.selected = !item.selected;
		if (item.selected)
			selectedItems.add(item);
		else
			selectedItems.remove(item);
		// A mode starts only when none is running and this tap selected the item. If the tap
		// deselected the item, no mode is started.
		if (actionMode == null && item.selected)
			actionMode = ((Activity) getContext()).startActionMode(new SelectionCallback());
		// The title takes the new count. For example, selecting a third row makes it 3, and
		// deselecting one of them makes it 2.
		FileUtil.updateActionModeTitle(actionMode, getContext(), selectedItems.size());
		notifyDataSetChanged();
	}

	/** The selection's actions, each one MusicFragment's; ending the mode drops the selection. */
	private final class SelectionCallback implements ActionMode.Callback {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(R.menu.context_menu_file, menu);
			// These three actions come from the shared file menu but are not offered for a music
			// selection.
			menu.removeItem(R.id.menu_encrypt);
			menu.removeItem(R.id.menu_details);
			menu.removeItem(R.id.menu_rename);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false reports that the menu was not changed after onCreateActionMode built
			// it.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			case R.id.menu_select_all:
				MusicFragment.selectAll();
				// Select all changes the count without going through toggle, so the title is
				// refreshed here.
				FileUtil.updateActionModeTitle(mode, getContext(), selectedItems.size());
				break;
			case R.id.menu_copy:
				MusicFragment.copySelected();
				break;
			case R.id.menu_move:
				MusicFragment.moveSelected();
				break;
			case R.id.menu_confirm_delete:
				MusicFragment.deleteSelected();
				break;
			case R.id.menu_share:
				MusicFragment.shareSelected();
				break;
			default:
				// Returning false for any other id reports the click as not handled.
				return false;
			}
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			MusicFragment.unselectAll(selectedItems);
			// Cleared so that the next selecting tap in toggle starts a fresh mode instead of
			// updating the one that has ended.
			actionMode = null;
			notifyDataSetChanged();
		}
	}
}
