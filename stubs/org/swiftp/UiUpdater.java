// Stand-in for the FTP server app's UI updater: the screens' Handlers
// that get message 0 whenever the server state changes.
package org.swiftp;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class UiUpdater {
    private static final List<Handler> clients = new ArrayList<Handler>();

    /** Registers a handler (once). */
    public static synchronized void registerClient(Handler handler) {
        if (!clients.contains(handler)) {
            clients.add(handler);
        }
    }

    /** Unregisters a handler. */
    public static synchronized void unregisterClient(Handler handler) {
        clients.remove(handler);
    }

    /** Sends message 0 to every registered handler. */
    public static synchronized void updateClients() {
        for (Handler handler : clients) {
            handler.sendEmptyMessage(0);
        }
    }
}
