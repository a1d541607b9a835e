/*
 * Every reflective call turns any failure into false, so callers see a boolean and never an
 * exception. watchState covers the delay between asking and the platform acting. It polls
 * isApEnabled on a RepeatingTask thread and broadcasts the state once it matches.
 */
package com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.kk.kkfilemanager.Category.Sender.transfer.Receiver.ApStateBroadcastReceiver;
import com.kk.kkfilemanager.Category.Sender.transfer.RepeatingTask;
import com.kk.kkfilemanager.KKFileManagerApplication;

/**
 * The device's Wi-Fi hotspot, through WifiManager's hidden hotspot methods (setWifiApEnabled up to
 * Android 7, startSoftAp/stopSoftAp after it). Once the platform reports the hotspot up or down,
 * ApStateBroadcastReceiver gets state 9 or 11.
 */
public final class HotspotManager {
    /**
     * These values travel in the broadcast extra and are what ApStateBroadcastReceiver switches
     * on.
     */
    public static final int AP_STARTED = 9;
    public static final int AP_STOPPED = 11;

    private final WifiManager wifiManager;

    public HotspotManager() {
        wifiManager = (WifiManager) KKFileManagerApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isApEnabled() {
        try {
            return (Boolean) WifiManager.class.getMethod("isWifiApEnabled").invoke(wifiManager);
        } catch (Exception e) {
            // Any failure, including a missing method, reads as off.
            return false;
        }
    }

    /**
     * Asks the platform to raise the hotspot with config (null: the saved one) or to close it;
     * false when it refuses.
     */
    public boolean setApEnabled(WifiConfiguration config, boolean enabled) {
        try {
            try {
                return (Boolean) WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
                        .invoke(wifiManager, config, enabled);
            } catch (NoSuchMethodException e) {
                if (enabled)
                    return (Boolean) WifiManager.class.getMethod("startSoftAp", WifiConfiguration.class).invoke(wifiManager, config);
                return (Boolean) WifiManager.class.getMethod("stopSoftAp").invoke(wifiManager);
            }
        } catch (Exception e) {
            // This catch also covers failed lookups in the fallback and a null result that cannot
            // be unboxed.
            e.printStackTrace();
            return false;
        }
    }

    public void closeAp(WifiConfiguration config) {
        // The watcher starts whatever the request returned, so stopped is broadcast only once the
        // hotspot reads as off.
        setApEnabled(config, false);
        watchState(false);
    }

    /**
     * Polls every 500 ms, for up to 10 s, until the hotspot is in the wanted state, then broadcasts
     * that state.
     */
    public void watchState(final boolean enabled) {
        new RepeatingTask() {
            @Override
            public void step() {
                // Each step is one isApEnabled read. A match broadcasts once and stops the
                // polling.
                if (isApEnabled() == enabled) {
                    ApStateBroadcastReceiver.broadcastState(enabled ? AP_STARTED : AP_STOPPED);
                    stop();
                }
            }

            @Override
            public void onComplete() {
                // Timing out broadcasts nothing, so listeners hear no state if the hotspot never
                // reaches the wanted one.
                stop();
            }
        }.start(20, 500);
    }
}
