/*
 * Callback handed the FileEntry list read back from a scan-result broadcast.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Receiver;

import com.kk.kkfilemanager.Category.Sender.wifisend.entity.FileEntry;

import java.util.ArrayList;

public interface ResultsListener {
	void onResults(ArrayList<FileEntry> infos);
}
