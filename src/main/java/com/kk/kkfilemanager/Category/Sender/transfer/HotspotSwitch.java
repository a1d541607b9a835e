/*
 * Static shortcuts that make a fresh HotspotManager on each call. setEnabled passes no
 * configuration, so the saved hotspot setup is used.
 */
package com.kk.kkfilemanager.Category.Sender.transfer;

import com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus.HotspotManager;

/**
 * This device's Wi-Fi hotspot as an on/off switch; both sides turn it off before they start.
 */
public final class HotspotSwitch {

    public static boolean isEnabled() {
        return new HotspotManager().isApEnabled();
    }

    public static void setEnabled(boolean enabled) {
        new HotspotManager().setApEnabled(null, enabled);
    }
}
