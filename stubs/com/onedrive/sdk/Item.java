// Part of the stand-in for the OneDrive SDK (not served): one entry of a OneDrive folder.
package com.onedrive.sdk;

public class Item {
    public final String name;
    /** Path from the drive's root, e.g. "/Docs/a.txt". */
    public final String path;
    public final boolean folder;
    public final long size;

    public Item(String name, String path, boolean folder, long size) {
        this.name = name;
        this.path = path;
        this.folder = folder;
        this.size = size;
    }
}
