/*
 * Ends the start manager's selection mode by clearing the shared AppState, with no menu items of
 * its own.
 */
package com.kk.kkfilemanager.apk;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The start manager's selection mode: ending it drops the selection.
 */
final class ActionModeCallback implements ActionMode.Callback {
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// false: the menu is never updated after creation.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Both are reset so the pages see no active mode and no leftover selection.
		AppState.actionMode = null;
		AppState.selectedItems.clear();
	}
}
