/*
 * Walks the received-files folder recursively and offers every file in it, but no folders, as a
 * choice. addFiles fills paths and names in step, so one list position indexes both. Checking a
 * row stores a send task keyed by the file's path in selected, with its type taken from the
 * extension; unchecking removes it, and every change is broadcast.
 */
package com.kk.kkfilemanager.wifisend;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.kk.kkfilemanager.Category.Sender.transfer.ByteRange;
import com.kk.kkfilemanager.Category.Sender.transfer.TransferPaths;
import com.kk.kkfilemanager.Category.Sender.wifisend.Selector.SelectorChangedReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.FileType;
import com.kk.kkfilemanager.Category.Sender.wifisend.util.FileIcons;

import java.io.File;
import java.util.ArrayList;

/**
 * The history tab of FileChoseActivity: the files received so far, under TransferPaths.rootDir;
 * those chosen are sent on.
 */
public class FolderFragment extends ChoiceListFragment {
	private final ArrayList<String> paths = new ArrayList<String>();
	private final ArrayList<String> names = new ArrayList<String>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Clearing first keeps a re-created view from listing each file twice.
		paths.clear();
		names.clear();
		addFiles(new File(TransferPaths.rootDir));
		showChoices(names, paths);
	}

	private void addFiles(File folder) {
		File[] files = folder.listFiles();
		// listFiles gives null for a missing or unreadable folder, so such a folder simply adds
		// nothing.
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory()) {
				addFiles(file);
			} else {
				paths.add(file.getPath());
				names.add(file.getName());
			}
		}
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		boolean checked = list.isItemChecked(position);
		String path = paths.get(position);
		if (checked) {
			SendTask task = new SendTask();
			task.setFileName(path);
			task.setFileDesc(names.get(position));
			task.setTransfer(ByteRange.fromFile(path));
			task.setFileType(FileType.fromExtension(FileIcons.getExtension(path)));
			selected.put(path, task);
		} else {
			selected.remove(path);
		}
		SelectorChangedReceiver.broadcastIncrease(checked);
	}
}
