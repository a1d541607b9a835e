package com.kk.kkfilemanager.Category.apk.appinfo;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.kk.kkfilemanager.Category.Cleaner.model.AppCleanItem;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A package size scanner.
 */
public final class PackageSizeScanner {

    /**
     * Retrieves the list of installed packages.
     *
     * @param pm the package manager.
     * @return a list with the package names.
     */
    public static ArrayList<String> getInstalledPackageNames(PackageManager pm) {
        ArrayList<String> packageNames;

        List<ApplicationInfo> pkgInfos = pm.getInstalledApplications(0);

        packageNames = new ArrayList<>();
        for (ApplicationInfo pkgInfo : pkgInfos) {
            packageNames.add(pkgInfo.packageName);
        }

        return packageNames;
    }

    /**
     * Get the size of all packages.
     *
     * @param context the context.
     * @return a list with the package size information, filled asynchronously.
     */
    public static List<AppCleanItem> getPackageSizes(final Context context) {
        final PackageManager pm;
        final Lock lock;
        final List<AppCleanItem> list;
        final List<ApplicationInfo> pkgInfos;

        pm  = context.getPackageManager();
        lock = new ReentrantLock();
        // Observer callbacks add to this list after the method has returned, possibly on another
        // thread, so it must allow adds while a caller iterates.
        list = new CopyOnWriteArrayList<AppCleanItem>();

        // Holds the package manager's monitor while listing, so other code synchronizing on this
        // same instance does not run at the same time.
        synchronized (pm) {
            pkgInfos = pm.getInstalledApplications(0);
        }

        lock.lock();
        for (final ApplicationInfo pkgInfo : pkgInfos) {
            // getPackageSizeInfo is not in the public PackageManager API, so it is looked up by
            // name; the match must accept a package name and an observer.
            final Method method = findMethod("getPackageSizeInfo", pm);
            // Absent on this platform: the sizes it gives are used, as where it refuses the call.
            if (method == null) {
                PackageStats pStats = getPlatformStats(context, pkgInfo.packageName);
                list.add(new AppCleanItem(pStats.packageName, pm.getApplicationLabel(pkgInfo).toString(), pkgInfo.sourceDir, pm.getApplicationIcon(pkgInfo), pStats.codeSize, pStats.dataSize));
                continue;
            }
            try {
                method.invoke(pm, pkgInfo.packageName, new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                        // Where the platform refuses the hidden call, it answers without stats:
                        // the sizes it gives otherwise are used.
                        if (!succeeded) {
                            pStats = getPlatformStats(context, pkgInfo.packageName);
                            succeeded = true;
                        }

                        // A package that disappears before its callback runs is dropped. Items
                        // arrive in completion order, not listing order.
                        if (succeeded) {
                            AppCleanItem item = null;
                            try {
                                item = new AppCleanItem(pStats.packageName,pm.getApplicationLabel(pm.getApplicationInfo(pStats.packageName, PackageManager.GET_META_DATA)).toString(),pm.getApplicationInfo(pStats.packageName, PackageManager.GET_META_DATA).sourceDir,pm.getApplicationIcon(pStats.packageName),pStats.codeSize,pStats.dataSize);
                                list.add(item);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (IllegalAccessException e) {
                // A failure for one package is logged and the loop moves on to the next.
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                // Refused by the platform (API 26+): the sizes it gives are used.
                PackageStats pStats = getPlatformStats(context, pkgInfo.packageName);
                list.add(new AppCleanItem(pStats.packageName, pm.getApplicationLabel(pkgInfo).toString(), pkgInfo.sourceDir, pm.getApplicationIcon(pkgInfo), pStats.codeSize, pStats.dataSize));
            }
        }
        lock.unlock();

        // At return the list may be empty or partial; it keeps filling as callbacks arrive.
        return list;
    }

    /**
     * The sizes of a package as the platform gives them where the hidden size call is refused:
     * the storage statistics service (API 26+), else the APK file for the code and the app's
     * folder on the storage for data and cache.
     *
     * @param context the context.
     * @param packageName the package.
     * @return the sizes, all 0 for an unknown package.
     */
    public static PackageStats getPlatformStats(Context context, String packageName) {
        PackageStats stats = new PackageStats(packageName);
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (Build.VERSION.SDK_INT >= 26) {
                try {
                    StorageStats storageStats = ((StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE))
                            .queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle());
                    stats.codeSize = storageStats.getAppBytes();
                    stats.cacheSize = storageStats.getCacheBytes();
                    stats.dataSize = storageStats.getDataBytes() - storageStats.getCacheBytes();
                    return stats;
                } catch (Exception e) {
                    // Other apps' statistics need a permission this app lacks.
                }
            }
            stats.codeSize = info.sourceDir == null ? 0 : new File(info.sourceDir).length();
            File appDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName);
            stats.cacheSize = folderSize(new File(appDir, "cache"));
            stats.dataSize = folderSize(appDir) - stats.cacheSize;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return stats;
    }

    /** Bytes of the files under a folder, 0 for none. */
    public static long folderSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += folderSize(child);
        }
        return size;
    }

    /**
     * Finds a method of the package manager by name through reflection, one taking a package
     * name and an observer.
     *
     * @param name the method name.
     * @param pm the package manager.
     * @return the Method if found, {@code null} otherwise.
     */
    public static Method findMethod(String name,PackageManager pm) {
        // getMethods covers public and inherited methods; the name must match and the parameters
        // be a package name and an observer, and null means none was found.
        for (Method candidate : pm.getClass().getMethods()) {
            if (candidate.getName().equals(name) && Arrays.equals(candidate.getParameterTypes(), new Class<?>[] { String.class, IPackageStatsObserver.class }))
                return candidate;
        }

        return null;
    }
}
