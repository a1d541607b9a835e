/*
 * Holds one process-wide flag that any code can set or clear.
 */
package com.kk.kkfilemanager.Category.apk.backup;

/**
 * Tells that a backup of APKs was started since the flag was last cleared.
 */
public final class BackupState {
    public static boolean changed;
}
