/*
 * Thin static wrappers that read and write strings in the default shared preferences.
 */
package com.kk.kkfilemanager.fileops;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * String values in the app's default shared preferences (e.g. "SortMethod", "ExternalStorageURI",
 * "strongbox_password").
 */
public final class PreferenceHelper {
    private PreferenceHelper() {
    }

    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk asynchronously; the new value is visible to getString at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
