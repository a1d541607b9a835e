/*
 * Holds one row of the cleaner list, with a check flag that the adapter toggles and CleanTask
 * reads. Which fields are filled depends on the group: a CacheGroup for cache-directory rows, an
 * AppCleanItem for app caches, and a name, size and file count for big and temporary files.
 */
package com.kk.kkfilemanager.Category.Cleaner;

import com.kk.kkfilemanager.Category.Cleaner.model.AppCleanItem;
import com.kk.kkfilemanager.Category.Cleaner.model.CacheGroup;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public final class CleanerItem {
    private CacheGroup group;
    private AppCleanItem cache;
    private String name;
    private int count;
    private long size;
    private boolean checked;
    private List<File> files;

    public final AppCleanItem getCache() {
        return cache;
    }

    public final void setCache(AppCleanItem cache) {
        this.cache = cache;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    /**
     * Integer division picks the unit. 512 gives "512B", 1536 gives "1.50KB" and 3145728 gives
     * "3.00MB". Nothing goes past MB, so 5 GiB reads "5120.00MB". DecimalFormat follows the
     * default locale, so the separator may be a comma.
     */
    public final String getSizeText() {
        String sizeText;
        DecimalFormat df = new DecimalFormat("0.00");
        if (size / 1024 <= 0) {
            sizeText = size + "B";
        } else if (size / 1024 / 1024 <= 0) {
            sizeText = df.format(size / 1024.00) + "KB";
        } else {
            sizeText = df.format(size / 1024.00 / 1024.00) + "MB";
        }
        return sizeText;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public final long getSize() {
        return size;
    }

    public final CacheGroup getGroup() {
        return group;
    }

    public final void setGroup(CacheGroup group) {
        this.group = group;
    }

    /**
     * The files of this entry; their number is the count shown.
     */
    public final void setFiles(List<File> files) {
        this.files = files;
        this.count = files.size();
    }

    public final boolean isChecked() {
        return checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }
}
