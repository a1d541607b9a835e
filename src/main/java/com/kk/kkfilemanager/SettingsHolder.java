/*
 * Keeps the show-hidden flag in a lazily created, process-wide singleton that is read once from
 * preferences and then changed only in memory.
 */
package com.kk.kkfilemanager;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * App-wide display settings. The show-hidden flag starts from the default-preferences key
 * "showDotAndHiddenFiles", which MenuItemListener writes when the user toggles it.
 */
public final class SettingsHolder {
    private static SettingsHolder instance;
    private boolean showHiddenFiles;

    private SettingsHolder() {
        Context context = KKFileManagerApplication.getAppContext();
        // Without an application context, the flag stays false until setShowHiddenFiles is called.
        if (context != null) {
            showHiddenFiles = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("showDotAndHiddenFiles", false);
        }
    }

    /**
     * synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized SettingsHolder getInstance() {
        if (instance == null) {
            instance = new SettingsHolder();
        }
        return instance;
    }

    public boolean isShowHiddenFiles() {
        return showHiddenFiles;
    }

    public void setShowHiddenFiles(boolean show) {
        // Updates memory only; nothing is written to the preferences here.
        showHiddenFiles = show;
    }
}
