/*
 * Reports one selection change at a time through an application-wide broadcast. sendChanged puts
 * an "increse" flag in an intent whose action is the class name, and a registered instance turns
 * it into an onSelectionChanged call on its SelectionCallback.
 */
package com.kk.kkfilemanager.wifisend;

import android.content.Context;
import android.content.Intent;

import com.kk.kkfilemanager.Category.Sender.wifisend.Selector.SelectionCallback;
import com.kk.kkfilemanager.KKFileManagerApplication;

public class FileChoseChangedReciver extends BaseReciver {
	
	private SelectionCallback listener;

	public FileChoseChangedReciver() {
		super(FileChoseChangedReciver.class.getName());
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// action is the class name passed to super, the same one sendChanged uses.
		if (intent.getAction().equals(action)) {
			if (listener != null) {
				// A missing extra reads as false and counts as a decrease.
				boolean isIncrease = intent.getBooleanExtra("increse", false);
				listener.onSelectionChanged(isIncrease);
			}
		}
	}

	public final void setListener(SelectionCallback listener) {
		this.listener = listener;
	}
	
	public static void sendChanged(boolean increse) {
		Intent intent = new Intent(FileChoseChangedReciver.class.getName());
		intent.putExtra("increse", increse);
		KKFileManagerApplication.getInstance().sendBroadcast(intent);
	}
}
