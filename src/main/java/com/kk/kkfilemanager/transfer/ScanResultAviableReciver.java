package com.kk.kkfilemanager.transfer;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.kk.kkfilemanager.wifisend.BaseReciver;

public class ScanResultAviableReciver extends BaseReciver {
	private ScanResultListener listener;

	public ScanResultAviableReciver() {
		super(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null) {
			listener.onScanResultsReady();
		}
	}

	public final void setListener(ScanResultListener listener) {
		this.listener = listener;
	}
}
