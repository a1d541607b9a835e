package com.kk.kkfilemanager.transfer;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.kk.kkfilemanager.wifisend.BaseReciver;

public class WifiStateBroadcastReciver extends BaseReciver {
	private WifiStateListener listener;

	public WifiStateBroadcastReciver() {
		super(WifiManager.WIFI_STATE_CHANGED_ACTION);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			if (listener != null) {
				int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				listener.onWifiStateChanged(state);
			}
		}
	}

	public final void setListener(WifiStateListener listener) {
		this.listener = listener;
	}
}
