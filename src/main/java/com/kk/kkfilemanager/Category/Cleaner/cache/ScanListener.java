/*
 * Callbacks of PackageScanner. onScanResult gets a copy of the apps with caches after a scan, and
 * onScanFinished follows cleanCache.
 */
package com.kk.kkfilemanager.Category.Cleaner.cache;

import com.kk.kkfilemanager.Category.Cleaner.model.AppCleanItem;

import java.util.List;

/**
 * Told about the apps with a cache once the scan is done, and when the caches were cleaned.
 */
public interface ScanListener {
    void onScanResult(List<AppCleanItem> items);

    void onScanFinished();
}
