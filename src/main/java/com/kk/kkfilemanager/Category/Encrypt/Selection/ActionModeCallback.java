/*
 * Drives the contextual action bar for selecting encrypted-area files. It inflates the selection
 * menu and routes the encrypt, delete and select-all items to the SelectionManager. It also keeps
 * the select-all icon in step with whether every host item is selected. The menu is saved in
 * onCreateActionMode, so onPrepareActionMode relies on that call having run first. Closing the
 * mode clears the selection and drops the activity's stored mode, so the next item tap starts a
 * new one.
 */
package com.kk.kkfilemanager.Category.Encrypt.Selection;

import android.app.Activity;
import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.kk.kkfilemanager.Category.Encrypt.Activity.EncryptActivity;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

final class ActionModeCallback implements ActionMode.Callback {

    private Context context;
    private Menu menu;
    private SelectionManager manager;

    public ActionModeCallback(Context context, SelectionManager manager) {
        this.context = context;
        this.manager = manager;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode actionmode,
            MenuItem menuitem) {
        switch (menuitem.getItemId()) {
        default:
            break;

        case R.id.encrypt:
            manager.encryptSelected();
            break;

        case R.id.delete:
            manager.showDeleteDialog();
            break;

        case R.id.select_all:
            // Acts as a toggle: with all 3 of 3 items selected it clears them, and with 2 of 3
            // selected it selects all 3.
            if (manager.isAllSelected()) {
                manager.clearSelection();
            } else {
                manager.selectAll();
            }

            // Reads the state after the toggle to choose the icon and the selected-of-total counts
            // for the title.
            boolean selectAll = manager.isAllSelected();
            menu.findItem(R.id.select_all).setIcon(
                    selectAll ? R.drawable.encrypt_select_all_on : R.drawable.encrypt_select_all_off);
            FileUtil.updateSelectionTitle(actionmode, context, manager
                    .getSelected().size(), manager.getItems().size());
        }

        // Returns true for every id, including ones no case matches.
        return true;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionmode, Menu menu) {
        // Casts the context, so it must be an Activity.
        MenuInflater menuInflater = ((Activity) context).getMenuInflater();
        this.menu = menu;
        menuInflater.inflate(R.menu.strongbox_selection, this.menu);

        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionmode) {
        // Clearing here also resets the flags and redraws the host when the mode is closed by back
        // or by finish().
        manager.clearSelection();
        ((EncryptActivity) context).setActionMode(null);
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionmode, Menu menu) {
        boolean selectAll = manager.isAllSelected();
        // Uses the menu saved at creation rather than the menu parameter.
        this.menu.findItem(R.id.select_all).setIcon(
                selectAll ? R.drawable.encrypt_select_all_on
                        : R.drawable.encrypt_select_all_off);

        return true;
    }

}
