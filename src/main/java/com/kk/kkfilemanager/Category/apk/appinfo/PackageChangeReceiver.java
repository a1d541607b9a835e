/*
 * Connects package broadcasts to AppFragment. Every intent it receives triggers a reload, because
 * the action is never checked, so the filter it is registered with decides what counts.
 */
package com.kk.kkfilemanager.Category.apk.appinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the app list when a package is added, removed or changed.
 */
final class PackageChangeReceiver extends BroadcastReceiver {
    final AppFragment fragment;

    private PackageChangeReceiver(AppFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The byte argument is unused; it gives the fragment a package-visible constructor.
     */
    PackageChangeReceiver(AppFragment fragment, byte b) {
        this(fragment);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The apps are reloaded before the adapter is notified, so the redraw sees the new list.
        fragment.loadApps();
        fragment.adapter.notifyDataSetChanged();
    }
}
