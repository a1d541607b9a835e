/*
 * Drives the contextual action bar while pictures are selected. onCreateActionMode inflates the
 * shared file context menu and keeps the Menu. onPrepareActionMode refreshes the select-all icon
 * and hides details and rename when more than one item is picked. onActionItemClicked passes each
 * command to the MediaSelectionController. onCreateActionMode must run before the other callbacks,
 * because they use the stored menu. When the mode ends, the selection is cleared and the hosting
 * BaseCategoryActivity is left with no action mode.
 */
package com.kk.kkfilemanager.Category.picture.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.kk.kkfilemanager.Category.BaseCategoryActivity;
import com.kk.kkfilemanager.Category.MultiMedia.actions.MediaSelectionController;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

public final class PictureActionModeCallback implements ActionMode.Callback {
    private Context context;
    private Menu menu;
    /**
     * 媒体选择器
     */
    private MediaSelectionController selector;

    /**
     * 构造方法
     * @param context 上下文
     * @param selector 媒体选择器
     */
    public PictureActionModeCallback(Context context, MediaSelectionController selector) {
        this.context = context;
        this.selector = selector;


    }

    /**
     * Shows the checked icon when every item is selected and the partial icon otherwise. It reads
     * the menu saved in onCreateActionMode, so it must not run before that callback.
     */
    private void updateSelectAllIcon() {
        boolean isAllSelected = selector.isAllSelected();
        this.menu.findItem(R.id.menu_select_all).setIcon(isAllSelected ? R.drawable.ic_cb_checked_white : R.drawable.ic_cb_partial_white);
    }

    @Override
    public final boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
        // The context is cast to Activity to reach its MenuInflater, so this callback must be
        // built with an Activity context.
        android.view.MenuInflater inflater = ((Activity)context).getMenuInflater();
        this.menu = menu;
        inflater.inflate(R.menu.context_menu_file, this.menu);
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
        updateSelectAllIcon();
        // Details and rename act on a single file. With 2 or more selected both are hidden; with 0
        // or 1 both are shown.
        if(selector.getSelected().size() > 1) {
            this.menu.findItem(R.id.menu_details).setVisible(false);
            this.menu.findItem(R.id.menu_rename).setVisible(false);
        } else {
            this.menu.findItem(R.id.menu_details).setVisible(true);
            this.menu.findItem(R.id.menu_rename).setVisible(true);
        }
        return true;
    }

    @Override
    public final boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
        int itemid = item.getItemId();
        switch(itemid) {
            case R.id.menu_select_all:
                // Select all works as a toggle. When everything is already selected the selection
                // is emptied; otherwise the controller's refreshSelection is used. Either way the
                // icon and title are updated here directly.
                if( selector.isAllSelected() ) {
                    selector.clearSelection();
                } else {
                    selector.refreshSelection();
                }
                updateSelectAllIcon();
                com.d.a.b.a(this.context, "click_photo_para", "select_all");
                // Passes the selected count and the category size, for example 3 and 20, so the
                // title tracks the toggle just made.
                FileUtil.updateSelectionTitle(mode, this.context, selector.getSelected().size(), selector.getCategoryItems().size());
                // Only select all returns true here. Every other command reaches the final return
                // false after its controller call.
                return true;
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
                selector.encryptSelected();
                break;
            case R.id.menu_share:
                selector.shareSelected();
                break;
            case R.id.menu_details:
                selector.showSelectedDetails();
                break;
            case R.id.menu_rename:
                selector.renameSelected();
                break;
        }
        return false;
    }

    @Override
    public final void onDestroyActionMode(android.view.ActionMode mode) {
        // Clearing the selection first leaves nothing selected for the next mode. Setting null on
        // the activity makes it stop reporting this finished mode.
        selector.clearSelection();
        ((BaseCategoryActivity) this.context).setActionMode(null);
    }
}
