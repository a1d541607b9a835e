/*
 * Callback carrying the fields of one file-change event, unpacked by SendStateChangedReceiver from
 * a flag-2 broadcast.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Receiver;

import com.kk.kkfilemanager.Category.Sender.transfer.ByteRange;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.FileType;

public interface FileListener {
	void onFile(String uuid, String filePath, String fileDesc, ByteRange range, FileType type);
}
