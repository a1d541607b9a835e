/*
 * Carries a hotspot state number between components through an application-wide broadcast:
 * broadcastState packs the number under the "statu" extra with the class name as action, and a
 * registered instance passes only two of its values on to the listener, as enabled or disabled
 * events.
 */
package com.kk.kkfilemanager.transfer;

import android.content.Context;
import android.content.Intent;

import com.kk.kkfilemanager.Category.Sender.transfer.Receiver.ApStateListener;
import com.kk.kkfilemanager.KKFileManagerApplication;
import com.kk.kkfilemanager.wifisend.BaseReciver;

public class ApStateBroadcastReciver extends BaseReciver {
	private ApStateListener listener;

	public ApStateBroadcastReciver() {
		// The class name doubles as the broadcast action, so register() in BaseReciver listens for
		// exactly what broadcastState sends.
		super(ApStateBroadcastReciver.class.getName());
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null) {
			// A missing extra yields 0, which falls to default and is dropped, as is any value
			// other than 9 and 11.
			int state = intent.getIntExtra("statu", 0);
			// states 8 and 10 are ignored
			switch (state) {
			case 9:
				listener.onApEnabled();
				break;
			case 11:
				listener.onApDisabled();
				break;
			default:
				break;
			}
		}
	}

	public static void broadcastState(int state) {
		Intent intent = new Intent(ApStateBroadcastReciver.class.getName());
		intent.putExtra("statu", state);
		KKFileManagerApplication.getInstance().sendBroadcast(intent);
	}

	public final void setListener(ApStateListener listener) {
		this.listener = listener;
	}
}
