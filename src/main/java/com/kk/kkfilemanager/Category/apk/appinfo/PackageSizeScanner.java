package com.kk.kkfilemanager.Category.apk.appinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import com.kk.kkfilemanager.Category.Cleaner.model.AppCleanItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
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
    public static List<AppCleanItem> getPackageSizes(Context context) {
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
        for (ApplicationInfo pkgInfo : pkgInfos) {
            // getPackageSizeInfo is not in the public PackageManager API, so it is looked up by
            // name; the match must accept a package name and an observer.
            final Method method = findMethod("getPackageSizeInfo", pm);
            try {
                method.invoke(pm, pkgInfo.packageName, new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {

                        // Failed stats are dropped, and so is a package that disappears before its
                        // callback runs. Items arrive in completion order, not listing order.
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
            }
        }
        lock.unlock();

        // At return the list may be empty or partial; it keeps filling as callbacks arrive.
        return list;
    }

    /**
     * Finds a method of the package manager by name through reflection.
     *
     * @param method the method name.
     * @param pm the package manager.
     * @return the Method if found, {@code null} otherwise.
     */
    private static Method findMethod(String method,PackageManager pm) {
        // getMethods covers public and inherited methods; the first name match wins regardless of
        // its parameters, and null means none was found.
        for (Method ms : pm.getClass().getMethods()) {
            if (ms.getName().equals(method))
                return ms;
        }

        return null;
    }
}
