/*
 * Builds the long-press menu for one search result and routes every item's click to the fragment's
 * shared menuItemListener. The row position from the menu info selects the FileItem in
 * fragment.results, and the item ids added here are the same numbers that MenuItemListener
 * switches on.
 */
package com.kk.kkfilemanager.search;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.kk.kkfilemanager.Category.Favorite.FavoriteDatabase;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;

final class ContextMenuListener implements View.OnCreateContextMenuListener {
    final SearchResultFragment fragment;

    ContextMenuListener(SearchResultFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // The cast holds only when the menu is raised from an AdapterView row; info.position then
        // indexes fragment.results directly.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        FavoriteDatabase fav = FavoriteDatabase.getInstance();
        FileItem item = fragment.results.get(info.position);
        // The favorite entry appears only when a FavoriteDatabase exists, and its title reflects
        // whether this path is already a favorite.
        if ((fav != null) && (item != null)) {
            menu.add(0, 101, 0, fav.containsLocation(item.path) ?
                    R.string.remove_from_favorite : R.string.add_to_favorite).setOnMenuItemClickListener(fragment.menuItemListener);
        }

        // All items share group 0 and order 0, so they appear in the order added; the ids 104,
        // 118, 106 and 200 to 203 must stay in step with the cases in MenuItemListener.
        menu.add(0, 104, 0, R.string.copy).setOnMenuItemClickListener(fragment.menuItemListener);
        menu.add(0, 118, 0, R.string.copy_to_clipboard).setOnMenuItemClickListener(fragment.menuItemListener);
        menu.add(0, 106, 0, R.string.move).setOnMenuItemClickListener(fragment.menuItemListener);
        menu.add(0, 200, 0, R.string.send_file).setOnMenuItemClickListener(fragment.menuItemListener);
        menu.add(0, 201, 0, R.string.rename).setOnMenuItemClickListener(fragment.menuItemListener);
        menu.add(0, 202, 0, R.string.delete).setOnMenuItemClickListener(fragment.menuItemListener);
        menu.add(0, 203, 0, R.string.file_property).setOnMenuItemClickListener(fragment.menuItemListener);
    }
}
