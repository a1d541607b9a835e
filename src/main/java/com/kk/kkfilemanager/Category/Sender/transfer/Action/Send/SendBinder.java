/*
 * Handed to bound clients of SendService, and each call works on that service's shared,
 * package-visible fields. resetNetwork starts the service's chain of hotspot off, Wi-Fi on and
 * scan. connectTo records the target SSID, then either reports it as already joined or registers
 * for connectivity changes and starts joining it. startSending stores the new SendThread in the
 * service, which is where cancelSending finds it.
 */
package com.kk.kkfilemanager.Category.Sender.transfer.Action.Send;

import android.os.Binder;

import com.kk.kkfilemanager.Category.Sender.transfer.HotspotSwitch;
import com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus.WifiHelper;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.ConnectToTargetWifiReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;

import java.net.InetAddress;
import java.util.List;

public final class SendBinder extends Binder {

    final SendService owner;

    public SendBinder(SendService service) {
        super();
        owner = service;
    }

    public final void resetNetwork() {
        if (HotspotSwitch.isEnabled()) {
            HotspotSwitch.setEnabled(false);
        }

        owner.resetHotspot();

    }

    public final void rescan() {
        owner.wifiController.startScan();
    }

    public final void connectTo(String ssid) {
        // Nothing happens while Wi-Fi is getting an address or when ssid is null.
        if (WifiHelper.getWifiConnectionState() != WifiHelper.STATE_GETTINGADDRESS) {
            if (ssid != null) {
                owner.targetSsid = ssid;

                // The connected SSID is accepted both bare and wrapped in double quotes.
                if (owner.targetSsid.equals(owner.wifiController
                        .getConnectedSsid())
                        || ("\"" + owner.targetSsid + "\"")
                        .equals(owner.wifiController.getConnectedSsid())) {
                    ConnectToTargetWifiReceiver.broadcastSsid(owner.targetSsid);
                } else {
                    // The listener is attached and registered before the join starts, so
                    // SendService.onConnectivityChanged sees the join. It keeps retrying until the
                    // target SSID is connected.
                    owner.connectivityReceiver.setListener(owner);
                    owner.connectivityReceiver.register();
                    owner.wifiController.connectNetwork(ssid, "", 17);
                }
            }
        }
    }

    public final void startSending(InetAddress ip, int port, List<SendTask> sendTasks) {
        // always connects to the fixed transfer port 8821
        owner.sendThread = new SendThread(ip, 8821,
                sendTasks);
        owner.sendThread.setName("发送进程");
        owner.sendThread.start();
    }


    /**
     * Does nothing before startSending has ever run, because sendThread is still null then.
     */
    public final void cancelSending() {
        if (owner.sendThread != null) {
            owner.sendThread.cancel();
        }
    }
}
