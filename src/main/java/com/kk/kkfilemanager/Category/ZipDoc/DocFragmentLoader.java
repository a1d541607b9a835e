/*
 * Runs on the worker thread started by DocFragment.reload. It queries the external MediaStore
 * files table, turns each row's path into a FileItem and sends the list to the fragment's handler
 * as message 1.
 */
package com.kk.kkfilemanager.Category.ZipDoc;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;

import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.MainPage.CategoryManager;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.util.ArrayList;
import java.util.List;

final class DocFragmentLoader implements Runnable {
	final DocFragment fragment;

	DocFragmentLoader(DocFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		// Cleared first so sort menu actions do nothing until the handler applies this result.
		this.fragment.loaded = false;
		List<FileItem> fileList = new ArrayList<FileItem>();
		Cursor cursor = null;
		Uri fileUri = MediaStore.Files.getContentUri("external");
		// The WHERE clause is built by CategoryManager.buildMimeSelection from
		// FileUtil.excludedPaths.
		String selection = CategoryManager.buildMimeSelection(FileUtil.excludedPaths
				.iterator());

		String[] projection = { MediaStore.Files.FileColumns._ID,
				MediaStore.Files.FileColumns.DATA,
				MediaStore.Files.FileColumns.SIZE,
				MediaStore.Files.FileColumns.DATE_MODIFIED };

		ContentResolver cr = fragment.activity.getContentResolver();
		cursor = cr.query(fileUri, projection, selection, null,
				MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");

		// A null cursor yields an empty list, which is still sent.
		while (cursor != null && cursor.moveToNext()) {
			// Column 1 is DATA, the file path, following the projection order.
			String filePath = cursor.getString(1);

			FileItem fileItem = FileUtil.getFileInfo(filePath);
			if (fileItem != null)
				fileList.add(fileItem);
		}

		if (cursor != null)
			cursor.close();

		Message msg = new Message();
		msg.what = 1;
		msg.obj = fileList;
		fragment.handler.sendMessage(msg);
	}
}
