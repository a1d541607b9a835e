package com.kk.kkfilemanager.CopyCutPaste.Presenter;

import android.os.Handler;
import android.os.Message;

/**
 * Counts the pasted files (message 1 for each) and, once every path is done, closes the progress
 * dialog and the screen.
 */
final class PasteHandler extends Handler {
	private final CopyCutPasteActivity activity;
	private int pasted;

	PasteHandler(CopyCutPasteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && ++pasted == activity.copyPaths.size()) {
			activity.dialog.dismiss();
			activity.finish();
		}
	}
}
