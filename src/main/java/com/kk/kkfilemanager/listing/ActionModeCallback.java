/*
 * Drives the contextual action bar for selected files. It inflates the file action menu, keeps the
 * select-all icon in step with the presenter's selection, and hides single-item actions when
 * several items are selected. Each tapped action is forwarded to the presenter and logged as a
 * stats event. The presenter owns the selection; this callback only reads it or asks it to change.
 * The context must be the search activity or the tab activity, chosen by the presenter's search
 * mode, because ending the mode clears the action mode stored there.
 */
package com.kk.kkfilemanager.listing;

import android.app.Activity;
import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.kk.kkfilemanager.FileBrowserPresenter;
import com.kk.kkfilemanager.FileExplorerTabActivity;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;
import com.kk.kkfilemanager.search.SearchFragmentActivity;
import com.stats.event.StatsAgent;

public final class ActionModeCallback implements ActionMode.Callback {
	/**
	 * Kept from onCreateActionMode so later callbacks can look up items; every use assumes
	 * creation has already run.
	 */
	private Menu menu;
	private FileBrowserPresenter callbacks;
	private Context context;

	public ActionModeCallback(Context context, FileBrowserPresenter callbacks) {
		this.context = context;
		this.callbacks = callbacks;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// The context is cast to Activity to reach its menu inflater, so a context that is not an
		// activity fails here.
		MenuInflater inflater = ((Activity) context).getMenuInflater();
		this.menu = menu;
		inflater.inflate(R.menu.file_actions, this.menu);
		boolean isAllSelected = callbacks.isAllSelected();
		this.menu.findItem(R.id.file_action_select_all).setIcon(isAllSelected ? R.drawable.check_box_select_all : R.drawable.check_box_empty);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// single-item actions are hidden when more than one item is selected
		if (callbacks.getSelectedItems().size() > 1) {
			this.menu.findItem(R.id.file_action_rename).setVisible(false);
			this.menu.findItem(R.id.file_action_details).setVisible(false);
			this.menu.findItem(R.id.file_action_permissions).setVisible(false);
			this.menu.findItem(R.id.file_action_create_shortcut).setVisible(false);
		} else {
			// With zero or one item selected, all four actions come back, so shrinking the
			// selection to one item restores them.
			this.menu.findItem(R.id.file_action_rename).setVisible(true);
			this.menu.findItem(R.id.file_action_details).setVisible(true);
			this.menu.findItem(R.id.file_action_permissions).setVisible(true);
			this.menu.findItem(R.id.file_action_create_shortcut).setVisible(true);
		}
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.file_action_select_all:
				// Acts as a toggle: tapping it while everything is selected clears the selection
				// instead.
				if (callbacks.isAllSelected())
					callbacks.clearSelection();
				else
					callbacks.selectAll();
				// Read again after the change, so the icon reflects the new state rather than the
				// one before the click.
				boolean isAllSelected = callbacks.isAllSelected();
				this.menu.findItem(R.id.file_action_select_all).setIcon(isAllSelected ? R.drawable.check_box_select_all : R.drawable.check_box_empty);
				StatsAgent.onEvent(context, "file_operation_para", "select_all");
				break;
			case R.id.file_action_copy:
				callbacks.copySelected();
				StatsAgent.onEvent(context, "file_operation_para", "copy");
				break;
			case R.id.file_action_move:
				callbacks.moveSelected();
				StatsAgent.onEvent(context, "file_operation_para", "move");
				break;
			case R.id.file_action_delete:
				callbacks.deleteSelected();
				StatsAgent.onEvent(context, "file_operation_para", "delete");
				break;
			case R.id.file_action_share:
				callbacks.shareSelected();
				StatsAgent.onEvent(context, "file_operation_para", "send");
				break;
			case R.id.file_action_details:
				callbacks.showDetails();
				StatsAgent.onEvent(context, "file_operation_para", "detail");
				break;
			case R.id.file_action_rename:
				callbacks.renameSelected();
				StatsAgent.onEvent(context, "file_operation_para", "rename");
				break;
			case R.id.file_action_pack:
				callbacks.packSelected();
				StatsAgent.onEvent(context, "file_operation_para", "strongbox");
				break;
			case R.id.file_action_favorites:
				callbacks.addToFavorites();
				StatsAgent.onEvent(context, "file_operation_para", "favorite");
				break;
			case R.id.file_action_permissions:
				callbacks.showPermissions();
				StatsAgent.onEvent(context, "file_operation_para", "permission");
				break;
			case R.id.file_action_create_shortcut:
				callbacks.createShortcut();
				StatsAgent.onEvent(context, "file_operation_para", "create_short_cut");
				break;


		}
		// Runs after every item, including ids not matched above, so the selected-of-total count
		// in the title stays current.
		FileUtil.updateSelectionTitle(mode, context, callbacks.getSelectedItems().size(), callbacks.getAllItems().size());
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Closing the mode drops the selection, then clears the stored mode on whichever activity
		// owns it, so the next checkbox tap starts a fresh mode.
		callbacks.clearSelection();
		if (callbacks.isSearchMode()) {
			((SearchFragmentActivity) context).setActionMode(null);
		} else {
			((FileExplorerTabActivity) context).setActionMode(null);
		}
	}
}
