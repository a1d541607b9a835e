/*
 * Finds the mounted storage volumes and records each root path with its total and usable bytes.
 * getStorageVolumes puts the primary storage first. It then derives each removable card's root
 * from the app's per-volume files directory.
 */
package com.kk.kkfilemanager;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A storage volume: its root path and its space figures in bytes.
 */
public class StorageVolume {
    public String path;
    public long totalSize;
    public long availableSize;
    public boolean removable;

    public StorageVolume(String path, boolean removable) {
        this.path = path;
        this.removable = removable;
        // Sizes are a snapshot taken now; call updateSize again to refresh them.
        updateSize();
    }

    public void updateSize() {
        File root = new File(path);
        totalSize = root.getTotalSpace();
        // Usable space counts only what this app can write, which can be less than the free space.
        availableSize = root.getUsableSpace();
    }

    /** The mounted volumes: the primary storage first, then each removable card. */
    public static List<StorageVolume> getStorageVolumes(Context context) {
        List<StorageVolume> volumes = new ArrayList<>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null && primary.isDirectory()) {
            volumes.add(new StorageVolume(primary.getAbsolutePath(), false));
        }
        File[] dirs = context.getExternalFilesDirs(null);
        // Index 0 of getExternalFilesDirs is the primary storage, already added above, so the loop
        // starts at 1. Null entries are volumes that are not currently available.
        for (int i = 1; dirs != null && i < dirs.length; i++) {
            if (dirs[i] == null) continue;
            String dir = dirs[i].getAbsolutePath();
            // The root is the part before /Android/data/; for example,
            // /storage/card/Android/data/pkg/files gives /storage/card. An index of 0 or -1 is
            // rejected.
            int androidIndex = dir.indexOf("/Android/data/");
            if (androidIndex > 0 && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[i]))) {
                volumes.add(new StorageVolume(dir.substring(0, androidIndex), true));
            }
        }
        return volumes;
    }
}
