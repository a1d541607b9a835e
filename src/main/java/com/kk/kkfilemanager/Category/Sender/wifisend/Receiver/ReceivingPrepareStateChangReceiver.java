/*
 * Carries an integer state from a static broadcaster to one StateListener through a broadcast
 * limited to this app's package. The receiver ignores intents whose action is not the class name,
 * and intents that arrive before a listener is set.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Receiver;

import android.content.Context;
import android.content.Intent;

import com.kk.kkfilemanager.Category.Sender.wifisend.BaseReceiver;
import com.kk.kkfilemanager.KKFileManagerApplication;

public class ReceivingPrepareStateChangReceiver extends BaseReceiver {

	private static final String ACTION = ReceivingPrepareStateChangReceiver.class.getName();
	
	private StateListener listener;
	
	public ReceivingPrepareStateChangReceiver() {
		super(ACTION);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(ACTION.equals(intent.getAction()) && listener != null) {
			// A missing extra reads as 0, so a listener cannot tell it apart from an explicit
			// state of 0.
			int state = intent.getIntExtra("state", 0);
			listener.onState(state);
		}
	}

	public static void broadcastState(int state) {
		Intent intent = new Intent(ACTION);
		intent.putExtra("state", state);
		intent.setPackage(KKFileManagerApplication.getInstance().getPackageName());
		KKFileManagerApplication.getInstance().sendBroadcast(intent);
	}
	
	public final void setStateListener(StateListener listener) {
		this.listener = listener;
	}
}
