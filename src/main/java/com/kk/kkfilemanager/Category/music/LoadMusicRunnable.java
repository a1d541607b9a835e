/*
 * Runs on a worker thread started by MusicFragment.reload. It reads audio file paths from the
 * platform media store, newest first, and turns each into a FileItem. It then hands the list to
 * the fragment's handler as message 1 so the UI thread can show it.
 */
package com.kk.kkfilemanager.Category.music;

import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;

import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.util.ArrayList;
import java.util.List;

final class LoadMusicRunnable implements Runnable {

    final MusicFragment fragment;

    LoadMusicRunnable(final MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        List<FileItem> items = new ArrayList<>();

        Uri contentUri = MediaStore.Audio.Media.getContentUri("external");

        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_MODIFIED};
        Cursor cursor = fragment.activity.getContentResolver().query(
                contentUri, projection, null, null, MediaStore.Audio.Media.DATE_MODIFIED + " desc");
        // A null cursor skips the loop, so an empty list is still sent and the handler shows the
        // empty state. Column 1 is DATA from the projection; paths for which getFileInfo returns
        // null are dropped.
        while (cursor != null && cursor.moveToNext()) {
            String filePath = cursor.getString(1);

            FileItem item = FileUtil.getFileInfo(filePath);
            if (item != null) {
                items.add(item);
            }
        }
        if(null!= cursor)
            cursor.close();

        Message msg = new Message();
        msg.what = 1;
        msg.obj = items;
        fragment.handler.sendMessage(msg);
    }

}
