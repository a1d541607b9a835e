/*
 * Callback given the SSID string from ConnectToTargetWifiReceiver's broadcast.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Receiver;

public interface SsidListener {
	void onSsid(String ssid);
}
