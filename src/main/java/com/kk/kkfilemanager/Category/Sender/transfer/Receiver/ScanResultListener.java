/*
 * Implemented by code that reads Wi-Fi scan results when notified.
 */
package com.kk.kkfilemanager.Category.Sender.transfer.Receiver;

/**
 * Told by ScanResultAvailableReceiver that new Wi-Fi scan results can be read.
 */
public interface ScanResultListener {
	void onScanResultAvailable();
}
