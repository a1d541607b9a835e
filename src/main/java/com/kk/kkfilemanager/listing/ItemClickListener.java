/*
 * Handles a tap on a row's checkbox frame. It flips the tagged item's selection, then starts the
 * contextual action mode on the owning activity if none is running, or refreshes the running one.
 * The presenter then accepts or rejects the change. Afterwards the select-all icon and the
 * selection title are brought up to date. The context is cast to the search activity or the tab
 * activity according to the presenter's search mode.
 */
package com.kk.kkfilemanager.listing;

import android.content.Context;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.kk.kkfilemanager.FileBrowserPresenter;
import com.kk.kkfilemanager.FileExplorerTabActivity;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;
import com.kk.kkfilemanager.search.SearchFragmentActivity;

public final class ItemClickListener implements View.OnClickListener {
	private FileBrowserPresenter callbacks;
	private Context context;

	public ItemClickListener(Context context, FileBrowserPresenter callbacks) {
		this.context = context;
		this.callbacks = callbacks;
	}

	@Override
	public void onClick(View v) {
		ActionMode mode = null;
		final ImageView checkBox = (ImageView) v.findViewById(R.id.imageview_is_checked);
		final FileItem item = (FileItem) checkBox.getTag();
		// Toggled before updateSelection is asked, so the presenter sees the new state; a rejected
		// change is flipped back below.
		item.selected = !item.selected;
		if (callbacks.isSearchMode()) {
			mode = ((SearchFragmentActivity) context).getActionMode();
			if (mode == null) {
				// Starting the mode runs onCreateActionMode; the new mode is stored on the
				// activity so the next tap invalidates it instead of starting another.
				mode = ((SearchFragmentActivity) context).startActionMode(new ActionModeCallback(context, callbacks));
				((SearchFragmentActivity) context).setActionMode(mode);
			} else {
				mode.invalidate();
			}
		} else {
			mode = ((FileExplorerTabActivity) context).getActionMode();
			if (mode == null) {
				mode = ((FileExplorerTabActivity) context).startActionMode(new ActionModeCallback(context, callbacks));
				((FileExplorerTabActivity) context).setActionMode(mode);
			} else {
				mode.invalidate();
			}
		}

		// undo the toggle if the selection was not accepted
		if (callbacks.updateSelection(item)) {
			checkBox.setImageResource(item.selected ? R.drawable.check_box_orange : ( callbacks.getSelectedItems().size() == 0 ? R.drawable.check_box_none : R.drawable.check_box_half));
			callbacks.refreshIfNotSearch();
		} else {
			item.selected = !item.selected;
		}

		if (mode != null) {
			boolean isAllSelected = callbacks.isAllSelected();
			MenuItem itemSelectMenuAll = mode.getMenu().findItem(R.id.file_action_select_all);
			if (itemSelectMenuAll != null)
				itemSelectMenuAll.setIcon(isAllSelected ? R.drawable.check_box_select_all : R.drawable.check_box_empty);
		}
		FileUtil.updateSelectionTitle(mode, context, callbacks.getSelectedItems().size(), callbacks.getAllItems().size());
		// In search, loading is shown only when nothing is selected.
		if (callbacks.isSearchMode()) {
			((SearchFragmentActivity) context).setLoading(!callbacks.hasSelection());
		}
	}
}
