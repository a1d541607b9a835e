/*
 * Sets Robolectric's ConnectivityManager and WifiManager shadows to show Wi-Fi connected or
 * disconnected, then broadcasts CONNECTIVITY_ACTION. The order is always network state, then
 * connection info, then the broadcast, so receivers see the finished state. connect gives WifiInfo
 * the host address and the fixed SSID HostWifi. disconnect leaves an empty WifiInfo.
 */
package com.kk.kkfilemanager.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The phone's Wi-Fi on this host: connect() reports Wi-Fi connected with the address named by the
 * system property kkfm.wifi.ip (this machine's loopback address when unset); disconnect() turns it
 * off. Both broadcast the change as the phone does. For the tests and the start harness.
 */
public final class WifiHost {
    /**
     * HostHotspot reads the same property name directly.
     */
    public static final String IP_PROPERTY = "kkfm.wifi.ip";

    public static InetAddress address() throws UnknownHostException {
        String ip = System.getProperty(IP_PROPERTY);
        // getByName may resolve a host name; failure propagates as UnknownHostException.
        return ip == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(ip);
    }

    public static void connect(Context context) throws UnknownHostException {
        set(context, true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(address());
        shadowOf(info).setSSID("HostWifi");
        // WifiManager is taken from the application context, while set uses the given context for
        // ConnectivityManager.
        shadowOf((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        broadcast(context);
    }

    public static void disconnect(Context context) {
        set(context, false);
        shadowOf((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(ShadowWifiInfo.newInstance());
        broadcast(context);
    }

    private static void set(Context context, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // When disconnected, TYPE_WIFI still has a DISCONNECTED entry but there is no active
        // network.
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
    }

    private static void broadcast(Context context) {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
