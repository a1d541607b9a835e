/*
 * Handles the delete dialog's cancel button by dropping the whole selection and closing the action
 * mode. The mode's destroy callback then clears the selection again and unsets the activity's
 * stored mode.
 */
package com.kk.kkfilemanager.Category.Encrypt.Selection;

import android.content.DialogInterface;
import android.view.ActionMode;

import com.kk.kkfilemanager.Category.Encrypt.Activity.EncryptActivity;

final class CancelDialogListener implements
        android.content.DialogInterface.OnClickListener {

    final SelectionManager manager;

    CancelDialogListener(SelectionManager selectionManager) {
        manager = selectionManager;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        manager.clearSelection();

        ActionMode actionMode = ((EncryptActivity) manager.context)
                .getActionMode();
        if (actionMode != null) {
            actionMode.finish();
        }
    }
}
