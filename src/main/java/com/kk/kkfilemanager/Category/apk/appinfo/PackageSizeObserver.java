package com.kk.kkfilemanager.Category.apk.appinfo;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.kk.kkfilemanager.Category.Cleaner.model.AppCleanItem;

/**
 * Receives one package's sizes from the system and stores its cache and data sizes into its item.
 */
public final class PackageSizeObserver extends IPackageStatsObserver.Stub
{
	final AppFragment fragment;
	private AppCleanItem item;

	public PackageSizeObserver(AppFragment fragment, AppCleanItem item) 
	{
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public final void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
		// Runs off the UI thread; it only sets item fields and leaves the refresh to refreshList.
		// Where the platform refuses the hidden call it answers without stats: the sizes it gives
		// otherwise are used.
		if (!succeeded || stats == null)
			stats = PackageSizeScanner.getPlatformStats(fragment.getContext(), item.getPackageName());
		item.setCodeSize(stats.codeSize);
		item.setCacheSize(stats.cacheSize);
		item.setDataSize(stats.dataSize);
		fragment.refreshList();
	}

}
