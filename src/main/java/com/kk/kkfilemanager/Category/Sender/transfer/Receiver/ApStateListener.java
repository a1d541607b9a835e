/*
 * Implemented by code that waits on the hotspot; each relayed state change calls exactly one of
 * these methods.
 */
package com.kk.kkfilemanager.Category.Sender.transfer.Receiver;

/**
 * Told by ApStateBroadcastReceiver when the hotspot has come up or gone down.
 */
public interface ApStateListener {
	void onApEnabled();

	void onApDisabled();
}
