/*
 * Implemented by code that reacts to Wi-Fi connectivity changes; the shown receiver never passes
 * null or a non-Wi-Fi network.
 */
package com.kk.kkfilemanager.Category.Sender.transfer.Receiver;

import android.net.NetworkInfo;

/**
 * Gets the active Wi-Fi network from ConnectivityChangeReceiver after each connectivity change.
 */
public interface ConnectivityListener {
	void onConnectivityChanged(NetworkInfo info);
}
