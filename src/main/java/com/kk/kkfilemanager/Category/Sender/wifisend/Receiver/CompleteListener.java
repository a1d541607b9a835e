/*
 * Callback that SendStateChangedReceiver invokes, with no data, when a completion broadcast
 * arrives.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Receiver;

public interface CompleteListener {
	void onComplete();
}
