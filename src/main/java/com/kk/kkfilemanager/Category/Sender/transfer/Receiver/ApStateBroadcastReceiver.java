/*
 * Passes hotspot state from HotspotManager's polling thread to one listener. broadcastState sends
 * an app-only broadcast whose action is this class's name. onReceive maps that state to
 * onApEnabled or onApDisabled.
 */
package com.kk.kkfilemanager.Category.Sender.transfer.Receiver;

import android.content.Context;
import android.content.Intent;

import com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus.HotspotManager;
import com.kk.kkfilemanager.Category.Sender.wifisend.BaseReceiver;
import com.kk.kkfilemanager.KKFileManagerApplication;

/**
 * Relays the hotspot state that HotspotManager reports (extra "statu": 9 started, 11 stopped).
 */
public class ApStateBroadcastReceiver extends BaseReceiver {
	private ApStateListener listener;

	public ApStateBroadcastReceiver() {
		// This action string matches the one broadcastState sends.
		super(ApStateBroadcastReceiver.class.getName());
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null) {
			// A missing extra reads as 0 and falls to the default case. Nothing is relayed until
			// setListener has been called.
			int state = intent.getIntExtra("statu", 0);
			// states 8 and 10 are ignored
			switch (state) {
			case HotspotManager.AP_STARTED:
				listener.onApEnabled();
				break;
			case HotspotManager.AP_STOPPED:
				listener.onApDisabled();
				break;
			default:
				break;
			}
		}
	}

	public static void broadcastState(int state) {
		Intent intent = new Intent(ApStateBroadcastReceiver.class.getName());
		intent.putExtra("statu", state);
		// Limiting delivery to this app's package keeps the state broadcast inside the app.
		intent.setPackage(KKFileManagerApplication.getInstance().getPackageName());
		KKFileManagerApplication.getInstance().sendBroadcast(intent);
	}

	public final void setListener(ApStateListener listener) {
		this.listener = listener;
	}
}
