/*
 * Fills the file_detail_dialog layout with one file's properties, read from the file system when
 * the dialog is built. Folder size and contents come from two recursive walks, folderSize and
 * countContents. Each walk lists every subfolder.
 */
package com.kk.kkfilemanager.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.io.File;

/**
 * Properties of one file or folder: location, size (a folder's whole contents), what a folder
 * contains, last change and the read/write/hidden flags.
 */
public class FileDetailDialog extends AlertDialog {

    public FileDetailDialog(Context context, FileItem item) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.file_detail_dialog, null);
        File file = new File(item.path);
        // Falls back to the path's last segment when the item has no name.
        setTitle(item.name != null ? item.name : file.getName());
        setText(view, R.id.information_location, FileUtil.getParentDir(item.path));
        long size = file.isDirectory() ? folderSize(file) : file.length();
        // Shows the formatted size followed by the exact byte count in parentheses.
        setText(view, R.id.information_size, FileUtil.formatFileSize(size) + " (" + size + " B)");
        if (file.isDirectory()) {
            // One array is shared across the recursion so the counts add up at every depth.
            int[] counts = new int[2];
            countContents(file, counts);
            setText(view, R.id.information_contains,
                    context.getString(R.string.detail_contains_format, counts[0], counts[1]));
        } else {
            // Files have no contents, so the whole row is hidden.
            view.findViewById(R.id.information_contains_row).setVisibility(View.GONE);
        }
        setText(view, R.id.information_modified, FileUtil.formatDateTime(context, file.lastModified()));
        setText(view, R.id.information_canread, context.getString(file.canRead() ? R.string.detail_yes : R.string.detail_no));
        setText(view, R.id.information_canwrite, context.getString(file.canWrite() ? R.string.detail_yes : R.string.detail_no));
        setText(view, R.id.information_ishidden, context.getString(file.isHidden() ? R.string.detail_yes : R.string.detail_no));
        setView(view);
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), (OnClickListener) null);
    }

    private static void setText(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static long folderSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable folder, which then counts as 0 bytes.
        if (files == null) return 0;
        for (File f : files) {
            // Recursion adds each subfolder's full size; only file lengths are summed, not the
            // folders themselves.
            size += f.isDirectory() ? folderSize(f) : f.length();
        }
        return size;
    }

    /** counts[0] = files, counts[1] = folders, at every depth. */
    private static void countContents(File dir, int[] counts) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                // A folder is counted before its own contents are walked: a folder holding a.txt
                // and sub/b.txt gives counts {2, 1}.
                counts[1]++;
                countContents(f, counts);
            } else {
                counts[0]++;
            }
        }
    }
}
