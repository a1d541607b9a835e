/*
 * Classifies files under a root into four junk lists plus a big-file list, each with a running
 * byte total. The totals are mirrored into CleanerActivity's static counters for the live display.
 * A shared seen set keyed by path stops a file from being counted twice across scanDirectory,
 * scanRootFiles and scanTempFiles calls on overlapping folders. The scanning flag is checked
 * before every entry, so clearing it from another thread ends a walk early and keeps what was
 * found.
 */
package com.kk.kkfilemanager.Category.Cleaner.junk;

import android.content.Context;

import com.kk.kkfilemanager.Category.Cleaner.CleanerActivity;
import com.kk.kkfilemanager.Category.Cleaner.util.FileSizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Walks the storage and sorts what it finds into junk lists (temp files, usage traces such as
 * thumbnail caches, APK installers, logs) and big files, with their byte totals; deletes them on
 * request. Clearing {@link #scanning} stops a walk.
 */
public class JunkCollector {
    /** Files from this size on are big files. */
    public static final long BIG_FILE_SIZE = 10L * 1024 * 1024;

    /**
     * Starts true, and nothing here sets it back to true, so once it is cleared any later scan on
     * this collector returns at once.
     */
    public boolean scanning = true;
    public List<File> tempFiles = new ArrayList<>();
    public List<File> traceFiles = new ArrayList<>();
    public List<File> apkFiles = new ArrayList<>();
    public List<File> logFiles = new ArrayList<>();
    /**
     * Byte totals of the four junk lists. The big-file total lives only in
     * CleanerActivity.bigFileSize.
     */
    public long tempFilesSize, traceFilesSize, apkFilesSize, logFilesSize;
    public ArrayList<File> bigFiles = new ArrayList<>();

    private final Context context;
    /**
     * Paths already listed. A file that no list takes is removed again, so a later pass may still
     * sort it.
     */
    private final Set<String> seen = new HashSet<>();

    public JunkCollector(Context context) {
        this.context = context;
    }

    /** Sorts the files in the folders under dir, at any depth. */
    public void scanDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!scanning) {
                return;
            }
            if (child.isDirectory()) {
                // Only subfolders are walked; files lying directly in dir are left to
                // scanRootFiles. A folder whose name contains "thumb" marks everything below it as
                // traces.
                walk(child, isTraceFolder(child));
            }
        }
    }

    /** Sorts the files lying directly in dir. */
    public void scanRootFiles(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!scanning) {
                return;
            }
            if (child.isFile()) {
                sort(child, false);
            }
        }
    }

    /** Takes every file under the temp folder dir as a temp file. */
    public void scanTempFiles(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!scanning) {
                return;
            }
            if (child.isDirectory()) {
                scanTempFiles(child);
            } else if (seen.add(child.getPath())) {
                tempFiles.add(child);
                tempFilesSize += child.length();
                CleanerActivity.tempSize += child.length();
            }
        }
    }

    private void walk(File dir, boolean inTraceFolder) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!scanning) {
                return;
            }
            if (child.isDirectory()) {
                // The trace mark is inherited: a/.thumbnails/x/y.jpg is a trace even though x has
                // no "thumb" in its name.
                walk(child, inTraceFolder || isTraceFolder(child));
            } else {
                sort(child, inTraceFolder);
            }
        }
    }

    private static boolean isTraceFolder(File dir) {
        // Locale.US keeps the lower-casing the same whatever the device language is.
        return dir.getName().toLowerCase(Locale.US).contains("thumb");
    }

    /** Puts one file into the first list it belongs to; a file is listed once. */
    private void sort(File file, boolean inTraceFolder) {
        if (!seen.add(file.getPath())) {
            return;
        }
        CleanerActivity.scanningName = file.getPath();
        String name = file.getName().toLowerCase(Locale.US);
        long length = file.length();
        // The order of the checks sets priority: a .tmp file inside a thumbnail folder counts as
        // temp, and an .apk there counts as a trace.
        if (name.endsWith(".tmp") || name.endsWith(".temp")) {
            tempFiles.add(file);
            tempFilesSize += length;
        } else if (inTraceFolder) {
            traceFiles.add(file);
            traceFilesSize += length;
        } else if (name.endsWith(".apk")) {
            apkFiles.add(file);
            apkFilesSize += length;
        } else if (name.endsWith(".log")) {
            logFiles.add(file);
            logFilesSize += length;
        } else {
            // 10 * 1024 * 1024 is 10485760 bytes. A file at least that large is a big file and is
            // not added to tempSize.
            if (length >= BIG_FILE_SIZE) {
                bigFiles.add(file);
                CleanerActivity.bigFileSize += length;
            } else {
                // Neither junk nor big: the path is forgotten, so the seen set holds only listed
                // files.
                seen.remove(file.getPath());
            }
            return;
        }
        // Only the four junk branches reach this line, so tempSize sums all junk, not just temp
        // files.
        CleanerActivity.tempSize += length;
    }

    /** Deletes all four junk lists. */
    public void cleanTempFiles() {
        // Indexes 0 to 3 only; big files are deleted only through clean(4).
        for (int i = 0; i < 4; i++) {
            clean(i);
        }
    }

    /** Deletes one list: 0 temp, 1 traces, 2 APKs, 3 logs, 4 big files. */
    public void clean(int index) {
        List<File> files = index == 0 ? tempFiles : index == 1 ? traceFiles : index == 2 ? apkFiles
                : index == 3 ? logFiles : bigFiles;
        FileSizeFormatter formatter = FileSizeFormatter.getInstance();
        for (File file : files) {
            if (file.exists()) {
                CleanerActivity.cleanResultName = file.getName();
                formatter.deleteFile(file);
            }
            // Removed from seen even when the file was already gone, so a rescan can find a
            // recreated file.
            seen.remove(file.getPath());
        }
        files.clear();
        // No total is reset for index 4, since big files keep their sum only in
        // CleanerActivity.bigFileSize.
        if (index == 0) {
            tempFilesSize = 0;
        } else if (index == 1) {
            traceFilesSize = 0;
        } else if (index == 2) {
            apkFilesSize = 0;
        } else if (index == 3) {
            logFilesSize = 0;
        }
    }
}
