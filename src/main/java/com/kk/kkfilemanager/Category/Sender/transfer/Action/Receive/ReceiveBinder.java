/*
 * Binder handed to clients of ReceiveService; its methods act directly on the service's
 * package-private fields. startSession encodes the device name and icon index into the service's
 * sessionKey, listens for access-point changes with the service as listener, turns the hotspot off
 * if it is on, passes the key to the ConnectionManager, and then listens for Wi-Fi changes. The
 * server thread itself is only created later, in the service's onApEnabled callback.
 */
package com.kk.kkfilemanager.Category.Sender.transfer.Action.Receive;

import android.os.Binder;

import com.kk.kkfilemanager.Category.Sender.transfer.HotspotSwitch;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.ReceivingPrepareStateChangReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.FileEntry;
import com.kk.kkfilemanager.Category.Sender.wifisend.util.FileEntryCodec;

public final class ReceiveBinder extends Binder {
    final ReceiveService service;

    public ReceiveBinder(ReceiveService service) {
        this.service = service;
    }

    public final void startSession(int iconIndex, String deviceName) {
        ReceivingPrepareStateChangReceiver.broadcastState(0);
        this.service.sessionKey = FileEntryCodec.encode(new FileEntry(deviceName, iconIndex));
        this.service.apStateReceiver.setListener(this.service);
        this.service.apStateReceiver.register();

        if (HotspotSwitch.isEnabled())
            HotspotSwitch.setEnabled(false);

        this.service.connectionManager.connect(this.service.sessionKey);

        this.service.wifiStateReceiver.setListener(this.service);
        this.service.wifiStateReceiver.register();
    }

    /**
     * Unlike stopServer, this also disconnects the ConnectionManager, so a new startSession is
     * needed to receive again.
     */
    public final void resetConnection() {
        if (this.service.server != null)
            this.service.server.shutdown();
        this.service.connectionManager.disconnect();
    }

    public final void stopServer() {
        if (this.service.server != null)
            this.service.server.shutdown();
    }
}
