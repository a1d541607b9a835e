/*
 * Handles the contextual action bar shown while videos are selected. The menu captured in
 * onCreateActionMode is used by the other callbacks. Prepare shows or hides details and rename by
 * selection size, and each command is passed to the MediaSelectionController. Unlike the picture
 * callback, the selection title is refreshed after every click, not only after select all. Ending
 * the mode clears the selection and resets the activity's action mode to null.
 */
package com.kk.kkfilemanager.Category.video;

import android.app.Activity;
import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.kk.kkfilemanager.Category.BaseCategoryActivity;
import com.kk.kkfilemanager.Category.MultiMedia.actions.MediaSelectionController;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

final class VideoActionModeCallback implements ActionMode.Callback {
    private Context context;
    private Menu menu;
    /**
     * 媒体选择器Controller
     * */
    private MediaSelectionController selector;

    /**
     * 构造方法
     * */
    public VideoActionModeCallback(Context context, MediaSelectionController selector) {
        this.context = context;
        this.selector = selector;


    }

    /**
     * Uses the menu saved in onCreateActionMode, so it must run after that callback.
     */
    private void updateSelectAllIcon() {
        boolean isAllSelected = this.selector.isAllSelected();
        this.menu.findItem(R.id.menu_select_all).setIcon(isAllSelected ? R.drawable.ic_cb_checked_white : R.drawable.ic_cb_partial_white);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = ((Activity)this.context).getMenuInflater();
        this.menu = menu;
        inflater.inflate(R.menu.context_menu_file, this.menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
        updateSelectAllIcon();
        // For example, 2 selected hides details and rename, while 1 or 0 shows them.
        if( this.selector.getSelected().size() > 1 ) {
            this.menu.findItem(R.id.menu_details).setVisible(false);
            this.menu.findItem(R.id.menu_rename).setVisible(false);
        } else {
            this.menu.findItem(R.id.menu_details).setVisible(true);
            this.menu.findItem(R.id.menu_rename).setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch(item.getItemId()) {
            case R.id.menu_select_all:
                // Works as a toggle: a full selection is emptied, and anything less is handed to
                // refreshSelection. The icon is then updated directly.
                if( this.selector.isAllSelected() ) {
                    this.selector.clearSelection();
                } else {
                    this.selector.refreshSelection();
                }
                updateSelectAllIcon();
                com.d.a.b.a(this.context, "click_video_para", "select_all");
                break;
            case R.id.menu_confirm_delete:
                selector.confirmDelete();
                break;
            case R.id.menu_copy:
                selector.copySelected();
                break;
            case R.id.menu_move:
                selector.moveSelected();
                break;
            case R.id.menu_encrypt:
                this.selector.encryptSelected();
                break;
            case R.id.menu_share:
                this.selector.shareSelected();
                break;
            case R.id.menu_details:
                this.selector.showSelectedDetails();
                break;
            case R.id.menu_rename:
                this.selector.renameSelected();
                break;
        }
        // Runs after every click, whatever the item, passing the selected count and the category
        // size to the title.
        FileUtil.updateSelectionTitle(mode, this.context, this.selector.getSelected().size(), this.selector.getCategoryItems().size());
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        // Clearing the selection leaves no checks behind, and the null action mode lets the item
        // listeners start a fresh mode next time.
        this.selector.clearSelection();
        ((BaseCategoryActivity) this.context).setActionMode(null);
    }
}
