/*
 * Binder calls that act on SendService's fields for the sending side. start and refresh lead to
 * scans, setTarget joins or confirms the receiver's network, send starts a SendThread to an
 * address and port, and startTransfer cancels that thread.
 */
package com.kk.kkfilemanager.transfer;

import android.os.Binder;

import com.kk.kkfilemanager.Category.Sender.transfer.Action.Send.SendThread;
import com.kk.kkfilemanager.Category.Sender.transfer.WifiStatus.WifiHelper;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;
import com.kk.kkfilemanager.wifisend.ConnectToTargetWifiReciver;

import java.net.InetAddress;
import java.util.List;

/**
 * The old SendService's binder: the scan screen finds and joins a receiver's network, the sending
 * screen sends the chosen files there and can cancel them.
 */
public final class SendBinder extends Binder {
	final SendService service;

	SendBinder(SendService service) {
		this.service = service;
	}

	/** Turns a running hotspot off, Wi-Fi on, and scans. */
	public final void start() {
		service.toggleWifi();
	}

	public final void refresh() {
		service.wifiHelper.startScan();
	}

	/** Joins the open network ssid; ConnectToTargetWifiReciver tells when it is joined. */
	public final void setTarget(String ssid) {
		// While the Wi-Fi state is still getting an address, the request is ignored and targetSsid
		// stays unchanged.
		if (WifiHelper.getWifiConnectionState() == WifiHelper.STATE_GETTINGADDRESS)
			return;
		service.targetSsid = ssid;
		String connected = service.wifiHelper.getConnectedSsid();
		// Both the bare and the quoted form count as already joined, for example MyNet or "MyNet".
		// Then the receiver is told directly and no new connection is made.
		if (ssid.equals(connected) || ("\"" + ssid + "\"").equals(connected)) {
			ConnectToTargetWifiReciver.sendSsid(ssid);
		} else {
			service.connectivityReceiver.setNetworkListener(service);
			service.connectivityReceiver.register();
			service.wifiHelper.connectNetwork(ssid, "", 17);
		}
	}

	public final void send(InetAddress address, int port, List<SendTask> files) {
		// Each call replaces service.sender with a new thread. The name only labels that thread.
		service.sender = new SendThread(address, port, files);
		service.sender.setName("发送进程");
		service.sender.start();
	}

	/** The sending screen's first button: stops sending; the end of the batch is still sent. */
	public final void startTransfer() {
		if (service.sender != null) {
			service.sender.cancel();
		}
	}
}
