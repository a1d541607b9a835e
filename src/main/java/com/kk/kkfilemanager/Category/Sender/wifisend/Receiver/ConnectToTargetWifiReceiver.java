/*
 * Relays an SSID string from anywhere in the app to one SsidListener through a broadcast limited
 * to this app's package. broadcastSsid is static and needs no receiver instance. onReceive
 * forwards the "ssid" extra only when the action equals the class name and a listener has been
 * set.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Receiver;

import android.content.Context;
import android.content.Intent;

import com.kk.kkfilemanager.Category.Sender.wifisend.BaseReceiver;
import com.kk.kkfilemanager.KKFileManagerApplication;

public class ConnectToTargetWifiReceiver extends BaseReceiver {

	private static final String ACTION = ConnectToTargetWifiReceiver.class.getName();
	
	private SsidListener listener;
	
	public ConnectToTargetWifiReceiver() {
		super(ACTION);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(ACTION.equals(intent.getAction()) && listener != null) {
			String ssid = intent.getStringExtra("ssid");
			listener.onSsid(ssid);
		}
	}

	public static void broadcastSsid(String ssid) {
		Intent intent = new Intent(ACTION);
		intent.putExtra("ssid", ssid);
		// Restricting the intent to this package keeps the broadcast inside the app.
		intent.setPackage(KKFileManagerApplication.getInstance().getPackageName());
		KKFileManagerApplication.getInstance().sendBroadcast(intent);
	}
	
	public final void setListener(SsidListener listener) {
		this.listener = listener;
	}
}
