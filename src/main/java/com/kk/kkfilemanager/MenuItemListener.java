/*
 * Turns a menu item id into a presenter action, then makes a b.a call with two strings. The ids
 * set by createOptionsMenu and addMenuItemWithIcon, and those of the menus that share this
 * listener, must match these cases. An unmatched id returns false, so the click is not consumed.
 * Ids 16 and 19 both toggle select-all.
 */
package com.kk.kkfilemanager;

import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.d.a.b;
import com.kk.kkfilemanager.dialog.RateDialog;

final class MenuItemListener implements MenuItem.OnMenuItemClickListener {
	final FileBrowserPresenter presenter;

	MenuItemListener(FileBrowserPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		// Flips the hidden-files flag and saves it under "showDotAndHiddenFiles". The listing is
		// then reloaded so the change shows at once, and updateMenuItems renames this item.
		case 117:
			SettingsHolder.getInstance().setShowHiddenFiles(
					!SettingsHolder.getInstance().isShowHiddenFiles());
			PreferenceManager
					.getDefaultSharedPreferences(presenter.mContext)
					.edit()
					.putBoolean("showDotAndHiddenFiles",
							SettingsHolder.getInstance().isShowHiddenFiles())
					.apply();
			presenter.refreshView();

			if (presenter.isSearchMode()){
				b.a(presenter.mContext, "click_search_result_menu_para", "menu_show_hidden_file");
			} else {
				b.a(presenter.mContext, "click_file_tab_menu_para", "show_hidden_file");
			}
			break;
		case 1:
			presenter.openSearch();
			b.a(presenter.mContext, "click_file_tab_menu_para", "search");
			break;
		case 16:
			presenter.toggleSelectAll();
			if (presenter.isSearchMode()){
				b.a(presenter.mContext, "click_search_result_menu_para", "menu_select_all");
			} else {
				b.a(presenter.mContext, "click_file_tab_context_menu_para", "select_all");
			}
			break;
		case 21:
			presenter.showPermissions();
			b.a(presenter.mContext, "click_file_tab_context_menu_para", "permission");
			break;
		// Same action as 16, with no b.a call.
		case 19:
			presenter.toggleSelectAll();
			break;
		case 7:
			presenter.shareSelected();
			b.a(presenter.mContext, "click_file_tab_context_menu_para", "send");
			break;
		case 15:
			presenter.refreshView();
			if (presenter.isSearchMode()){
				b.a(presenter.mContext, "click_search_result_menu_para", "menu_refresh");
			} else {
				b.a(presenter.mContext, "click_file_tab_menu_para", "refresh");
			}

			break;
		case 104:
			presenter.copySelected();
			b.a(presenter.mContext, "click_file_tab_context_menu_para", "copy");
			break;
		case 118:
			presenter.copyPath();
			b.a(presenter.mContext, "click_file_tab_context_menu_para", "copy_path");
			break;
		// Pastes straight into currentPath without the card branches of processPending.
		case 105:
			presenter.pasteItems();
			b.a(presenter.mContext, "click_file_tab_context_menu_para", "paste");
			break;
		case 101:
			presenter.addToFavorites();
			if (presenter.isSearchMode()){
				b.a(presenter.mContext, "click_search_result_menu_para", "menu_add_to_favorites");
			} else {
				b.a(presenter.mContext, "click_file_tab_context_menu_para", "add_to_favorites");
			}

			break;
		case 10:
			presenter.showDetails();
			b.a(presenter.mContext, "click_file_tab_context_menu_para", "details");
			break;

		case 17:
			presenter.openSettings();
			b.a(presenter.mContext, "click_file_tab_menu_para", "preferences");
			break;
		// The cast assumes the tab activity. createOptionsMenu adds item 18 only outside search.
		case 18:
			((FileExplorerTabActivity) presenter.mContext).finish();
			b.a(presenter.mContext, "click_file_tab_menu_para", "exit");
			break;
		case 20:
			String title = presenter.mContext.getString(R.string.rate_title);
			String content = presenter.mContext.getString(R.string.rate_content);
			RateDialog rateDialog = new RateDialog(presenter.mContext,title,content);
			rateDialog.show();
			b.a(presenter.mContext, "click_file_tab_menu_para", "rate");
			break;
		case 8:
			presenter.renameSelected();
			b.a(presenter.mContext, "click_file_tab_context_menu_para", "rename");
			break;
		case 9:
			presenter.deleteSelected();
			b.a(presenter.mContext, "click_file_tab_context_menu_para", "delete");
			break;
		case 100:
			presenter.showNewFolderDialog();
			b.a(presenter.mContext, "click_file_tab_menu_para", "new_folder");
			break;
		case 11:
			// The check moves before setSortType, which does nothing if this order is already
			// active.
			item.setChecked(true);
			presenter.setSortType(SortOrder.name);
			b.a(presenter.mContext, "click_file_tab_submenu_para", "name");
			break;
		case 12:
			item.setChecked(true);
			presenter.setSortType(SortOrder.size);
			b.a(presenter.mContext, "click_file_tab_submenu_para", "size");
			break;
		case 13:
			item.setChecked(true);
			presenter.setSortType(SortOrder.date);
			b.a(presenter.mContext, "click_file_tab_submenu_para", "date");
			break;
		case 14:
			item.setChecked(true);
			presenter.setSortType(SortOrder.type);
			b.a(presenter.mContext, "click_file_tab_submenu_para", "type");
			break;
		case 106:
			presenter.moveSelected();
			b.a(presenter.mContext, "click_file_tab_context_menu_para", "move");
			break;
		case 22:
			presenter.createShortcut();
			b.a(presenter.mContext, "click_file_tab_context_menu_para", "short_cut");
			break;
		// Static share of the app's own package file, with no b.a call here; shareApp makes its
		// own.
		case 23:
			FileBrowserPresenter.shareApp(presenter.mContext);
			break;
		default:
			// Returning false leaves the click to other handlers.
			return false;
		}
		return true;
	}
}
