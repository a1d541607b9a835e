/*
 * Finds and joins a receiving device over WiFi. toggleWifi is the entry point: if the hotspot is
 * on, it closes it and waits for the AP-disabled broadcast; otherwise it goes straight to
 * enableWifiAndScan, which turns WiFi on if needed and then starts a scan. Scan results are
 * reduced to unique SSIDs, decoded into FileEntry objects and rebroadcast through
 * ScanReceiverResultReceiver. Once a WiFi connection to targetSsid is seen, connectivity listening
 * stops and the SSID is announced through ConnectToTargetWifiReciver. Each receiver is registered
 * just before the event it waits for and unregistered once that event arrives.
 */
package com.kk.kkfilemanager.transfer;

import android.app.Service;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.kk.kkfilemanager.Category.Sender.transfer.Action.Send.SendThread;
import com.kk.kkfilemanager.Category.Sender.transfer.Receiver.ApStateBroadcastReceiver;
import com.kk.kkfilemanager.Category.Sender.transfer.Receiver.ApStateListener;
import com.kk.kkfilemanager.Category.Sender.transfer.Receiver.ConnectivityListener;
import com.kk.kkfilemanager.Category.Sender.transfer.Receiver.ScanResultAvailableReceiver;
import com.kk.kkfilemanager.Category.Sender.transfer.Receiver.ScanResultListener;
import com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus.HotspotManager;
import com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus.WifiHelper;
import com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus.WifiStateBroadcastReceiver;
import com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus.WifiStatusListener;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.ScanReceiverResultReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.FileEntry;
import com.kk.kkfilemanager.Category.Sender.wifisend.util.FileEntryCodec;
import com.kk.kkfilemanager.wifisend.ConnectToTargetWifiReciver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SendService extends Service implements ConnectivityListener,
		ScanResultListener {

	private static String TAG = "SendService";

	private SendBinder binder = null;
	private HotspotManager hotspot;
	SendThread sender;
	WifiHelper wifiHelper;
	ApStateBroadcastReceiver apReceiver;
	WifiStateBroadcastReceiver wifiReceiver;
	private ScanResultAvailableReceiver scanReceiver;
	ConnectivityChangeReciver connectivityReceiver;
	String targetSsid;

	@Override
	public void onCreate() {
		super.onCreate();

		wifiHelper = new WifiHelper();
		hotspot = new HotspotManager();

		binder = new SendBinder(this);

		apReceiver = new ApStateBroadcastReceiver();
		wifiReceiver = new WifiStateBroadcastReceiver();
		scanReceiver = new ScanResultAvailableReceiver();
		connectivityReceiver = new ConnectivityChangeReciver();

		// Only the disabled event matters here: after the hotspot closes, WiFi can be switched on
		// and scanned. The receiver unregisters itself first, so later AP broadcasts are ignored.
		apReceiver.setListener(new ApStateListener() {

			@Override
			public final void onApEnabled() {
			}

			@Override
			public final void onApDisabled() {
				apReceiver.unregister();
				enableWifiAndScan();
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY means the system will not recreate the service after killing it.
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
	public final void onScanResultAvailable() {
		// Runs on the scan-results broadcast after startScan has registered this service as the
		// listener.
		List<ScanResult> results = wifiHelper.getScanResults();
		ScanReceiverResultReceiver.broadcastResults(buildApList(results));
	}

	/**
	 * Builds the list of receivers from raw scan results; a null or empty list gives an empty
	 * result. SSIDs are first collected into a HashSet, so three results with SSIDs A, A and B
	 * yield two decode attempts. SSIDs that FileEntryCodec.decode returns null for are dropped,
	 * and the output order follows the set, not the scan.
	 */
	private static ArrayList<FileEntry> buildApList(List<ScanResult> results) {
		ArrayList<FileEntry> scanResults = new ArrayList<FileEntry>();
		if (results == null || results.size() == 0) {
			return scanResults;
		}
		HashSet<String> filter = new HashSet<String>();
		for (int i = 0; i < results.size(); i++) {
			ScanResult scanResult = results.get(i);
			filter.add(scanResult.SSID);
		}

		FileEntry wifiAp;
		for (String ssid : filter) {
			wifiAp = FileEntryCodec.decode(ssid);
			if (wifiAp != null) {
				scanResults.add(wifiAp);
			}
		}
		return scanResults;
	}

	protected final void toggleWifi() {
		// The AP receiver is registered before closeAp, so the disabled broadcast, handled by the
		// listener set in onCreate, is not missed.
		if (hotspot.isApEnabled()) {
			// wifi处于热点模式的情形
			apReceiver.register();
			hotspot.closeAp(null);// 关闭热点，关闭之后的广播操作还在ApReciver中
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
			// The listener starts the scan only on the ENABLED state and then unregisters, so
			// intermediate states are ignored and the scan runs once.
			wifiReceiver.setListener(new WifiStatusListener() {
				@Override
				public final void onStatusChanged(int state) {
					if (state == WifiManager.WIFI_STATE_ENABLED) {
						startScan();
						wifiReceiver.unregister();
					}
				}
			});
			// enableWifi is called last, after the receiver and listener are in place, so the
			// state change it triggers is observed.
			wifiHelper.enableWifi(true);
		}

	}

	protected final void startScan() {
		// The listener and the registration come before startScan so that the results broadcast
		// reaches onScanResultAvailable.
		scanReceiver.setListener(this);
		scanReceiver.register();
		wifiHelper.startScan();
	}

	@Override
	public final void onConnectivityChanged(NetworkInfo info) {
		// All three checks must pass; connecting and disconnecting states are ignored.
		if (info.isConnected()
				&& info.getState() == NetworkInfo.State.CONNECTED
				&& info.isAvailable()) {
			String ssid = wifiHelper.getConnectedSsid();
			// The connected SSID is compared both bare and wrapped in double quotes, since Android
			// reports SSIDs in quotes; for targetSsid abc, either abc or "abc" matches.
			if (targetSsid.equals(ssid) || ("\"" + targetSsid + "\"").equals(ssid)) {
				// Clearing the listener and unregistering stop further callbacks before the SSID
				// is announced.
				connectivityReceiver.setNetworkListener(null);
				connectivityReceiver.unregister();
				ConnectToTargetWifiReciver.sendSsid(targetSsid);
			} else {
				// TODO 这种情况可能还需要处理，看情况
				wifiHelper.connectNetwork(targetSsid, "", 17);
			}
		}
	}
}
