/*
 * Relays the system's scan-results broadcast to one listener without reading the results; the
 * listener fetches them itself.
 */
package com.kk.kkfilemanager.Category.Sender.transfer.Receiver;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.kk.kkfilemanager.Category.Sender.wifisend.BaseReceiver;

public class ScanResultAvailableReceiver extends BaseReceiver {
	private ScanResultListener listener;

	public ScanResultAvailableReceiver() {
		super(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Without a listener the broadcast is ignored.
		if (listener != null) {
			listener.onScanResultAvailable();
		}
	}

	public final void setListener(ScanResultListener listener) {
		this.listener = listener;
	}
}
