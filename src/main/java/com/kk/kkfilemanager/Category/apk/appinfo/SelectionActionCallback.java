/*
 * Runs the contextual action mode for selecting apps. It inflates the select_mode menu and keeps
 * it to update the select-all icon. The select-all button switches between everything and nothing,
 * and leaving the mode clears the selection. The context must be an Activity and, on exit, an
 * AppApkActivity.
 */
package com.kk.kkfilemanager.Category.apk.appinfo;

import android.app.Activity;
import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.Category.apk.AppApkActivity;
import com.kk.kkfilemanager.fileops.FileUtil;

final class SelectionActionCallback implements ActionMode.Callback
{
	private Menu menu;
	private Context context;
	private ApkSelector selectionManager;
	
	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		// Clearing the stored mode makes the next row click start a new mode.
		selectionManager.resetSelection();
		((AppApkActivity) context).setActionMode(null);
	}
	
	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		boolean isAllSelect = selectionManager.isAllSelected();
		// Uses the menu saved in onCreateActionMode; invalidate calls from AppItemClickListener
		// land here.
		this.menu.findItem(R.id.select_all).setIcon(
				isAllSelect ? R.drawable.icon_menu_selectall_on
						: R.drawable.icon_menu_selectall_off);
		return true;
	}
	
	public SelectionActionCallback(Context context,
			ApkSelector selectionManager) {
		super();
		this.context = context;
		this.selectionManager = selectionManager;
	}
	
	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = ((Activity) context).getMenuInflater();
		this.menu = menu;
		inflater.inflate(R.menu.select_mode, this.menu);
		return true;
	}
	
	@Override
	public final boolean onActionItemClicked(ActionMode mode,
			MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		default:
			// Other items are consumed with no action.
			return true;
		
		case R.id.select_all:
			// A partial selection counts as not all selected, so the button selects everything;
			// only a full selection is cleared.
			if(selectionManager.isAllSelected()) {
				selectionManager.resetSelection();
			} else {
	            selectionManager.selectAll();			
			}
			boolean allSelected = selectionManager.isAllSelected();
			menu.findItem(R.id.select_all).setIcon(
					allSelected ? R.drawable.icon_menu_selectall_on
							: R.drawable.icon_menu_selectall_off);
			FileUtil.updateSelectionTitle(mode, context,
				selectionManager.getSelectedItems().size(),
				selectionManager.getItems().size());
			break;
		}
		return true;
	}
}
