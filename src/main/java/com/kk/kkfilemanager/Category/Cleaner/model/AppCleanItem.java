/*
 * Plain model of one installed app, shared by the app list, the cache cleaner and the browser. Its
 * identity fields are fixed at construction, its three mutable size parts are summed by getSize,
 * and it has a single selection flag. The time and date are read from the APK file on each call,
 * not stored.
 */
package com.kk.kkfilemanager.Category.Cleaner.model;

import android.graphics.drawable.Drawable;

import com.kk.kkfilemanager.Category.Cleaner.util.FileSizeFormatter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An installed app with its sizes: a row of the app list, a cache entry of the cleaner and an app
 * badge of the browser.
 */
public class AppCleanItem {
    private String packageName;
    private String label;
    private String sourceDir;
    private Drawable icon;
    private long codeSize;
    private long dataSize;
    private long cacheSize;
    /** One flag, read and written as "selected" and as "checked". */
    private boolean selected;

    /**
     * The five-argument form takes the size as the code size, with a data size of zero. The cache
     * size starts at zero in both constructors.
     */
    public AppCleanItem(String packageName, String label, String sourceDir, Drawable icon, long size) {
        this(packageName, label, sourceDir, icon, size, 0L);
    }

    public AppCleanItem(String packageName, String label, String sourceDir, Drawable icon,
                        long codeSize, long dataSize) {
        this.packageName = packageName;
        this.label = label;
        this.sourceDir = sourceDir;
        this.icon = icon;
        this.codeSize = codeSize;
        this.dataSize = dataSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the same value as getLabel.
     */
    public String getName() {
        return label;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public Drawable getIcon() {
        return icon;
    }

    /** The folder an app keeps on the storage is named after its package. */
    public String getFolderName() {
        return packageName;
    }

    /** Code, data and cache together. */
    public long getSize() {
        // For example, code 1048576, data 524288 and cache 0 give 1572864, shown as "1.50MB".
        return codeSize + dataSize + cacheSize;
    }

    public String getSizeText() {
        return FileSizeFormatter.formatSize(getSize());
    }

    /** Install or update time: the time the app's APK was written. */
    public long getTime() {
        // No source directory gives 0, the epoch. A missing APK file also reads as 0 from
        // lastModified.
        return sourceDir == null ? 0L : new File(sourceDir).lastModified();
    }

    public String getDateText() {
        // A new formatter on each call, using the device's default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(getTime()));
    }

    public long getCodeSize() {
        return codeSize;
    }

    public void setCodeSize(long codeSize) {
        this.codeSize = codeSize;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return selected;
    }

    public void setChecked(boolean checked) {
        this.selected = checked;
    }
}
