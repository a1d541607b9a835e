/*
 * Reports single selection toggles from selector fragments to a SelectionCallback, such as
 * SelectorActivity. broadcastIncrease sends a package-scoped intent carrying one boolean.
 * onReceive forwards it only when the action matches and a listener is set.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.content.Context;
import android.content.Intent;

import com.kk.kkfilemanager.Category.Sender.wifisend.BaseReceiver;
import com.kk.kkfilemanager.KKFileManagerApplication;

public class SelectorChangedReceiver extends BaseReceiver {

	private SelectionCallback listener;

	public SelectorChangedReceiver() {
		super(SelectorChangedReceiver.class.getName());
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(action) && listener != null) {
			// A missing extra reads as false and is counted as a decrease.
			boolean increase= intent.getBooleanExtra("increase", false);
			listener.onSelectionChanged(increase);
		}
	}

	public final void setListener(SelectionCallback listener) {
		this.listener = listener;
	}

	public static void broadcastIncrease(boolean increase) {
		Intent intent = new Intent(SelectorChangedReceiver.class.getName());
		intent.putExtra("increase", increase);
		intent.setPackage(KKFileManagerApplication.getInstance().getPackageName());
		KKFileManagerApplication.getInstance().sendBroadcast(intent);
	}
}
