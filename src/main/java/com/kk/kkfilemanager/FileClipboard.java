package com.kk.kkfilemanager;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * The files waiting on the clipboard of the old paste screen (CopyCutPaste): getSelectedFiles()
 * is the filter that leaves them out of the folders it lists, and clear() empties it after the
 * paste.
 */
public class FileClipboard {
	private static final ArrayList<String> paths = new ArrayList<String>();

	public FileClipboard(Context context) {
	}

	public FilenameFilter getSelectedFiles() {
		return new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return !paths.contains(new File(dir, name).getPath());
			}
		};
	}

	public void clear() {
		paths.clear();
	}
}
