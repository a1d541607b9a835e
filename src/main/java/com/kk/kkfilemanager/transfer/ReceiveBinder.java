/*
 * Binder calls that drive ReceiveService's receiving side through the service's own fields.
 * connect encodes the name and icon into service.ssid, makes the service the listener of its AP
 * and Wi-Fi receivers, and asks the connection handler to raise a network with that ssid. stop
 * shuts down the server thread before disconnecting.
 */
package com.kk.kkfilemanager.transfer;

import android.os.Binder;

import com.kk.kkfilemanager.Category.Sender.transfer.HotspotSwitch;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.ReceivingPrepareStateChangReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.FileEntry;
import com.kk.kkfilemanager.Category.Sender.wifisend.util.FileEntryCodec;

/**
 * The old ReceiveService's binder: raises the open hotspot named after this phone, whose coming up
 * starts the server, and ends it.
 */
public final class ReceiveBinder extends Binder {
	final ReceiveService service;

	ReceiveBinder(ReceiveService service) {
		this.service = service;
	}

	/** name and sign (the icon) are what a sender's scan shows of this phone. */
	public final void connect(String name, int sign) {
		ReceivingPrepareStateChangReceiver.broadcastState(0);
		service.ssid = FileEntryCodec.encode(new FileEntry(name, sign));
		service.apReceiver.setListener(service);
		service.apReceiver.register();
		// A running hotspot is switched off before connectionHandler.connect is called with the
		// new ssid.
		if (HotspotSwitch.isEnabled())
			HotspotSwitch.setEnabled(false);
		service.connectionHandler.connect(service.ssid);
		service.wifiReceiver.setListener(service);
		service.wifiReceiver.register();
	}

	/** The receiving list's cancel button: the server stops listening for senders. */
	public final void stopServer() {
		// The null check lets this be called when no server thread exists.
		if (service.serverThread != null)
			service.serverThread.shutdown();
	}

	public final void stop() {
		stopServer();
		service.connectionHandler.disconnect();
	}
}
