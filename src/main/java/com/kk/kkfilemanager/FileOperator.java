/*
 * Runs copy, move, rename and delete over a list of selected FileItems. The list is filled through
 * setItems, setItemsIfIdle or deleteItems. Copy, move and delete then run on an AsyncTask that
 * holds the list's monitor for the whole run, so calls that lock it from other threads wait until
 * the run ends. Each background run reports the external storage root through onPathChanged,
 * empties the list and finally calls onOperationFinished. A move needs setItemsIfIdle first,
 * because moveTo acts only while busy is set, and failures raise at most one dialog per run on the
 * UI thread of the Activity held as context.
 */
package com.kk.kkfilemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.d.a.b;
import com.kk.kkfilemanager.Category.MediaScanner;
import com.kk.kkfilemanager.fileops.FileUtil;
import com.kk.kkfilemanager.fileops.MimeTypeHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class FileOperator {
    /**
     * Set by a deleteItems run when an item was modified after that run's cutoff time.
     */
    public boolean hasRecentFile;
    /**
     * Set once a deleteItems run has gone through all of its items.
     */
    public boolean scanFinished;
    /**
     * Used whenever folder contents are listed; a null filter lists every child, as File.listFiles
     * allows.
     */
    FilenameFilter filter;
    /**
     * The selection the operations work on; its own monitor guards it, and a background run holds
     * that monitor from start to end.
     */
    ArrayList<FileItem> items = new ArrayList<>();
    /**
     * Set by setItemsIfIdle and cleared by moveTo or runOperation, so a selection waiting for a
     * move is not replaced in the meantime.
     */
    private boolean busy;
    /**
     * Armed when a run starts; showFailureDialog shows a dialog only while it is true and then
     * clears it, so later failures in the same run add no dialog.
     */
    boolean failed = false;
    FileOperationListener listener;
    Context context;

    public FileOperator(Context context, FileOperationListener fileOperationListener) {
        this.context = context;
        this.listener = fileOperationListener;
    }

    public final void setItems(ArrayList<FileItem> items) {
        replaceItems(items);
    }

    /**
     * Returns false with nothing done on an empty selection; otherwise it returns true at once,
     * before any file is copied, and the run ends with a CATEGORY_FILE_CHANGE broadcast.
     */
    public final boolean copyTo(final String copyToPath) {
        boolean success = true;
        if (items.size() == 0) {
            success = false;
        } else {
            failed = true;
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    Iterator<FileItem> it = items.iterator();
                    while (it.hasNext()) {
                        FileItem fileItem = it.next();
                        // The result is ignored here; a failed file copy already reports itself
                        // through showFailureDialog inside copyItem.
                        copyItem(fileItem, copyToPath);
                        new StringBuilder().append(fileItem.path).append(" 是文件夹： ").append(fileItem.isDirectory);
                    }
                    listener.onPathChanged(Environment.getExternalStorageDirectory().getAbsolutePath());
                    Intent intent = new Intent();
                    intent.setAction("CATEGORY_FILE_CHANGE");
                    context.sendBroadcast(intent);
                    clearItems();
                }
            });
        }
        return success;
    }

    public final boolean hasItems() {
        return items.size() != 0;
    }

    public final boolean isBusy() {
        return busy;
    }
    /**
     * Only the first call takes effect until busy is cleared; later calls leave the waiting
     * selection as it is.
     */
    public final void setItemsIfIdle(ArrayList<FileItem> items) {
        if (!busy) {
            busy = true;
            replaceItems(items);
        }
    }

    /**
     * False when FileUtil.isPathUnder(item.path, targetFolder) holds for any selected folder;
     * plain files are not checked, and an empty selection gives true.
     */
    public final boolean canMoveInto(String targetFolder) {
        boolean success = true;
        for (FileItem item: items){
            if(item.isDirectory && FileUtil.isPathUnder(item.path, targetFolder)){
                success = false;
            }
        }
        return success;
    }

    public final void clearItems() {
        synchronized (this.items) {
            this.items.clear();
        }
    }

    /**
     * Does nothing and returns false unless busy is set, and it clears busy even when targetFolder
     * is empty. With a target it returns true at once, and the items move in the background.
     */
    public final boolean moveTo(final String targetFolder) {
        boolean success = false;
        if (busy) {
            busy = false;
            if (!TextUtils.isEmpty(targetFolder)) {
                failed = true;
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        Iterator<FileItem> it = items.iterator();
                        while (it.hasNext()) {
                            FileItem fileItem = it.next();
                            boolean ok = true;
                            new StringBuilder("MoveFile >>> ").append(fileItem.path).append(",").append(targetFolder);
                            if (fileItem == null || targetFolder == null) {
                                ok = false;
                            } else {
                                File srcFile = new File(fileItem.path);
                                if (srcFile.isDirectory()) {
                                    String newName = FileUtil.joinPath(targetFolder, fileItem.name);
                                    File itemFile = new File(newName);
                                    // Free-name trace: with "Photos" and "Photos 1" already in the
                                    // target, the loop moves past both and settles on "Photos 2"
                                    // with i at 3.
                                    int i = 1;
                                    while (itemFile.exists()) {
                                        newName = FileUtil.joinPath(targetFolder, fileItem.name + " " + i);
                                        itemFile = new File(newName);
                                        i++;
                                    }
                                    File[] files = srcFile.listFiles(filter);
                                    // An empty or unreadable folder counts as failed, so its
                                    // source is kept and the dialog shows.
                                    if (files == null || files.length == 0) {
                                        ok = false;
                                    } else {
                                        int length = files.length;
                                        int index = 0;
                                        while (index < length) {
                                            File file = files[index];
                                            // Paths rejected by isNotSecureDir are not copied.
                                            // Hidden children move too, as the whole source is
                                            // deleted afterwards, unless a child failed to copy.
                                            if (FileUtil.isNotSecureDir(file.getAbsolutePath())) {
                                                ok &= copyItem(FileUtil.getFileInfoWithChildCount(file, filter, SettingsHolder.getInstance().isShowHiddenFiles()), newName);
                                            }
                                            index++;
                                        }
                                    }
                                } else {
                                    // On KitKat, a target inside the external storage path goes
                                    // through copyFileWithHub, and a missing context counts as
                                    // failure there.
                                    if (KKFileManagerApplication.externalStorage != null && targetFolder.contains(KKFileManagerApplication.externalStorage.path) && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                                        String copyFileWithHub = FileUtil.copyFileWithHub(context, fileItem.path, targetFolder);
                                        if (copyFileWithHub == null) {
                                            ok = false;
                                        } else if (context != null) {
                                            MediaScanner.scanFile(context, copyFileWithHub);
                                        } else {
                                            ok = false;
                                        }
                                    } else {
                                        // Elsewhere, sizes that FileUtil.isLargeSize accepts use
                                        // copyFileByChannel and the rest use copyFile; a null
                                        // result means the copy failed.
                                        String copiedPath = FileUtil.isLargeSize(fileItem.size) ? FileUtil.copyFileByChannel(fileItem.path, targetFolder) : FileUtil.copyFile(fileItem.path, targetFolder);
                                        // Success needs both a copied path and a context for
                                        // MediaScanner.scanFile; otherwise the source is kept.
                                        if (context != null && copiedPath != null) {
                                            MediaScanner.scanFile(context, copiedPath);
                                        } else {
                                            ok = false;
                                        }
                                    }
                                }
                            }
                            // Deleting the source only after everything copied is what makes the
                            // copy a move; on any failure the source stays and the dialog shows.
                            if (ok) {
                                deleteItem(fileItem);
                            } else {
                                showFailureDialog();
                            }
                        }
                        listener.onPathChanged(Environment.getExternalStorageDirectory().getAbsolutePath());
                        clearItems();
                    }
                });
                success = true;
            }
        }
        return success;
    }

    /**
     * Matching ignores case, so "/sdcard/A.txt" matches a selected "/SDCARD/a.txt"; the call waits
     * while a background run holds the list.
     */
    public final boolean containsPath(String path) {
        boolean success = false;
        synchronized (items) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                if (((FileItem) it.next()).path.equalsIgnoreCase(path)) {
                    success = true;
                    break;
                }
                success = false;
            }
        }
        return success;
    }

    /**
     * Renames within the same parent folder, synchronously on the caller's thread. On success the
     * old path is reported for plain files only, then the new path; a failed renameTo or a
     * SecurityException returns false without callbacks.
     */
    public final boolean renameItem(FileItem fileItem, String newName) {
        boolean success = true;
        if (fileItem == null || newName == null) {
            success = false;
        } else {
            File file = new File(fileItem.path);
            String newPath = FileUtil.joinPath(FileUtil.getParentDir(fileItem.path), newName);
            boolean isFile = file.isFile();
            try {
                success = file.renameTo(new File(newPath));
                if (success) {
                    if (isFile) {
                        this.listener.onPathChanged(fileItem.path);
                    }
                    this.listener.onPathChanged(newPath);
                }
            } catch (SecurityException securityException) {
                new StringBuilder("Fail to rename file,").append(securityException.toString());
                success = false;
            }
        }
        return success;
    }

    /**
     * Replaces the selection and always returns true at once, while the deletion runs in the
     * background.
     */
    public final boolean deleteItems(ArrayList<FileItem> fileItems) {
        replaceItems(fileItems);
        failed = true;
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // With now at 10,000,000 the cutoff is 8,704,000, so an item whose lastModified is
                // 9,000,000 sets hasRecentFile.
                long cutoff = System.currentTimeMillis() - 1296000;
                Iterator<FileItem> it = items.iterator();
                while (it.hasNext()) {
                    FileItem fileItem = it.next();
                    if (fileItem.lastModified > cutoff) {
                        hasRecentFile = true;
                    }
                    deleteItem(fileItem);
                }
                scanFinished = true;
                listener.onPathChanged(Environment.getExternalStorageDirectory().getAbsolutePath());
                clearItems();
            }
        });
        return true;
    }

    /**
     * Deletes depth first, because File.delete cannot remove a folder until it is empty. Children
     * rejected by isNotSecureDir stay behind, so their folder survives and the dialog shows.
     */
    protected final void deleteItem(FileItem fileItem) {
        if (fileItem != null) {
            File file = new File(fileItem.path);
            if (file.isDirectory() && file.listFiles() != null) {
                for (File f : file.listFiles(filter)) {
                    if (FileUtil.isNotSecureDir(f.getAbsolutePath())) {
                        // Children are described with true for the flag where copyItem passes the
                        // show-hidden setting.
                        deleteItem(FileUtil.getFileInfoWithChildCount(f, filter, true));
                    }
                }
            }

            // On KitKat, paths inside the external storage path are handed to the hub's
            // deleteFile; its exceptions are swallowed, and the exists check below still catches a
            // failed delete.
            if (KKFileManagerApplication.externalStorage != null && fileItem.path.contains(KKFileManagerApplication.externalStorage.path) && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                try {
                    com.kk.kkfilemanager.FileOperationHub.a.FileOperator.deleteFile(context, file);
                } catch (Exception exception) {
                }
            } else {
                file.delete();
            }
            new StringBuilder("DeleteFile >>> ").append(fileItem.path);
            if (file.exists()) {
                showFailureDialog();
            } else {
                // After a successful delete of a JPEG, GIF, PNG or BMP file, the MediaStore image
                // row with the same _data path is removed too; other types leave MediaStore
                // untouched.
                ArrayList arrayList = new ArrayList();
                arrayList.add("image/jpeg");
                arrayList.add("image/gif");
                arrayList.add("image/png");
                arrayList.add("image/bmp");
                if (arrayList.contains(MimeTypeHelper.getMimeType(FileUtil.getFileExtension(fileItem.path)))) {
                    ContentResolver contentResolver = this.context.getContentResolver();
                    try {
                        contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{fileItem.path});
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns false when the item, or any item inside a folder, was not copied.
     */
    final boolean copyItem(FileItem fileItem, String targetFolder) {
        boolean success = false;
        new StringBuilder("CopyFile >>> ").append(fileItem.path).append(",").append(targetFolder);
        if (fileItem != null && targetFolder != null) {
            String copiedPath;
            File copyFile = new File(fileItem.path);
            if (copyFile.isDirectory()) {
                // A folder is copied under a free name, as in moveTo, hidden children included.
                String newName = FileUtil.joinPath(targetFolder, fileItem.name);
                File itemFile = new File(newName);
                int i = 1;
                while (itemFile.exists()) {
                    newName = FileUtil.joinPath(targetFolder, fileItem.name + " " + i);
                    itemFile = new File(newName);
                    i++;
                }
                // An unreadable folder is skipped without a dialog and reported as not copied.
                if (copyFile.listFiles(filter) == null) {
                    return false;
                }
                // The folder itself is created, so empty sub-folders are copied too.
                success = itemFile.mkdirs();
                // If mkdirs fails the copy is marked failed, but the children are still tried.
                for (File f : copyFile.listFiles(filter)) {
                    if (FileUtil.isNotSecureDir(f.getAbsolutePath())) {
                        success &= copyItem(FileUtil.getFileInfoWithChildCount(f, filter, SettingsHolder.getInstance().isShowHiddenFiles()), newName);
                    }
                }
            } else {
                // Files take the same route as a moved file: the hub on KitKat for external
                // storage targets, else a channel or plain copy by size.
                if (KKFileManagerApplication.externalStorage == null || !targetFolder.contains(KKFileManagerApplication.externalStorage.path) || Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
                    copiedPath = FileUtil.isLargeSize(fileItem.size) ? FileUtil.copyFileByChannel(fileItem.path, targetFolder) : FileUtil.copyFile(fileItem.path, targetFolder);
                } else {
                    copiedPath = FileUtil.copyFileWithHub(this.context, fileItem.path, targetFolder);
                }
                // A failed file copy raises the dialog here, so callers need not report it again.
                if (copiedPath == null) {
                    showFailureDialog();
                }
                if (context != null && copiedPath != null) {
                    MediaScanner.scanFile(context, copiedPath);
                }
                success = copiedPath != null;
            }
            new StringBuilder("CopyFile >>> ").append(fileItem.path).append(",").append(targetFolder);
        }
        return success;
    }

    /**
     * Runs operation on an AsyncTask thread while holding the items monitor, so replaceItems,
     * clearItems and containsPath block until it ends; onOperationFinished is then called on that
     * same background thread after the lock is released.
     */
    private void runInBackground(final Runnable operation) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                synchronized (items) {
                    operation.run();
                }
                if (listener != null) {
                    listener.onOperationFinished();
                }
                return null;
            }
        }.execute(new Object[0]);
    }

    /**
     * The elements are copied in, so later changes to the caller's list do not reach the
     * selection.
     */
    private void replaceItems(ArrayList<FileItem> items) {
        synchronized (this.items) {
            this.items.clear();
            Iterator it = items.iterator();
            while (it.hasNext()) {
                this.items.add((FileItem) it.next());
            }
        }
    }

    /**
     * Passes the selected paths to FileOperationHub.a.FileOperator.copyAll (which copies them to path, moving them when asked) and ends any pending move.
     */
    public final void runOperation(Context context, String path, String root, boolean move) {
        com.kk.kkfilemanager.FileOperationHub.a.FileOperator batchOperation = new com.kk.kkfilemanager.FileOperationHub.a.FileOperator(root);
        ArrayList arrayList = new ArrayList();
        for (FileItem fileItem : items) {
            arrayList.add(fileItem.path);
        }
        batchOperation.copyAll(context, arrayList, path, move);
        // runOperation works synchronously and reads the selection without the lock; clearing busy
        // lets setItemsIfIdle accept a new selection.
        if (busy) {
            busy = false;
        }
    }

    /**
     * Callable from any thread: the work is posted to the UI thread, which requires context to be
     * an Activity, and failed is read there.
     */
    final void showFailureDialog() {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                if (failed) {
                    new AlertDialog.Builder(context).setMessage(R.string.file_operation_error).setPositiveButton(R.string.ok, null).create().show();

                    HashMap hashMap = new HashMap();
                    hashMap.put("device", Build.MODEL);
                    hashMap.put("Version", String.valueOf(Build.VERSION.SDK_INT));
                    b.a(context, "operation_fail_device_detail_para", hashMap);
                }
                failed = false;
            }
        });
    }

}
