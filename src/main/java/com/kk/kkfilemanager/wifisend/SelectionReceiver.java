/*
 * Broadcast receiver that holds its FileChoseActivity; on any intent it is delivered it clears
 * that activity's selection, skipping the call when selectedCount shows nothing is chosen.
 */
package com.kk.kkfilemanager.wifisend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Clears FileChoseActivity's selection when FileChoseActivity.cancelAction is broadcast.
 */
final class SelectionReceiver extends BroadcastReceiver {
	final FileChoseActivity activity;

	SelectionReceiver(FileChoseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.selectedCount > 0) {
			activity.clearSelection();
		}
	}
}
