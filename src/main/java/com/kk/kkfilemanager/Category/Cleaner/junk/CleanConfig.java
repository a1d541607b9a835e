/*
 * Immutable holder of the folder path whose files the cleaner takes as temp files, as built by
 * CleanConfigLoader.
 */
package com.kk.kkfilemanager.Category.Cleaner.junk;

/**
 * The cleaner's settings: the extra folder whose files are all temp files.
 */
public class CleanConfig {
    private final String path;

    public CleanConfig(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
