/*
 * Announces the SSID the sender has joined: sendSsid broadcasts it application-wide with the class
 * name as action and an "ssid" extra, and a registered instance passes it to its SsidListener.
 * SendService calls sendSsid once it is connected to its target network.
 */
package com.kk.kkfilemanager.wifisend;

import android.content.Context;
import android.content.Intent;

import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.SsidListener;
import com.kk.kkfilemanager.KKFileManagerApplication;

public class ConnectToTargetWifiReciver extends BaseReciver {
	private static final String ACTION = ConnectToTargetWifiReciver.class
			.getName();
	private SsidListener listener;

	public ConnectToTargetWifiReciver() {
		super(ACTION);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Intents with another action are ignored, and with no listener set the SSID is dropped.
		if (ACTION.equals(intent.getAction())) {
			if (listener != null) {
				String ssid = intent.getStringExtra("ssid");
				listener.onSsid(ssid);
			}
		}
	}

	public static void sendSsid(String ssid) {
		Intent intent = new Intent(ACTION);
		intent.putExtra("ssid", ssid);
		KKFileManagerApplication.getInstance().sendBroadcast(intent);
	}

	public final void setListener(SsidListener listener) {
		this.listener = listener;
	}
}
