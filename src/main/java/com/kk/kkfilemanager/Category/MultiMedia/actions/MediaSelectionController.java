/*
 * Runs multi-select actions for a media category screen. refreshSelection fills two selection
 * lists from the host's items and starts or invalidates the activity's ActionMode. The action
 * methods then read selectedItems, hand the work to FileOperationActivity, FileOpener, dialogs or
 * MediaStore, and finish the ActionMode and clear the lists. Deletion splits paths by SD card: on
 * API 19, 21 and 23, SD paths go through document-permission checks; otherwise their MediaStore
 * rows are removed, followed by a broadcast and a posted clear and reload. deleteItems and
 * finishDeletion share the progress dialog between them.
 */
package com.kk.kkfilemanager.Category.MultiMedia.actions;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ActionMode;
import android.widget.Toast;

import com.analytics.events.EventLogger;
import com.kk.kkfilemanager.Category.BaseCategoryActivity;
import com.kk.kkfilemanager.Category.CategoryHost;
import com.kk.kkfilemanager.Category.MediaScanner;
import com.kk.kkfilemanager.Category.picture.Activity.ImageActivity;
import com.kk.kkfilemanager.Category.picture.adapter.PictureActionModeCallback;
import com.kk.kkfilemanager.Category.video.VideoActivity;
import com.kk.kkfilemanager.FileOperationHub.Presenter.FileOperationActivity;
import com.kk.kkfilemanager.FileOperationHub.a.FileOperator;
import com.kk.kkfilemanager.FileOperationHub.documents.DocumentFileUtils;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.FileOpener;
import com.kk.kkfilemanager.KKFileManagerApplication;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.dialog.ConfirmDialog;
import com.kk.kkfilemanager.dialog.FileDetailDialog;
import com.kk.kkfilemanager.dialog.RenameCallback;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Most methods cast context to BaseCategoryActivity to reach its ActionMode, so the host's context
 * must be that activity type or a ClassCastException follows.
 */
public final class MediaSelectionController {
    Context context;
    private CategoryHost host;
    private MediaFileHelper mediaFileHelper;
    /**
     * Broadcast after MediaStore rows are removed, both in removeItemsFromMediaStore and in the
     * permitted SD branch of deleteItems.
     */
    private String mediaDeletedAction;
    /**
     * Set to the size of the list handed to removeItemsFromMediaStore, null entries included;
     * nothing in this class reads it.
     */
    public int pendingCount;
    /**
     * Each deleteItems call reaches finishDeletion on every branch, and that method dismisses this
     * dialog and sets the field back to null.
     */
    private ProgressDialog progressDialog;
    /**
     * refreshSelection fills this list and visibleItems with the same host items, and
     * clearSelection empties both; getSelected hands out this list itself, not a copy.
     */
    private ArrayList<FileItem> selectedItems;
    private ArrayList<FileItem> visibleItems;

    /**
     * The context is read from the host once, so host.getContext must already return its activity
     * when the controller is built.
     */
    public MediaSelectionController(CategoryHost host) {
        super();
        this.selectedItems = new ArrayList<FileItem>();
        this.visibleItems = new ArrayList<FileItem>();
        this.mediaDeletedAction = "android.intent.action.MEDIA_FILE_DELETED_BROADCAST";
        this.host = host;
        this.context = this.host.getContext();
        this.mediaFileHelper = new MediaFileHelper(this.context);
    }

    /**
     * Selects every host item by rebuilding both lists from host.getItems in order, so a host with
     * 7 items gives 7 entries in each list and a title of 7 of 7. A new ActionMode is started only
     * when the activity has none; otherwise the existing one is invalidated so its menu is
     * prepared again.
     */
    public final void refreshSelection() {
        this.selectedItems.clear();
        Iterator<FileItem> iterator = this.host.getItems().iterator();
        while(iterator.hasNext()) {
            FileItem item = iterator.next();
            this.selectedItems.add(item);
        }

        this.visibleItems.clear();
        iterator = this.host.getItems().iterator();
        while(iterator.hasNext()) {
            FileItem item = iterator.next();
            this.visibleItems.add(item);
        }

        BaseCategoryActivity activity = ((BaseCategoryActivity)this.context);
        ActionMode actionMode = activity.getActionMode();
        if(actionMode == null) {
            // setActionMode stores the mode so that later getActionMode calls in this class find
            // it and finish it.
            actionMode = activity.startActionMode(new PictureActionModeCallback(this.context, this));
            activity.setActionMode(actionMode);
            // Both branches pass equal counts here, since the two lists were just filled from the
            // same items.
            if(!(this.context instanceof ImageActivity) && !(this.context instanceof VideoActivity)) {
                FileUtil.updateSelectionTitle(actionMode, this.context, this.visibleItems.size(), this.visibleItems.size());
            }
            else {
                FileUtil.updateSelectionTitle(actionMode, this.context, this.selectedItems.size(), this.selectedItems.size());
            }
        }
        else {
            actionMode.invalidate();
        }

        // The host refreshes last, after both selection lists are complete.
        this.host.refresh();
    }

    /**
     * The count in the message is the selection size at the moment the dialog is built. OK deletes
     * the live selectedItems list. Cancel clears the selection, resets the is_delete_from_search
     * preference with a synchronous commit and closes the action mode.
     */
    public final void confirmDelete() {
        new AlertDialog.Builder(this.context).setMessage(String.format(this.context.getString(R.string.delete_confirm), this.selectedItems.size())).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                MediaSelectionController.this.deleteItems(MediaSelectionController.this.getSelected());
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                MediaSelectionController.this.clearSelection();
                PreferenceManager.getDefaultSharedPreferences(MediaSelectionController.this.context).edit().putBoolean("is_delete_from_search", false).commit();
                ActionMode actionMode = ((BaseCategoryActivity)MediaSelectionController.this.context).getActionMode();
                if(actionMode != null) {
                    actionMode.finish();
                }
            }
        }).create().show();
    }

    /**
     * Sends the selected paths to FileOperationActivity under the Copy_path extra and skips null
     * entries, so items a, null, b give an extra with two paths. The action mode closes and the
     * event is logged whether or not an intent was sent.
     */
    public final void copySelected() {
        if(this.selectedItems != null) {
            Intent intent = new Intent(this.context, FileOperationActivity.class);
            ArrayList paths = new ArrayList();
            Iterator<FileItem> iterator = this.selectedItems.iterator();
            while(iterator.hasNext()) {
                FileItem item = iterator.next();
                if(item == null) {
                    continue;
                }

                paths.add(item.path);
            }

            intent.putExtra("Copy_path", paths);
            this.context.startActivity(intent);
        }

        ActionMode actionMode = ((BaseCategoryActivity)this.context).getActionMode();
        if(actionMode != null) {
            actionMode.finish();
        }

        EventLogger.logEvent(this.context, "click_photo_para", "copy");
    }

    /**
     * Differs from copySelected only in adding the isMove flag set to true and in the logged event
     * name.
     */
    public final void moveSelected() {
        if(this.selectedItems != null) {
            Intent intent = new Intent(this.context, FileOperationActivity.class);
            ArrayList paths = new ArrayList();
            Iterator<FileItem> iterator = this.selectedItems.iterator();
            while(iterator.hasNext()) {
                FileItem item = iterator.next();
                if(item == null) {
                    continue;
                }

                paths.add(item.path);
            }

            intent.putExtra("isMove", true);
            intent.putExtra("Copy_path", paths);
            this.context.startActivity(intent);
        }

        ActionMode actionMode = ((BaseCategoryActivity)this.context).getActionMode();
        if(actionMode != null) {
            actionMode.finish();
        }

        EventLogger.logEvent(this.context, "click_photo_para", "move");
    }

    /**
     * Copies each selected item into the .kkfile folder under internal storage. It then deletes
     * only the items whose copy call returned non-null, so an item whose copy failed keeps its
     * original. FileUtil.isNotSecureDir on the item name picks the routine: true uses
     * copyFileByChannel, false uses copyFile.
     */
    public final void encryptSelected() {
        ArrayList<FileItem> selected = this.selectedItems;
        String secureDir = FileUtil.joinPath(KKFileManagerApplication.internalStorage.path, ".kkfile");
        ArrayList<FileItem> copied = new ArrayList<FileItem>();
        Iterator<FileItem> iterator = selected.iterator();
        while(iterator.hasNext()) {
            FileItem item = iterator.next();
            if(FileUtil.isNotSecureDir(item.name)) {
                if(FileUtil.copyFileByChannel(item.path, secureDir) == null) {
                    continue;
                }

                copied.add(item);
            }
            else if(FileUtil.copyFile(item.path, secureDir) != null) {
                copied.add(item);
            }
        }

        this.deleteItems(copied);
        EventLogger.logEvent(this.context, "click_photo_para", "encrypt");
    }

    /**
     * Splits targets by whether the path contains the external storage path as a substring. With
     * an external path of /storage/X1, the target /storage/X1/a.jpg goes to the SD lists and
     * /storage/emulated/0/b.jpg goes to otherItems. A null item or null path is dropped when
     * external storage exists, but with no external storage every target, nulls included, goes to
     * otherItems.
     */
    private void deleteItems(ArrayList<FileItem> targets) {
        String message = this.context.getString(R.string.deleting);
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setMessage(message);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);
        // The user cannot cancel this dialog; finishDeletion dismisses it.
        this.progressDialog.show();
        ArrayList<String> sdCardPaths = new ArrayList<String>();
        ArrayList<FileItem> sdCardItems = new ArrayList<FileItem>();
        ArrayList<FileItem> otherItems = new ArrayList<FileItem>();
        if(KKFileManagerApplication.externalStorage != null) {
            int index;
            for(index = 0; index < targets.size(); ++index) {
                FileItem item = targets.get(index);
                if(item != null && item.path != null) {
                    if(item.path.contains(KKFileManagerApplication.externalStorage.path)) {
                        sdCardPaths.add(item.path);
                        sdCardItems.add(item);
                    }
                    else {
                        otherItems.add(item);
                    }
                }
            }
        }
        else {
            otherItems.addAll(targets);
        }

        // SD items take the special branch only on API 19, 21 or 23. On any other level, or with
        // no SD items, sdCardItems goes straight to removeItemsFromMediaStore, which still
        // broadcasts, finishes and reloads even for an empty list.
        if(KKFileManagerApplication.externalStorage == null || sdCardPaths.isEmpty() || Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT != Build.VERSION_CODES.M) {
            this.removeItemsFromMediaStore(sdCardItems);
        }
        else {
            switch(Build.VERSION.SDK_INT) {
                case Build.VERSION_CODES.KITKAT: {
                    // On API 19 no SD path is deleted; the user is only told that the card is not
                    // writable.
                    new AlertDialog.Builder(this.context).setMessage(R.string.sd_card_not_writable).setPositiveButton(R.string.got_it, null).create().show();
                    this.finishDeletion();
                    break;
                }
                case Build.VERSION_CODES.LOLLIPOP:
                case Build.VERSION_CODES.M: {
                    // Without the full URI permission nothing on the card is touched and only the
                    // permission dialog is shown.
                    if(DocumentFileUtils.hasFullUriPermission(this.context)) {
                        new FileOperator(KKFileManagerApplication.externalStorage.path).deleteEach(this.context, sdCardPaths);
                        int index = 0;
                        while(index < sdCardPaths.size()) {
                            // Removes each deleted path's row from the Images table only, matched
                            // by exact _data path.
                            this.context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{sdCardPaths.get(index)});
                            ++index;
                        }

                        Intent intent = new Intent(this.mediaDeletedAction);
                        this.context.sendBroadcast(intent);
                        this.host.reload();
                        this.clearSelection();
                    }
                    else {
                        DocumentFileUtils.showPermissionDialog(this.context);
                    }

                    // Runs with or without the permission, so this branch also dismisses the
                    // progress dialog.
                    this.finishDeletion();
                    break;
                }
            }
        }

        // Non-SD items are handled after the SD branch, so on API 21 and 23 one call can process
        // both groups.
        if(!otherItems.isEmpty()) {
            this.removeItemsFromMediaStore(otherItems);
        }

        ActionMode actionMode = ((BaseCategoryActivity)this.context).getActionMode();
        if(actionMode != null) {
            actionMode.finish();
        }

        // When targets is the live selectedItems list, as it is from confirmDelete, this empties
        // it; the partition lists built above keep their own references.
        this.clearSelection();
    }

    /**
     * Sets pendingCount and passes the items to MediaFileHelper.trackDeletion before any row is
     * deleted, then removes the rows and broadcasts. The host reloads once directly here and again
     * in the runnable posted by finishDeletion.
     */
    private void removeItemsFromMediaStore(ArrayList<FileItem> items) {
        this.pendingCount = items.size();
        this.mediaFileHelper.trackDeletion(items);
        ContentResolver resolver = this.context.getContentResolver();
        Iterator<FileItem> iterator = items.iterator();
        while(iterator.hasNext()) {
            FileItem item = iterator.next();
            if(item == null) {
                continue;
            }

            // Rows of the external files table (images and videos alike) are matched, by exact path.
            resolver.delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{item.path});
        }

        Intent intent = new Intent(this.mediaDeletedAction);
        this.context.sendBroadcast(intent);
        this.finishDeletion();
        this.clearSelection();
        this.host.reload();
    }

    public final ArrayList<FileItem> getSelected() {
        return this.selectedItems;
    }

    public final ArrayList<FileItem> getVisibleItems() {
        return this.visibleItems;
    }

    /**
     * Reads the host's current items, unlike the two snapshot lists.
     */
    public final Collection<FileItem> getCategoryItems() {
        return this.host.getItems();
    }

    public final void reloadCategory() {
        this.host.reload();
    }

    /**
     * A null intent from createShareIntent launches nothing, and a missing handler is caught and
     * printed. The action mode closes and the selection clears in both cases.
     */
    public final void shareSelected() {
        Intent intent = FileOpener.createShareIntent(this.selectedItems);
        if(intent != null) {
            try {
                this.host.startActivity(intent);
            }
            catch(ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        ActionMode actionMode = ((BaseCategoryActivity)this.context).getActionMode();
        if(actionMode != null) {
            actionMode.finish();
        }

        this.clearSelection();
    }

    /**
     * Shows only the first selected item. An empty selection returns and leaves the action mode
     * open, while a null first entry shows a toast instead of the dialog.
     */
    public final void showSelectedDetails() {
        if(this.selectedItems.size() == 0) {
            return;
        }

        FileItem item = this.selectedItems.get(0);
        if(item == null) {
            Toast.makeText(this.context, this.context.getResources().getString(R.string.no_file_selected), Toast.LENGTH_SHORT).show();
            return;
        }

        new FileDetailDialog(this.context, item).show();
        ActionMode actionMode = ((BaseCategoryActivity)this.context).getActionMode();
        if(actionMode != null) {
            actionMode.finish();
        }

        this.clearSelection();
    }

    /**
     * Unlike showSelectedDetails, this looks up the first visible item's path again through
     * FileUtil.getFileInfo, and a null lookup result shows the no-file toast.
     */
    public final void showVisibleDetails() {
        if(this.visibleItems.size() == 0) {
            return;
        }

        FileItem item = FileUtil.getFileInfo(this.visibleItems.get(0).path);
        if(item == null) {
            Toast.makeText(this.context, this.context.getResources().getString(R.string.no_file_selected), Toast.LENGTH_SHORT).show();
            return;
        }

        new FileDetailDialog(this.context, item).show();
        ActionMode actionMode = ((BaseCategoryActivity)this.context).getActionMode();
        if(actionMode != null) {
            actionMode.finish();
        }

        this.clearSelection();
    }

    /**
     * Needs a non-empty selection, since get(0) throws IndexOutOfBoundsException on an empty list.
     * The dialog's callback returns renameItem's result for that first item.
     */
    public final void renameSelected() {
        final FileItem target = this.selectedItems.get(0);
        new ConfirmDialog(this.context, this.context.getString(R.string.rename), this.context.getString(R.string.rename_hint), target.name, new RenameCallback() {
            @Override
            public final boolean onRename(String newName) {
                return MediaSelectionController.this.renameItem(target, newName);
            }
        }).show();
    }

    /**
     * Returns false for an empty name or when renameFile fails. For SD paths on API 19, 21 and
     * 23 it returns true whether or not a rename happened.
     */
    final boolean renameItem(FileItem item, String newName) {
        boolean handled = false;
        if(!TextUtils.isEmpty(newName)) {
            if(KKFileManagerApplication.externalStorage != null && item.path.contains(KKFileManagerApplication.externalStorage.path) && (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.M)) {
                switch(Build.VERSION.SDK_INT) {
                    case Build.VERSION_CODES.KITKAT: {
                        new AlertDialog.Builder(this.context).setMessage(R.string.sd_card_not_writable).setPositiveButton(R.string.got_it, null).create().show();
                        // finishDeletion is reused here to dismiss any progress dialog and post a
                        // clear and reload.
                        this.finishDeletion();
                        break;
                    }
                    case Build.VERSION_CODES.LOLLIPOP:
                    case Build.VERSION_CODES.M: {
                        if(DocumentFileUtils.hasFullUriPermission(this.context)) {
                            // The action mode closes, the selection clears and the category
                            // reloads right after this call, without reading any result from it.
                            new FileOperator(KKFileManagerApplication.externalStorage.path).renameFile(this.context, item.path, newName);
                            ActionMode actionMode = ((BaseCategoryActivity)this.context).getActionMode();
                            if(actionMode != null) {
                                actionMode.finish();
                            }

                            this.clearSelection();
                            this.reloadCategory();
                        }
                        else {
                            DocumentFileUtils.showPermissionDialog(this.context);
                        }
                        break;
                    }
                }

                handled = true;
            }
            else if(MediaFileHelper.renameFile(item, newName)) {
                // The new path joins the old parent with newName, so /sdcard/DCIM/a.jpg renamed to
                // b.jpg is built from /sdcard/DCIM and b.jpg, then scanned.
                String newPath = FileUtil.joinPath(new File(item.path).getParent(), newName);
                if(this.context != null) {
                    if(newPath != null) {
                        MediaScanner.scanFile(this.context, newPath);
                    }
                }

                try {
                    // Pauses the calling thread for half a second between the scan request and
                    // removing the old row; an interrupt is printed and the steps continue.
                    Thread.sleep(500);
                }
                catch(InterruptedException e) {
                    e.printStackTrace();
                }

                Toast.makeText(this.context, R.string.rename_success, Toast.LENGTH_SHORT).show();
                // Removes the Images row that is still keyed by the old path.
                this.context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{item.path});
                this.reloadCategory();
                ActionMode actionMode = ((BaseCategoryActivity)this.context).getActionMode();
                if(actionMode != null) {
                    actionMode.finish();
                }

                this.clearSelection();
                MediaScanner.scanStorage(this.context);
                handled = true;
            }
            else {
                // A refused rename leaves handled false and keeps the selection and the action
                // mode.
                new AlertDialog.Builder(this.context).setMessage(this.context.getString(R.string.rename_not_allowed)).setPositiveButton(R.string.ok, null).create().show();
            }
        }

        return handled;
    }

    /**
     * True when the host has items and either list's size matches its count. With 5 host items and
     * 5 selected it is true; with 0 host items it is false even when both lists are empty.
     */
    public final boolean isAllSelected() {
        return this.host.getCount() != 0 && (this.selectedItems.size() == this.host.getCount() || this.visibleItems.size() == this.host.getCount());
    }

    /**
     * host.refresh is called once for each non-empty list, so up to twice, and it runs before
     * visibleItems is emptied at the end; with both lists empty nothing refreshes.
     */
    public final void clearSelection() {
        if(this.selectedItems.size() > 0) {
            for(FileItem item : this.selectedItems) {
            }

            this.selectedItems.clear();
            this.host.refresh();
        }

        if(this.visibleItems.size() > 0) {
            for(FileItem item : this.visibleItems) {
            }

            this.selectedItems.clear();
            this.host.refresh();
        }

        this.visibleItems.clear();
    }

    /**
     * Setting the field to null after dismiss makes a second call skip the dialog. The clear and
     * reload go through host.post rather than running inline.
     */
    private void finishDeletion() {
        if(this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

        this.host.post(new Runnable() {
            @Override
            public final void run() {
                MediaSelectionController.this.clearSelection();
                MediaSelectionController.this.reloadCategory();
            }
        });
    }

    /**
     * Reads from the host by position, not from the selection lists.
     */
    public final FileItem getItem(int index) {
        return this.host.getItem(index);
    }

    /**
     * A null item is ignored, and a missing viewer app is caught and printed.
     */
    public final void openItem(int index) {
        FileItem item = this.host.getItem(index);
        if(item != null) {
            try {
                FileOpener.openFile(this.context, item.path);
            }
            catch(ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
