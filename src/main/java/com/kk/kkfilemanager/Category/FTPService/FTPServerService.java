/*
 * A started service whose server handle is static, so isRunning and the UI can query it without
 * binding. onStartCommand builds and starts a server only if none is running, and holds a Wi-Fi
 * lock while it runs. A failure records the last error in Globals and stops the service. onDestroy
 * stops the server and releases the lock, and both paths notify UiUpdater so screens redraw.
 */
package com.kk.kkfilemanager.Category.FTPService;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.swiftp.Defaults;
import org.swiftp.Globals;
import org.swiftp.Logger;
import org.swiftp.UiUpdater;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * The FTP server started and stopped by FtpActivity: serves the chosen folder (Globals' chroot,
 * else the default storage folder) to anonymous clients with write access on the Wi-Fi address,
 * the protocol work done by Apache FtpServer. Screens registered with UiUpdater get message 0 on
 * each change.
 */
public class FTPServerService extends Service {
    /**
     * Above 1024 because apps may not bind privileged ports such as 21.
     */
    private static final int PORT = 2121;
    private static final Logger logger = new Logger("FTPServerService");
    /**
     * Static so that it outlives a service instance and isRunning works from anywhere. It is set
     * to null on a failed start and on destroy.
     */
    private static FtpServer server;
    private WifiManager.WifiLock wifiLock;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept if already set. getWifiIp and isWifiConnected need it.
        if (Globals.getContext() == null) {
            Globals.setContext(getApplicationContext());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while serving only refreshes the clients.
        if (!isRunning()) {
            InetAddress address = getWifiIp();
            if (address == null) {
                Globals.setLastError("No Wi-Fi address");
                stopSelf();
            } else {
                try {
                    server = createServer(address);
                    server.start();
                    // The lock is taken only after the server has started, so a failed start holds
                    // none.
                    WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    wifiLock = wifi.createWifiLock("FTPServerService");
                    wifiLock.acquire();
                    logger.log(Log.INFO, "FTP server started on " + address.getHostAddress() + ":" + PORT);
                } catch (FtpException | RuntimeException e) {
                    logger.warn("FTP server failed to start: " + e);
                    Globals.setLastError(e.toString());
                    server = null;
                    stopSelf();
                }
            }
        }
        UiUpdater.updateClients();
        // Not sticky: if the process is killed, the system does not restart the server.
        return START_NOT_STICKY;
    }

    private static FtpServer createServer(InetAddress address) throws FtpException {
        // Uses the chroot from Globals when it is set, else the default folder.
        File root = Globals.getChrootDir() != null ? Globals.getChrootDir() : new File(Defaults.chrootDir);
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress(address.getHostAddress());
        listenerFactory.setPort(PORT);
        serverFactory.addListener("default", listenerFactory.createListener());
        ConnectionConfigFactory connectionConfig = new ConnectionConfigFactory();
        // Only the anonymous user is saved, so clients log in as anonymous and get its home folder
        // and write permission.
        connectionConfig.setAnonymousLoginEnabled(true);
        serverFactory.setConnectionConfig(connectionConfig.createConnectionConfig());
        BaseUser user = new BaseUser();
        user.setName("anonymous");
        user.setHomeDirectory(root.getAbsolutePath());
        List<Authority> authorities = new ArrayList<Authority>();
        authorities.add(new WritePermission());
        user.setAuthorities(authorities);
        serverFactory.getUserManager().save(user);
        return serverFactory.createServer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (server != null) {
            server.stop();
            server = null;
            logger.log(Log.INFO, "FTP server stopped");
        }
        // The isHeld check avoids releasing a lock that was never acquired or was already
        // released.
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        UiUpdater.updateClients();
    }

    public static boolean isRunning() {
        return server != null && !server.isStopped();
    }

    public static boolean isWifiConnected() {
        Context context = Globals.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isConnected();
    }

    /** The Wi-Fi address (the IPv4 int of WifiInfo is little-endian), or null without Wi-Fi. */
    public static InetAddress getWifiIp() {
        Context context = Globals.getContext();
        // Without a context or a connected Wi-Fi network there is no address to serve on.
        if (context == null || !isWifiConnected()) {
            return null;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi.getConnectionInfo().getIpAddress();
        // 0 means Wi-Fi has no address yet.
        if (ip == 0) {
            return null;
        }
        byte[] bytes = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    public static int getPort() {
        return PORT;
    }
}
