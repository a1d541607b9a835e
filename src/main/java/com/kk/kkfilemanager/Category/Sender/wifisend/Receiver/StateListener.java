/*
 * Callback given the integer state from ReceivingPrepareStateChangReceiver's broadcast.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Receiver;

public interface StateListener {
	void onState(int state);
}
