/*
 * Android service hosting the receive side: onCreate builds the connection manager, binder and
 * broadcast receivers that the binder later wires together. When the access point reports enabled,
 * the service stops listening for AP changes, shuts down any earlier server and starts a new
 * ReceiveServerThread. The Wi-Fi receiver is unregistered once Wi-Fi or the AP goes off, and
 * onDestroy shuts the server down.
 */
package com.kk.kkfilemanager.Category.Sender.transfer.Action.Receive;

import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.kk.kkfilemanager.Category.Sender.transfer.Receiver.ApStateBroadcastReceiver;
import com.kk.kkfilemanager.Category.Sender.transfer.Receiver.ApStateListener;
import com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus.ConnectionManager;
import com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus.HotspotManager;
import com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus.WifiHelper;
import com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus.WifiStateBroadcastReceiver;
import com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus.WifiStatusListener;

public class ReceiveService extends Service implements ApStateListener, WifiStatusListener {

    ConnectionManager connectionManager;

    ApStateBroadcastReceiver apStateReceiver;
    WifiStateBroadcastReceiver wifiStateReceiver;

    private WifiHelper wifiHelper;

    private HotspotManager wifiAp;

    private ReceiveBinder binder = null;

    ReceiveServerThread server;

    String sessionKey;

    @Override
    public void onCreate() {
        super.onCreate();

        wifiAp = new HotspotManager();

        wifiHelper = new WifiHelper();

        connectionManager = new ConnectionManager(this);

        binder = new ReceiveBinder(this);

        apStateReceiver = new ApStateBroadcastReceiver();

        wifiStateReceiver = new WifiStateBroadcastReceiver();
    }

    @Override
    public void onDestroy() {
        if (server != null)
            server.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public final void onStatusChanged(int state) {
        if (state == WifiManager.WIFI_STATE_DISABLED) {
            wifiStateReceiver.unregister();
        }
    }

    @Override
    public final void onApEnabled() {
        // Detaching and unregistering means a repeated enabled event cannot start another server
        // until startSession registers again.
        apStateReceiver.setListener(null);
        apStateReceiver.unregister();
        // The old server is shut down first so port 8821 is released before the new thread binds
        // it.
        if (server != null)
            server.shutdown();
        server = new ReceiveServerThread(8821);
        server.setName("接收进程");
        server.start();
    }

    @Override
    public final void onApDisabled() {
        wifiStateReceiver.unregister();
    }
}
