/*
 * Callback receiving a task's uuid, transfer state and percent from progress broadcasts.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Receiver;

import com.kk.kkfilemanager.Category.Sender.wifisend.model.TransferState;

public interface ProgressListener {
	void onProgress(String uuid, TransferState state, float percent);
}
