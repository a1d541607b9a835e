/*
 * Keeps the list of selected FileItems for a SelectionHost and acts on it: toggling, select-all,
 * clear, delete through a confirmation dialog, and handing paths to the encrypt operation. Callers
 * flip an item's selected flag and then call updateSelection. The bulk methods set the flags
 * themselves before asking the host to redraw.
 */
package com.kk.kkfilemanager.Category.Encrypt.Selection;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ActionMode;

import com.kk.kkfilemanager.Category.Encrypt.Activity.EncryptActivity;
import com.kk.kkfilemanager.FileOperationHub.Presenter.FileOperationActivity;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class SelectionManager{

    /**
     * Holds the same FileItem objects as the host list, and each item's selected flag must match
     * its membership here.
     */
    private ArrayList<FileItem> selected;
    Context context;
    SelectionHost host;

    public SelectionManager(SelectionHost selectionHost) {
        selected = new ArrayList<FileItem>();
        host = selectionHost;
        // The context is read once here; the dialog, the intent and the EncryptActivity casts use
        // it.
        context = host.getContext();
    }

    public final ArrayList<FileItem> getSelected() {
        return selected;
    }

    /**
     * Expects the flag to be set already: true adds the item and false removes it; two calls with
     * true add it twice.
     */
    public final void updateSelection(FileItem fileItem) {
        if (fileItem.selected) {
            selected.add(fileItem);
        } else {
            selected.remove(fileItem);
        }
    }

    public final boolean isAllSelected() {
        // With 4 host items and 4 selected this is true; with 0 items it stays false even though
        // both counts are 0.
        return host.getCount() != 0 && selected.size() == host.getCount();
    }

    /**
     * Clears the flag on each selected item, empties the list, and redraws even when nothing was
     * selected.
     */
    public final void clearSelection() {
        if (selected.size() > 0) {
            for (Iterator<FileItem> iterator = selected.iterator(); iterator
                    .hasNext();) {
                FileItem fileItem = iterator.next();
                if (fileItem != null) {
                    fileItem.selected = false;
                }
            }
        }
        selected.clear();

        host.refresh();
    }

    public final void showDeleteDialog() {
        // The iterator is taken now but only consumed by DeleteDialogListener when OK is pressed.
        Iterator<FileItem> iterator = selected.iterator();
        String message = String.format(context.getString(R.string.delete_confirm),
                new Object[] { Integer.valueOf(selected.size()) });
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton(R.string.ok,
                        new DeleteDialogListener(this, iterator))
                .setNegativeButton(R.string.cancel, new CancelDialogListener(this))
                .create().show();
    }

    public final void selectAll() {
        // Clearing first keeps items that are already selected from being added twice.
        selected.clear();
        for (FileItem fileItem : host.getItems()) {
            fileItem.selected = true;
            selected.add(fileItem);
        }

        host.refresh();
    }


    public final void encryptSelected() {
        Intent intent = new Intent(context, FileOperationActivity.class);
        ArrayList<String> items = new ArrayList<String>();
        FileItem fileItem;
        // Each pass reads the next item and then adds its path; with no selection an empty list is
        // still sent.
        for (Iterator<FileItem> itemIterator = selected.iterator(); itemIterator
                .hasNext(); items.add(fileItem.path)) {
            fileItem = itemIterator.next();
        }

        intent.putExtra("isEncrypt", true);
        intent.putExtra("Copy_path", items);
        context.startActivity(intent);

        // The paths are copied before this step because clearing empties the selected list.
        clearSelection();

        ActionMode actionMode = ((EncryptActivity) context)
                .getActionMode();
        if (actionMode != null) {
            actionMode.finish();
        }

        host.refresh();
    }

    public final boolean containsPath(String path) {
        synchronized (selected) {
            for (FileItem fileItem : selected) {
                // Compares ignoring case, so a stored /Sdcard/a.txt matches /sdcard/A.TXT; an
                // empty selection gives false.
                if (!fileItem.path.equalsIgnoreCase(path))
                    continue;
                else
                    return true;
            }
        }
        return false;
    }

    public final void refreshHost() {
        host.refresh();
    }

    public final ArrayList<FileItem> getItems() {
        return host.getItems();
    }
}
