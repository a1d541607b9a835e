package com.kk.kkfilemanager.transfer;

import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

public class ReceiveService extends Service implements ApStateListener,
		WifiStateListener {
	private ReceiveBinder binder = null;
	private TransferState serviceState;
	ConnectionHandler connectionHandler;
	ApStateBroadcastReciver apReceiver;
	WifiStateBroadcastReciver wifiReceiver;
	private WifiHelper wifiHelper;
	String ssid;
	ServerThread serverThread;

	@Override
	public void onCreate() {
		super.onCreate();
		wifiHelper = new WifiHelper();
		serviceState = new TransferState((byte) 0);
		connectionHandler = new ConnectionHandler(this);
		binder = new ReceiveBinder(this);
		apReceiver = new ApStateBroadcastReciver();
		wifiReceiver = new WifiStateBroadcastReciver();
	}

	@Override
	public IBinder onBind(Intent intent) {

		return binder;
	}

	@Override
	public final void onWifiStateChanged(int state) {
		if (state == WifiManager.WIFI_STATE_DISABLED) {
			wifiReceiver.unregister();
		}

	}

	@Override
	public final void onApStarted() {
		apReceiver.setListener(null);
		apReceiver.unregister();
		if (serverThread != null) {
			serverThread.shutdown();
		}
		serverThread = new ServerThread(8821);
		serverThread.setName("接收进程");
		serverThread.start();
	}

	@Override
	public final void onApStopped() {
		wifiReceiver.unregister();
	}
}
