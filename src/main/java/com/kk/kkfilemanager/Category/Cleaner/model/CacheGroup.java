/*
 * Immutable value set once in the constructor. The size is a byte count fixed when the group is
 * made and does not follow later changes to the folder.
 */
package com.kk.kkfilemanager.Category.Cleaner.model;

/**
 * An app's cache folder on the storage: its path below the storage root (with a leading "/"),
 * its name and its size.
 */
public class CacheGroup {
    private final String path;
    private final String name;
    private final long size;

    public CacheGroup(String path, String name, long size) {
        this.path = path;
        this.name = name;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
