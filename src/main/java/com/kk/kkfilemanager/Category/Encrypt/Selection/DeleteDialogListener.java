/*
 * Runs the confirmed delete. It walks the selection iterator handed over when the dialog was built
 * and deletes each file from disk. It then closes the action mode, empties the selection, reloads
 * the host list and asks for a media rescan.
 */
package com.kk.kkfilemanager.Category.Encrypt.Selection;

import android.content.DialogInterface;
import android.view.ActionMode;

import com.kk.kkfilemanager.Category.Encrypt.Activity.EncryptActivity;
import com.kk.kkfilemanager.Category.MediaScanner;
import com.kk.kkfilemanager.FileItem;

import java.io.File;
import java.util.Iterator;

final class DeleteDialogListener implements
        android.content.DialogInterface.OnClickListener {

    final SelectionManager manager;
    final Iterator iterator;

    DeleteDialogListener(SelectionManager selectionManager, Iterator iterator) {
        manager = selectionManager;
        this.iterator = iterator;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        FileItem fileItem;
        while (iterator.hasNext()) {
            fileItem = (FileItem) iterator.next();

            // Only items whose file was actually deleted leave the selection list; after a failed
            // delete the item stays there until clearSelection resets its flag.
            if (new File(fileItem.path).delete()) {
                iterator.remove();
            }
        }

        ActionMode actionMode = ((EncryptActivity) manager.context)
                .getActionMode();
        if (actionMode != null) {
            actionMode.finish();
        }

        manager.clearSelection();
        manager.host.reload();

        MediaScanner.scanStorage(manager.context);
    }

}
