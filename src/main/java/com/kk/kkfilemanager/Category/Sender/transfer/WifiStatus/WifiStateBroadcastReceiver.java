/*
 * Passes each Wi-Fi state change to one listener as the WifiManager state integer.
 */
package com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.kk.kkfilemanager.Category.Sender.wifisend.BaseReceiver;

public class WifiStateBroadcastReceiver extends BaseReceiver {
	private WifiStatusListener listener;

	public WifiStateBroadcastReceiver() {
		super(WifiManager.WIFI_STATE_CHANGED_ACTION);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			if (listener != null) {
				// A missing extra is passed on as 0. No state is filtered out here.
				int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				listener.onStatusChanged(state);
			}
		}
	}

	public final void setListener(WifiStatusListener listener) {
		this.listener = listener;
	}
}
