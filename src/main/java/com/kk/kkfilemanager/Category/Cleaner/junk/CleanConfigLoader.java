/*
 * A lazily created single instance that builds a fresh CleanConfig on each load, pointing at the
 * tmp folder under the external storage root.
 */
package com.kk.kkfilemanager.Category.Cleaner.junk;

import android.os.Environment;

import java.io.File;

/**
 * Gives the cleaner's settings: the temp folder "tmp" on the storage.
 */
public class CleanConfigLoader {
    private static CleanConfigLoader instance;

    /**
     * Synchronized so that two threads asking at once still get one instance.
     */
    public static synchronized CleanConfigLoader getInstance() {
        if (instance == null) {
            instance = new CleanConfigLoader();
        }
        return instance;
    }

    public CleanConfig loadConfig() {
        return new CleanConfig(new File(Environment.getExternalStorageDirectory(), "tmp").getPath());
    }
}
