/*
 * Lets a hosting activity be told when the user asks to start sending.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Component;

public interface ActivityCallback {

	public void onStartSending();
	
}
