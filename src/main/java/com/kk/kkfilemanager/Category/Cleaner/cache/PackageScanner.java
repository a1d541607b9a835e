/*
 * Runs a one-shot AsyncTask that walks the installed apps, queries each one's sizes and keeps
 * those with a non-zero cache, adding their cache bytes to CleanerActivity.cacheSize as it goes.
 * On the UI thread, the result replaces cacheItems under its lock and then goes to the
 * ScanListener. cleanCache later works through a copy of that list. The caller must set running to
 * true before executing the task, because the loop stops as soon as it is false.
 */
package com.kk.kkfilemanager.Category.Cleaner.cache;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.kk.kkfilemanager.Category.Cleaner.CleanerActivity;
import com.kk.kkfilemanager.Category.Cleaner.model.AppCleanItem;
import com.kk.kkfilemanager.Category.Cleaner.util.FileSizeFormatter;
import com.kk.kkfilemanager.Category.apk.appinfo.PackageSizeScanner;
import com.kk.kkfilemanager.KKFileManagerApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Finds the installed apps that hold a cache, in the background, and clears the caches. The sizes
 * come from the package manager's hidden size call; where the platform refuses it (API 26+), from
 * what the platform gives (see {@link PackageSizeScanner#getPlatformStats}).
 */
public class PackageScanner {
    private final PackageManager packageManager;
    private ScanListener listener;
    /**
     * Read by the background loop as a stop signal and cleared when the scan delivers. Setting it
     * to false ends the walk before the next app.
     */
    public boolean running;
    private final List<AppCleanItem> cacheItems = new ArrayList<>();

    /**
     * A single AsyncTask instance, so a scanner can execute it only once.
     */
    public AsyncTask<Void, Void, List<AppCleanItem>> task = new AsyncTask<Void, Void, List<AppCleanItem>>() {
        @Override
        protected List<AppCleanItem> doInBackground(Void... params) {
            List<AppCleanItem> found = new ArrayList<>();
            for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
                if (!running || isCancelled()) {
                    break;
                }
                // Published for the scanning screen, and written from the worker thread.
                CleanerActivity.scanningName = info.packageName;
                PackageStats stats = querySizes(info.packageName);
                if (stats != null && stats.cacheSize > 0) {
                    // The cleaner only deals with the cache, so the item carries the cache size.
                    AppCleanItem item = new AppCleanItem(info.packageName,
                            packageManager.getApplicationLabel(info).toString(), info.sourceDir,
                            packageManager.getApplicationIcon(info), 0L, 0L);
                    item.setCacheSize(stats.cacheSize);
                    found.add(item);
                    CleanerActivity.cacheSize += stats.cacheSize;
                }
            }
            return found;
        }

        @Override
        protected void onPostExecute(List<AppCleanItem> found) {
            running = false;
            // Lock shared with getCacheItems and cleanCache, so readers never see the list half
            // replaced.
            synchronized (cacheItems) {
                cacheItems.clear();
                cacheItems.addAll(found);
            }
            if (listener != null) {
                listener.onScanResult(getCacheItems());
            }
        }
    };

    public PackageScanner(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    public void setScanListener(ScanListener listener) {
        this.listener = listener;
    }

    public List<AppCleanItem> getCacheItems() {
        synchronized (cacheItems) {
            // A copy, so callers can iterate while a scan or cleanCache changes the list.
            return new ArrayList<>(cacheItems);
        }
    }

    private PackageStats querySizes(String packageName) {
        // On API 26 and later the reflective size query is skipped, and the values come from the
        // platform stats only.
        if (Build.VERSION.SDK_INT >= 26) {
            return PackageSizeScanner.getPlatformStats(KKFileManagerApplication.getInstance(), packageName);
        }
        final PackageStats[] result = new PackageStats[1];
        // The observer answers on another thread. The latch makes this worker wait for it, for two
        // seconds at most.
        final CountDownLatch done = new CountDownLatch(1);
        try {
            packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class)
                    .invoke(packageManager, packageName, new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                            // A failed query stores null, which sends the method to the
                            // platform-stats fallback below.
                            result[0] = succeeded ? stats : null;
                            done.countDown();
                        }
                    });
            done.await(2, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result covers a timeout, a failed query and any reflection exception; a missing
        // method, for example, throws and leaves result[0] null.
        return result[0] != null ? result[0]
                : PackageSizeScanner.getPlatformStats(KKFileManagerApplication.getInstance(), packageName);
    }

    /**
     * Clears the caches found: asks the package manager to free that much room (a hidden call
     * only system apps may make from API 23 on) and deletes each app's cache folder on the
     * storage, which every app may do. Then tells the listener.
     */
    public void cleanCache(long size) {
        try {
            packageManager.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class)
                    .invoke(packageManager, size, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileSizeFormatter formatter = FileSizeFormatter.getInstance();
        // Deletes the contents of each app's external cache folder; the folder itself is kept.
        for (AppCleanItem item : getCacheItems()) {
            File cache = new File(Environment.getExternalStorageDirectory(),
                    "Android/data/" + item.getPackageName() + "/cache");
            File[] files = cache.listFiles();
            if (files != null) {
                for (File file : files) {
                    formatter.deleteFile(file);
                }
            }
            // Holds the label of the app cleaned last, for the cleaner screen to show.
            CleanerActivity.cleanResultName = item.getName();
        }
        synchronized (cacheItems) {
            cacheItems.clear();
        }
        if (listener != null) {
            listener.onScanFinished();
        }
    }
}
