/*
 * Applies archive scan results on the thread whose looper this Handler uses. A message with what 1
 * replaces the fragment's archives with the list in obj, then installs a new adapter that shares
 * the fragment's selectedPaths. Any other message code is ignored.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.os.Handler;
import android.os.Message;

import com.kk.kkfilemanager.FileItem;

import java.util.ArrayList;

final class ArchiveListHandler extends Handler {

	final  ArchiveSelectorFragment fragment;

	ArchiveListHandler(ArchiveSelectorFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what){
		case 1:
			fragment.archives.clear();
			@SuppressWarnings("unchecked")
			ArrayList<FileItem> temp = (ArrayList<FileItem>) msg.obj;
			fragment.archives.addAll(temp);
			// A fresh adapter is built on each result, always from the same selectedPaths set the
			// fragment edits on clicks.
			fragment.adapter = new ArchiveListAdapter(fragment.context, fragment.archives, fragment.selectedPaths);
			fragment.listView.setAdapter(fragment.adapter);
			break;
		default: 
			break;
		}
	}
};
