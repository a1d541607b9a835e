/*
 * A bound service that gets Wi-Fi ready for sending: it turns the hotspot off, makes sure Wi-Fi is
 * on, scans, and broadcasts the scan SSIDs that decode as FileEntry values. It also follows
 * connectivity changes until the chosen target SSID is joined. The chain runs resetHotspot, then
 * the AP-disabled callback if needed, then ensureWifiConnected, startScan and
 * onScanResultAvailable. Each step registers its receiver before triggering the event it waits
 * for. The package-private fields are shared with SendBinder, which sets targetSsid and sendThread
 * and drives the connectivity receiver.
 */
package com.kk.kkfilemanager.Category.Sender.transfer.Action.Send;

import android.app.Service;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.kk.kkfilemanager.Category.Sender.transfer.Receiver.ApStateBroadcastReceiver;
import com.kk.kkfilemanager.Category.Sender.transfer.Receiver.ApStateListener;
import com.kk.kkfilemanager.Category.Sender.transfer.Receiver.ConnectivityChangeReceiver;
import com.kk.kkfilemanager.Category.Sender.transfer.Receiver.ConnectivityListener;
import com.kk.kkfilemanager.Category.Sender.transfer.Receiver.ScanResultAvailableReceiver;
import com.kk.kkfilemanager.Category.Sender.transfer.Receiver.ScanResultListener;
import com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus.HotspotManager;
import com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus.WifiStateBroadcastReceiver;
import com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus.WifiHelper;
import com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus.WifiStatusListener;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.ConnectToTargetWifiReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.ScanReceiverResultReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.FileEntry;
import com.kk.kkfilemanager.Category.Sender.wifisend.util.FileEntryCodec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SendService extends Service implements
        ScanResultListener, ConnectivityListener {
    private static String TAG = "SendService";
    WifiHelper wifiController;
    /**
     * Set by SendBinder.connectTo before the connectivity receiver is registered.
     * onConnectivityChanged dereferences it.
     */
    String targetSsid;
    private SendBinder binder = null;
    SendThread sendThread;
    ApStateBroadcastReceiver apStateReceiver;
    WifiStateBroadcastReceiver wifiStateReceiver;
    private ScanResultAvailableReceiver scanResultReceiver;
    private HotspotManager hotspotManager;

    ConnectivityChangeReceiver connectivityReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        wifiController = new WifiHelper();
        hotspotManager = new HotspotManager();
        binder = new SendBinder(this);
        apStateReceiver = new ApStateBroadcastReceiver();
        wifiStateReceiver = new WifiStateBroadcastReceiver();
        scanResultReceiver = new ScanResultAvailableReceiver();
        connectivityReceiver = new ConnectivityChangeReceiver();
        // Once the AP is off, the receiver is unregistered so the step runs once, and the flow
        // moves on to Wi-Fi.
        apStateReceiver.setListener(new ApStateListener() {
            @Override
            public void onApEnabled() {
            }

            @Override
            public void onApDisabled() {
                apStateReceiver.unregister();
                ensureWifiConnected();
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not recreated by the system after being killed. Work only starts through the binder.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the single binder made in onCreate.
        return binder;
    }

    @Override
    public final void onScanResultAvailable() {
        List<ScanResult> results = wifiController.getScanResults();
        new StringBuilder("results.size ").append(results.size());
        ScanReceiverResultReceiver.broadcastResults(toWifiDeviceList(results));
    }

    /**
     * SSIDs are collected in a HashSet because several results can share one SSID. For example,
     * SSIDs A, A and B give at most two entries. The output then follows set order, not scan
     * order. SSIDs that FileEntryCodec.decode turns into null are dropped. A null or empty list
     * yields an empty list.
     */
    private static ArrayList<FileEntry> toWifiDeviceList(List<ScanResult> results) {
        ArrayList<FileEntry> devices = new ArrayList<FileEntry>();
        if (results == null || results.size() == 0)
            return devices;

        HashSet<String> ssids = new HashSet<String>();
        for (int i = 0; i < results.size(); i++) {
            ssids.add(results.get(i).SSID);
        }

        for (String ssid : ssids) {
            FileEntry device = FileEntryCodec.decode(ssid);
            if (device != null) {
                devices.add(device);
            }
        }
        return devices;
    }


    protected final void resetHotspot() {

        // When the AP is on, the receiver is registered before closeAp so the disable event is not
        // missed. The rest of the chain continues in onApDisabled.
        if (hotspotManager.isApEnabled()) {
            apStateReceiver.register();
            hotspotManager.closeAp(null);
        } else {
            ensureWifiConnected();
        }
    }

    protected final void ensureWifiConnected() {
        if (wifiController.isWifiEnabled()) {
            startScan();
        } else {
            // The listener unregisters once ENABLED arrives, so later Wi-Fi state changes do not
            // start another scan.
            wifiStateReceiver.register();
            wifiStateReceiver.setListener(new WifiStatusListener() {

                @Override
                public void onStatusChanged(int state) {
                    if (state == WifiManager.WIFI_STATE_ENABLED) {
                        startScan();
                        wifiStateReceiver.unregister();
                    }
                }
            });
            wifiController.enableWifi(true);
        }
    }

    /**
     * The listener is set and registered before the scan starts, so the results broadcast cannot
     * arrive unheard.
     */
    protected final void startScan() {
        scanResultReceiver.setListener(this);
        scanResultReceiver.register();
        wifiController.startScan();
    }

    @Override
    public final void onConnectivityChanged(NetworkInfo info) {
        // Events that are not fully connected and available are ignored.
        if (info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED
                && info.isAvailable()) {
            // On a match, the listener is detached and unregistered so that later changes do not
            // broadcast again. Any other network that connects triggers another attempt to join
            // the target.
            if (targetSsid.equals(wifiController.getConnectedSsid())
                    || ("\"" + targetSsid + "\"").equals(wifiController
                    .getConnectedSsid())) {
                connectivityReceiver.setListener(null);
                connectivityReceiver.unregister();
                ConnectToTargetWifiReceiver.broadcastSsid(targetSsid);
            } else {
                wifiController.connectNetwork(targetSsid, "", 17);
            }
        }
    }
}
