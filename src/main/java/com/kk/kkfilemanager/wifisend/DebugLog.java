/*
 * Writes a debug-level log line tagged with the simple class name of the calling object.
 */
package com.kk.kkfilemanager.wifisend;

import android.util.Log;

/**
 * Debug lines of the old sender classes, tagged with the caller's class name.
 */
public final class DebugLog {

	public static void log(Object caller, String message) {
		Log.d(caller.getClass().getSimpleName(), message);
	}
}
