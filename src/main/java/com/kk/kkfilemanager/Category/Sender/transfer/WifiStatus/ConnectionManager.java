/*
 * connect and disconnect drive one HotspotManager. Success is reported later through the state
 * watcher. A refusal to start is reported at once as -1 through
 * ReceivingPrepareStateChangReceiver.
 */
package com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus;

import android.app.Service;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.ReceivingPrepareStateChangReceiver;

/**
 * The receiver's side of the link: turns Wi-Fi off and raises an open hotspot named with the
 * session key, so senders find it in their scans; the hotspot-up state starts the server.
 */
public final class ConnectionManager {
    private final Service service;
    private final HotspotManager hotspot = new HotspotManager();

    public ConnectionManager(Service service) {
        this.service = service;
    }

    public void connect(String ssid) {
        WifiManager wifiManager = (WifiManager) service.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled())
            wifiManager.setWifiEnabled(false);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        // KeyMgmt.NONE makes the hotspot open, with no password.
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        // The watcher starts only when the platform accepts the request; it then broadcasts
        // started once the hotspot reads as up.
        if (hotspot.setApEnabled(config, true))
            hotspot.watchState(true);
        else
            ReceivingPrepareStateChangReceiver.broadcastState(-1);
    }

    /**
     * Closing also starts a watcher, which broadcasts stopped once the hotspot reads as down.
     */
    public void disconnect() {
        hotspot.closeAp(null);
    }
}
