/*
 * Runs on the worker thread started by ZipFragment.reload. It queries the external MediaStore
 * files table for archive paths, turns each into a FileItem and sends the list to the fragment's
 * handler as message 1.
 */
package com.kk.kkfilemanager.Category.ZipDoc;

import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;

import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.util.ArrayList;
import java.util.List;

final class ZipFragmentLoader implements Runnable {
    final ZipFragment fragment;

    ZipFragmentLoader(ZipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Cleared first so sort menu actions do nothing until the handler applies this result.
        fragment.loaded = false;
        List<FileItem> fileList = new ArrayList<FileItem>();
        Cursor cur = null;
		Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[] { "_id", "_data", "_size",
                "date_modified" };
        // Keeps paths ending in .rar, .zip or .7z, newest first, so a path like x/a.zip matches
        // '%.zip'.
        cur = this.fragment.activity.getContentResolver().query(
                uri,
                projection,
                "_data LIKE '%.rar' OR _data LIKE '%.zip' OR _data LIKE '%.7z'",
                null, "date_modified desc");
        // A null cursor yields an empty list, which is still sent.
        while ((cur != null) && (cur.moveToNext())) {
            // Column 1 is _data, the file path, following the projection order.
            String path = cur.getString(1);
            FileItem fi = FileUtil.getFileInfo(path);
            if (fi != null)
            	fileList.add(fi);
        }
        if (cur != null)
            cur.close();
        
        Message msg = new Message();
        msg.what = 1;
        msg.obj = fileList;
        fragment.handler.sendMessage(msg);
    }
}
