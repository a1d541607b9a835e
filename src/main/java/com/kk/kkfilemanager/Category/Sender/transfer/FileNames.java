/*
 * Returns the text after the last separator, or the whole path when none occurs.
 */
package com.kk.kkfilemanager.Category.Sender.transfer;

import java.io.File;

public final class FileNames {
    public static String getFileName(String path) {
        return path.substring(1 + path.lastIndexOf(File.separatorChar));
    }
}
