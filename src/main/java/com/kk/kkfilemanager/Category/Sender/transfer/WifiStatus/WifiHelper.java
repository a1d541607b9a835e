/*
 * Wraps the system WifiManager, fetched from the application context, to switch Wi-Fi on, start a
 * scan, read scan results and the connected SSID, and join a network by SSID. Each instance
 * fetches its own WifiManager in the constructor, while the static getWifiConnectionState reads
 * ConnectivityManager's Wi-Fi NetworkInfo and maps its detailed state to one of three int
 * constants. connectNetwork relies on findConfiguredNetwork to drop an existing saved profile
 * before it adds a fresh one.
 */
package com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.kk.kkfilemanager.KKFileManagerApplication;

import java.util.List;

public final class WifiHelper {
    private WifiManager wifiManager;

    public WifiHelper() {
        this.wifiManager = (WifiManager) KKFileManagerApplication.getAppContext().getSystemService(
                Context.WIFI_SERVICE);
    }

    /**
     * Does nothing when Wi-Fi is already on; otherwise it asks the system to enable it, and that
     * request returns before the radio is actually up.
     */
    public final void enableWifi(boolean cancel) {// 启动wifi
        if (this.wifiManager.isWifiEnabled())
            return;
        else
            this.wifiManager.setWifiEnabled(true);
    }

    /**
     * Returns null when there is no connection info; the SSID comes as WifiInfo reports it,
     * usually wrapped in double quotes.
     */
    public final String getConnectedSsid() {// 获取已连接的ssid
        WifiInfo info = this.wifiManager.getConnectionInfo();
        if (info != null)
            return info.getSSID();
        return null;
    }

    /**
     * Only requests a scan; the results arrive later and are read through getScanResults.
     */
    public final boolean startScan() {// 启动wifi搜索
        return wifiManager.startScan();
    }

    public final void connectNetwork(String ssid, String pwd, int type) {// 连接wifi
        // A null or empty SSID is ignored silently and no network is added.
        if (ssid == null || ssid.equals(""))
            return;
        WifiConfiguration config = new WifiConfiguration();
        // Every allowed-set is cleared so that only the bits set below are present.
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // WifiConfiguration expects the SSID in double quotes, so abc becomes "abc";
        // findConfiguredNetwork compares against the same quoted form.
        config.SSID = "\"" + ssid + "\"";

        // A saved profile with the same SSID is removed first, so the new entry does not sit
        // beside the old one.
        WifiConfiguration tempConfig = findConfiguredNetwork(ssid);
        if (tempConfig != null)
            this.wifiManager.removeNetwork(tempConfig.networkId);

        // Key management NONE makes this an open network configuration.
        config.allowedKeyManagement.set(KeyMgmt.NONE);
        int netID = this.wifiManager.addNetwork(config);
        // addNetwork returns -1 on failure, so only a valid id is enabled; passing true disables
        // the other networks so that the device tries this one.
        if (netID != -1)
            this.wifiManager.enableNetwork(netID, true);
    }

    private WifiConfiguration findConfiguredNetwork(String ssid) {
        List<WifiConfiguration> existingConfigs = wifiManager
                .getConfiguredNetworks();
        // Older Android gives null while Wi-Fi is off.
        if (existingConfigs == null)
            return null;
        // Returns the first saved profile whose quoted SSID matches, or null.
        for (WifiConfiguration existingConfig : existingConfigs)
            if (existingConfig.SSID.equals("\"" + ssid + "\""))
                return existingConfig;
        return null;
    }

    /**
     * These are the return values of getWifiConnectionState.
     */
    public static final int STATE_CONNECTED = 1; // wifi状态
    public static final int STATE_DISCONNECTED = 2;
    public static final int STATE_GETTINGADDRESS = 3;

    /**
     * 得到打开的Wifi状态
     * 
     * @return Wifi状态
     */
    public static int getWifiConnectionState() {
        ConnectivityManager connManager = (ConnectivityManager) KKFileManagerApplication
                .getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // CONNECTING and OBTAINING_IPADDR both count as in progress, and every detailed state
        // other than these and CONNECTED maps to disconnected.
        if (networkInfo.getDetailedState() == DetailedState.OBTAINING_IPADDR
                || networkInfo.getDetailedState() == DetailedState.CONNECTING) {
            return STATE_GETTINGADDRESS;
        } else if (networkInfo.getDetailedState() == DetailedState.CONNECTED) {
            return STATE_CONNECTED;
        } else {
            return STATE_DISCONNECTED;
        }
    }

    public final List<ScanResult> getScanResults() {// 获取搜索到的wifi列表
        return this.wifiManager.getScanResults();
    }

    public final boolean isWifiEnabled() {// 获取wifi开启状态
        return this.wifiManager.isWifiEnabled();
    }
}
