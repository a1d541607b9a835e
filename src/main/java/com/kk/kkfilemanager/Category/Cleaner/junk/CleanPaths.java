/*
 * A static field read as a fallback folder; nothing here assigns it.
 */
package com.kk.kkfilemanager.Category.Cleaner.junk;

/**
 * The temp folder used when the settings name none; none is known, so it stays null.
 */
public class CleanPaths {
    public static String rootPath;
}
