/*
 * Broadcast receiver base that registers itself on the application context for the single action
 * given to its constructor. It tracks registration, so register and unregister can be called any
 * number of times in any order.
 */
package com.kk.kkfilemanager.wifisend;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.kk.kkfilemanager.KKFileManagerApplication;

public abstract class BaseReciver extends BroadcastReceiver {

	private boolean registered = false;// 注册接收器

	protected String action;

	public BaseReciver(String action) {
		this.action = action;
	}

	public synchronized final void register() {
		// The flag prevents duplicate registration and keeps unregister from calling
		// unregisterReceiver on a receiver that is not registered, which Android rejects with an
		// exception.
		if (!registered) {
			KKFileManagerApplication.getInstance().registerReceiver(this,
					new IntentFilter(action));
			DebugLog.log(this, "registerReceiver");
		}

		registered = true;
	}

	public synchronized final void unregister() {
		if (registered) {
			DebugLog.log(this, "unRegisterReceiver");
			KKFileManagerApplication.getInstance().unregisterReceiver(this);
		}
		registered = false;
	}

	@Override
	protected void finalize() throws Throwable {
		// Drops any registration still held when the object is finalized.
		unregister();
		super.finalize();
	}
}
