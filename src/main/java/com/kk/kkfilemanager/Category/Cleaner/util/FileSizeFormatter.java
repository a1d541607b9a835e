/*
 * A stateless helper: a static byte formatter, plus a recursive delete reached through a lazily
 * made single instance.
 */
package com.kk.kkfilemanager.Category.Cleaner.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Formats byte counts for the cleaner and deletes files and folders.
 */
public class FileSizeFormatter {
    private static FileSizeFormatter instance;

    public static synchronized FileSizeFormatter getInstance() {
        if (instance == null) {
            instance = new FileSizeFormatter();
        }
        return instance;
    }

    /** Steps of 1024 with two decimals: 512 gives "512B", 1536 gives "1.50KB". */
    public static String formatSize(long size) {
        // Built per call because DecimalFormat is not thread-safe. It uses the default locale, so
        // the decimal mark may be a comma.
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024L) {
            return size + "B";
        } else if (size < 1048576L) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1073741824L) {
            return df.format(size / 1048576.0) + "MB";
        }
        return df.format(size / 1073741824.0) + "GB";
    }

    /** Deletes a file, or a folder with everything in it. */
    public boolean deleteFile(File file) {
        // listFiles is null for plain files and unreadable folders, so a file goes straight to
        // delete. The children's results are ignored; only the folder's own delete is returned,
        // and it fails if any child remained.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
