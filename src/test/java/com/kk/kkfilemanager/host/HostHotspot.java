/*
 * Hotspots live only as empty files in the shared folder, so separate processes see each other
 * through that folder alone: startSoftAp and stopSoftAp create and delete a file, and startScan
 * turns the folder's file names into scan results. enableNetwork looks up the chosen
 * configuration's file. If it exists, it sets the connection info and the gateway that getDhcpInfo
 * returns, marks Wi-Fi connected and active on the ConnectivityManager shadow, and then
 * broadcasts. The hotspot name and DHCP data are static, so every WifiManager in the process
 * shares them until the resetter runs.
 */
package com.kk.kkfilemanager.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's Wi-Fi radio on this machine (tests and the start harness; use with
 * {@code @Config(shadows = HostHotspot.class)}). A hotspot raised with startSoftAp is a file named
 * by its SSID in a folder shared by the processes on this machine (-Dkkfm.hotspot.dir); a scan
 * finds those names; turning Wi-Fi on or off broadcasts the new state; joining one (enableNetwork)
 * connects at once, with this machine's address
 * (-Dkkfm.wifi.ip, the loopback when unset) as the network's gateway, and broadcasts the change.
 */
@Implements(WifiManager.class)
public class HostHotspot extends ShadowWifiManager {
    /**
     * Null means this process has no hotspot raised; isWifiApEnabled reads exactly that.
     */
    private static String raisedSsid;
    /**
     * Until a successful enableNetwork this is a fresh DhcpInfo with zero fields, so the gateway
     * reads as 0.
     */
    private static DhcpInfo dhcpInfo = new DhcpInfo();

    /**
     * The folder is the property's path, or kkfm-hotspots under the temp folder, and it is created
     * on every call so callers can list or create files at once. The result of mkdirs is ignored,
     * so an existing folder is fine.
     */
    public static File folder() {
        File dir = new File(System.getProperty("kkfm.hotspot.dir",
                System.getProperty("java.io.tmpdir") + "/kkfm-hotspots"));
        dir.mkdirs();
        return dir;
    }

    /**
     * Clears only the in-memory state between runs; hotspot files already on disk stay and still
     * show up in scans.
     */
    @Resetter
    public static void reset() {
        raisedSsid = null;
        dhcpInfo = new DhcpInfo();
    }

    @Implementation
    protected boolean startSoftAp(WifiConfiguration config) throws IOException {
        raisedSsid = config.SSID;
        // createNewFile returning false for an existing file is ignored, so raising the same SSID
        // twice still reports true; an I/O failure propagates as IOException.
        new File(folder(), raisedSsid).createNewFile();
        return true;
    }

    @Implementation
    protected boolean stopSoftAp() {
        // Deletes only the file for the SSID this process raised; other processes' hotspot files
        // remain.
        if (raisedSsid != null) new File(folder(), raisedSsid).delete();
        raisedSsid = null;
        return true;
    }

    @Implementation
    protected boolean isWifiApEnabled() {
        return raisedSsid != null;
    }

    @Implementation
    @Override
    protected boolean setWifiEnabled(boolean enabled) {
        boolean done = super.setWifiEnabled(enabled);
        // The broadcast goes out whatever super returned, carrying WIFI_STATE_ENABLED or
        // WIFI_STATE_DISABLED to match the request.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, enabled ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED));
        return done;
    }

    @Implementation
    @Override
    protected boolean startScan() {
        List<ScanResult> results = new ArrayList<ScanResult>();
        // list returns null when the folder can't be read, which is treated as no hotspots; each
        // name becomes a ScanResult with only its SSID set, unquoted.
        String[] names = folder().list();
        for (String ssid : names == null ? new String[0] : names) {
            ScanResult result = new ScanResult();
            result.SSID = ssid;
            results.add(result);
        }
        // Stored before delegating, so the scan reports the folder's current contents.
        setScanResults(results);
        return super.startScan();
    }

    @Implementation
    @Override
    protected boolean enableNetwork(int netId, boolean attemptConnect) {
        // super runs first, so its effects stay even when the check below returns false.
        boolean enabled = super.enableNetwork(netId, attemptConnect);
        WifiConfiguration config = getWifiConfiguration(netId);
        // Configured SSIDs may carry double quotes while file names don't, so quotes are stripped
        // before the lookup, e.g. "Phone" in quotes finds the file Phone; a missing configuration
        // or file leaves the connection untouched.
        if (config == null || !new File(folder(), config.SSID.replace("\"", "")).exists()) return false;
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(config.SSID.replace("\"", ""));
        setConnectionInfo(info);
        try {
            String ip = System.getProperty("kkfm.wifi.ip");
            byte[] a = (ip == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(ip)).getAddress();
            dhcpInfo = new DhcpInfo();
            dhcpInfo.gateway = (a[0] & 0xff) | (a[1] & 0xff) << 8 | (a[2] & 0xff) << 16 | (a[3] & 0xff) << 24;
        } catch (IOException e) {
            // An unresolvable kkfm.wifi.ip becomes unchecked, since this override can't throw
            // IOException.
            throw new IllegalStateException(e);
        }
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The network is marked connected and active before the broadcast, so receivers that query
        // ConnectivityManager see Wi-Fi up.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Returns super's result rather than true once connected.
        return enabled;
    }

    @Implementation
    @Override
    protected DhcpInfo getDhcpInfo() {
        return dhcpInfo;
    }
}
