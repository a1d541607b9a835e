/*
 * Drives the contextual action bar of a category list selection. It inflates the selection menu,
 * hides rename and details when more than one item is selected, and hands each action to the
 * CategorySelectionController. While the mode stays open, it refreshes the count title. The
 * context must be the BaseCategoryActivity whose actionMode field holds the mode; closing the mode
 * clears that field and the selection.
 */
package com.kk.kkfilemanager.Category;

import android.app.Activity;
import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

/**
 * Action bar of a selection in the archive, document, music and APK lists; each action works on
 * the selection held by the CategorySelectionController.
 */
public final class ActionModeCallback implements ActionMode.Callback {
    private final Context context;
    private final CategorySelectionController controller;
    private Menu menu;

    public ActionModeCallback(Context context, CategorySelectionController controller) {
        this.context = context;
        this.controller = controller;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Kept because onPrepareActionMode reads the items through this field rather than through
        // its own argument.
        this.menu = menu;
        ((Activity) context).getMenuInflater().inflate(R.menu.category_selection, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Rename and details act on one item only.
        boolean single = controller.getSelectedItems().size() <= 1;
        this.menu.findItem(R.id.action_rename).setVisible(single);
        this.menu.findItem(R.id.action_info).setVisible(single);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_select_all:
                // Select all toggles: when every item is already selected it clears the selection
                // instead.
                if (controller.isAllSelected())
                    controller.clearSelection();
                else
                    controller.selectAll();
                break;
            case R.id.action_copy:
                controller.copySelected();
                break;
            case R.id.action_move:
                controller.moveSelected();
                break;
            case R.id.action_delete:
                controller.confirmDelete();
                break;
            case R.id.action_rename:
                controller.renameSelected();
                break;
            case R.id.action_send:
                controller.shareSelected();
                break;
            case R.id.action_info:
                controller.showProperties();
                break;
            default:
                return false;
        }
        // Actions that end the selection have finished the mode already.
        if (((BaseCategoryActivity) context).actionMode == mode) {
            // The title shows the selected count against the total, e.g. 3 against 10. invalidate
            // reruns onPrepareActionMode so rename and details follow the new count.
            FileUtil.updateSelectionTitle(mode, context, controller.getSelectedItems().size(), controller.getAllItems().size());
            mode.invalidate();
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        ((BaseCategoryActivity) context).actionMode = null;
        controller.clearSelection();
    }
}
