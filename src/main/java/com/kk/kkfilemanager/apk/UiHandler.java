/*
 * Forwards message 1 on its looper to the activity's refreshList.
 */
package com.kk.kkfilemanager.apk;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 comes from the size callbacks once every app is measured: the start manager then
 * shows its list.
 */
final class UiHandler extends Handler {
	private final StartManagerActivity activity;

	UiHandler(StartManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other what value is ignored.
		if (msg.what == 1) {
			activity.refreshList();
		}
	}
}
