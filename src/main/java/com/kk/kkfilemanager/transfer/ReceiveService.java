/*
 * Bound service for the receiving side. onCreate builds the WiFi, hotspot and connection helpers
 * plus the broadcast receivers, and clients reach the service through the ReceiveBinder returned
 * from onBind. When the hotspot reports enabled, the service launches a ReceiveServerThread,
 * keeping at most one alive, and it shuts that thread down when the service is destroyed.
 * WiFi-disabled and hotspot-disabled events only unregister the WiFi state receiver.
 */
package com.kk.kkfilemanager.transfer;

import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.kk.kkfilemanager.Category.Sender.transfer.Action.Receive.ReceiveServerThread;
import com.kk.kkfilemanager.Category.Sender.transfer.Receiver.ApStateBroadcastReceiver;
import com.kk.kkfilemanager.Category.Sender.transfer.Receiver.ApStateListener;
import com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus.ConnectionManager;
import com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus.HotspotManager;
import com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus.WifiHelper;
import com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus.WifiStateBroadcastReceiver;
import com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus.WifiStatusListener;

public class ReceiveService extends Service implements ApStateListener,
		WifiStatusListener {
	private ReceiveBinder binder = null;
	private HotspotManager hotspot;
	ConnectionManager connectionHandler;
	ApStateBroadcastReceiver apReceiver;
	WifiStateBroadcastReceiver wifiReceiver;
	private WifiHelper wifiHelper;
	String ssid;
	ReceiveServerThread serverThread;

	@Override
	public void onCreate() {
		super.onCreate();
		wifiHelper = new WifiHelper();
		hotspot = new HotspotManager();
		connectionHandler = new ConnectionManager(this);
		// The binder is given this service so bound clients can call back into it.
		binder = new ReceiveBinder(this);
		apReceiver = new ApStateBroadcastReceiver();
		wifiReceiver = new WifiStateBroadcastReceiver();
	}

	@Override
	public void onDestroy() {
		if (serverThread != null)
			serverThread.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {

		return binder;
	}

	@Override
	public final void onStatusChanged(int state) {
		if (state == WifiManager.WIFI_STATE_DISABLED) {
			wifiReceiver.unregister();
		}

	}

	@Override
	public final void onApEnabled() {
		// The listener is cleared and the receiver dropped first, so a repeated enabled broadcast
		// no longer reaches this service.
		apReceiver.setListener(null);
		apReceiver.unregister();
		// Any earlier server thread is shut down before its replacement is created, so only one
		// thread runs per service.
		if (serverThread != null) {
			serverThread.shutdown();
		}
		serverThread = new ReceiveServerThread(8821);
		serverThread.setName("接收进程");
		serverThread.start();
	}

	@Override
	public final void onApDisabled() {
		wifiReceiver.unregister();
	}
}
