/*
 * Broadcast receiver base that registers itself on the application context for the one action
 * given at construction, and keeps a flag so that repeated register or unregister calls do nothing
 * extra. Both methods are synchronized on the instance, and finalize unregisters as a last resort.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.kk.kkfilemanager.KKFileManagerApplication;

public abstract class BaseReceiver extends BroadcastReceiver {


	public BaseReceiver(String action) {
		this.action = action;
	}

	protected String action;

	private boolean registered = false;

	public final synchronized void register() {
		if (!registered) {
			KKFileManagerApplication.getAppContext().registerReceiver(this,
					new IntentFilter(action));
		}
		registered = true;
	}

	public final synchronized void unregister() {
		if (registered) {
			KKFileManagerApplication.getAppContext().unregisterReceiver(this);
		}
		registered = false;
	}

	@Override
	protected void finalize() throws Throwable {
		this.unregister();
		super.finalize();
	}

}
