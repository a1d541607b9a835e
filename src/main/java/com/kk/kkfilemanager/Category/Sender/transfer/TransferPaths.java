/*
 * Holds the receive root on external storage; received files go in per-type subfolders.
 */
package com.kk.kkfilemanager.Category.Sender.transfer;

import android.os.Environment;

public final class TransferPaths {
    public static String rootDir = Environment.getExternalStorageDirectory().getPath() + "/KKFileManager";
}
