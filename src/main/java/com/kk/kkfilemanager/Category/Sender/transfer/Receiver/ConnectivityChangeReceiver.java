/*
 * Forwards the active network to one listener after each system connectivity broadcast, but only
 * when that network is Wi-Fi. The ConnectivityManager is fetched once, from the application, when
 * the receiver is built.
 */
package com.kk.kkfilemanager.Category.Sender.transfer.Receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.kk.kkfilemanager.Category.Sender.wifisend.BaseReceiver;
import com.kk.kkfilemanager.KKFileManagerApplication;

public class ConnectivityChangeReceiver extends BaseReceiver {
	ConnectivityManager connectivityManager;
	ConnectivityListener networkListener;

	public ConnectivityChangeReceiver() {
		super(ConnectivityManager.CONNECTIVITY_ACTION);
		connectivityManager = (ConnectivityManager) KKFileManagerApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION
				.equals(intent.getAction())) {
			// The active network is read fresh on each broadcast rather than taken from the
			// intent.
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();

			// When there is no active network, the network is not Wi-Fi, or no listener is set,
			// the change is dropped.
			if (networkInfo != null) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
						&& networkListener != null) {
					networkListener.onConnectivityChanged(networkInfo);
				}
			}
		}
	}

	public final void setListener(ConnectivityListener networkListener) {
		this.networkListener = networkListener;
	}
}
