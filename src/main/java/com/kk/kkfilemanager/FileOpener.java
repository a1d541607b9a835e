package com.kk.kkfilemanager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kk.kkfilemanager.fileops.FileUtil;
import com.kk.kkfilemanager.fileops.MimeTypeHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Opens a file with a view intent typed by its extension, and builds the send intent for a
 * selection of files.
 */
public final class FileOpener {
    private FileOpener() {
    }

    /** Starts the viewer for the file; throws ActivityNotFoundException when none handles it. */
    public static void openFile(Context context, String path) throws ActivityNotFoundException {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), getMimeType(path));
        context.startActivity(intent);
    }

    /**
     * A send intent for the files (one or several), or null when the list holds no file. Folders
     * are skipped.
     */
    public static Intent createShareIntent(ArrayList<FileItem> items) {
        ArrayList<Uri> uris = new ArrayList<>();
        String mimeType = null;
        for (FileItem item : items) {
            if (item.isDirectory) continue;
            uris.add(Uri.fromFile(new File(item.path)));
            String type = getMimeType(item.path);
            if (mimeType == null) {
                mimeType = type;
            } else if (!mimeType.equals(type)) {
                mimeType = "*/*";
            }
        }
        if (uris.isEmpty()) return null;
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static String getMimeType(String path) {
        String type = MimeTypeHelper.getMimeType(FileUtil.getFileExtension(path));
        return type != null ? type : "*/*";
    }
}
