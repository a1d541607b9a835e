/*
 * Watches system connectivity broadcasts and, when the currently active network is WiFi, hands its
 * NetworkInfo to the network listener. The receiver is built with the standard connectivity
 * action, so it fires only after register() is called.
 */
package com.kk.kkfilemanager.transfer;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.kk.kkfilemanager.Category.Sender.transfer.Receiver.ConnectivityListener;
import com.kk.kkfilemanager.KKFileManagerApplication;
import com.kk.kkfilemanager.wifisend.BaseReciver;
import com.kk.kkfilemanager.wifisend.DebugLog;

public class ConnectivityChangeReciver extends BaseReciver {
	ConnectivityManager connectivityManager;
	ConnectivityListener networkListener;
	ConnectivityListener mobileListener;

	public ConnectivityChangeReciver() {
		super(ConnectivityManager.CONNECTIVITY_ACTION);
		// The ConnectivityManager is fetched once from the application and reused for every
		// broadcast.
		connectivityManager = (ConnectivityManager) KKFileManagerApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION
				.equals(intent.getAction())) {
			// The state is read from the active network rather than from the intent, so a change
			// on another interface still reports whatever network is active now. Null means no
			// active network, and nothing is forwarded.
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			DebugLog.log(this, "networkInfo" + networkInfo);

			if (networkInfo != null) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
						&& networkListener != null) {
					networkListener.onConnectivityChanged(networkInfo);
				} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
						&& mobileListener != null) {
					// 暂时不管手机网络的状态
				}
			}
		}
	}

	/**
	 * Passing null stops forwarding while the receiver stays registered; SendService does this
	 * before unregistering.
	 */
	public final void setNetworkListener(ConnectivityListener networkListener) {
		this.networkListener = networkListener;
	}
}
