package com.kk.kkfilemanager.transfer;

import android.app.Service;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.kk.kkfilemanager.wifisend.ConnectToTargetWifiReciver;
import com.kk.kkfilemanager.wifisend.ScanReciverResultReciver;
import com.kk.kkfilemanager.wifisend.WifiAp;
import com.kk.kkfilemanager.wifisend.WifiApFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SendService extends Service implements NetworkStateListener,
		ScanResultListener {

	private static String TAG = "SendService";

	private SendBinder binder = null;
	private TransferState wifiState;
	FileSender sender;
	WifiHelper wifiHelper;
	ApStateBroadcastReciver apReceiver;
	WifiStateBroadcastReciver wifiReceiver;
	private ScanResultAviableReciver scanReceiver;
	ConnectivityChangeReciver connectivityReceiver;
	String targetSsid;

	@Override
	public void onCreate() {
		super.onCreate();

		wifiHelper = new WifiHelper();
		wifiState = new TransferState((byte) 0);

		binder = new SendBinder(this);

		apReceiver = new ApStateBroadcastReciver();
		wifiReceiver = new WifiStateBroadcastReciver();
		scanReceiver = new ScanResultAviableReciver();
		connectivityReceiver = new ConnectivityChangeReciver();

		apReceiver.setListener(new ApStateListener() {

			@Override
			public final void onApStarted() {
			}

			@Override
			public final void onApStopped() {
				apReceiver.unregister();
				enableWifiAndScan();
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public final void onScanResultsReady() {
		List<ScanResult> results = wifiHelper.getScanResults();
		ScanReciverResultReciver.sendResults(buildApList(results));
	}

	private static ArrayList<WifiAp> buildApList(List<ScanResult> results) {
		ArrayList<WifiAp> scanResults = new ArrayList<WifiAp>();
		if (results == null || results.size() == 0) {
			return scanResults;
		}
		HashSet<String> filter = new HashSet<String>();
		for (int i = 0; i < results.size(); i++) {
			ScanResult scanResult = results.get(i);
			filter.add(scanResult.SSID);
		}

		WifiAp wifiAp;
		for (String ssid : filter) {
			wifiAp = WifiApFactory.parse(ssid);
			if (wifiAp != null) {
				scanResults.add(wifiAp);
			}
		}
		return scanResults;
	}

	protected final void toggleWifi() {
		if (wifiState.isApEnabled()) {
			// wifi处于热点模式的情形
			apReceiver.register();
			wifiState.disableAp(null);// 关闭热点，关闭之后的广播操作还在ApReciver中
		} else {
			enableWifiAndScan();
		}
	}

	protected final void enableWifiAndScan() {
		// 不是热点模式，判断wifi状态
		if (wifiHelper.isWifiEnabled()) {
			// start scan
			startScan();
		} else {
			// enable wifi and then scan
			wifiReceiver.register();
			wifiReceiver.setListener(new WifiStateListener() {
				@Override
				public final void onWifiStateChanged(int state) {
					if (state == WifiManager.WIFI_STATE_ENABLED) {
						startScan();
						wifiReceiver.unregister();
					}
				}
			});
			wifiHelper.setWifiEnabled(true);
		}

	}

	protected final void startScan() {
		scanReceiver.setListener(this);
		scanReceiver.register();
		wifiHelper.startScan();
	}

	@Override
	public final void onNetworkChanged(NetworkInfo info) {
		if (info.isConnected()
				&& info.getState() == NetworkInfo.State.CONNECTED
				&& info.isAvailable()) {
			String ssid = wifiHelper.getConnectedSsid();
			if (targetSsid.equals(ssid) || ("\"" + targetSsid + "\"").equals(ssid)) {
				connectivityReceiver.setNetworkListener(null);
				connectivityReceiver.unregister();
				ConnectToTargetWifiReciver.sendSsid(targetSsid);
			} else {
				// TODO 这种情况可能还需要处理，看情况
				wifiHelper.connect(targetSsid, "", 17);
			}
		}
	}
}
