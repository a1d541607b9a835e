/*
 * Fills the activity's installedApps list and hands it, together with appEntries, to
 * queryPackageSizes.
 */
package com.kk.kkfilemanager.apk;

import android.content.pm.ApplicationInfo;

/**
 * Lists the installed apps (system apps only when includeSystem is set) and asks for their sizes.
 */
final class AppLoaderTask implements Runnable {
	private final StartManagerActivity activity;

	AppLoaderTask(StartManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		for (ApplicationInfo info : activity.packageManager.getInstalledApplications(0)) {
			// An app without FLAG_SYSTEM is user-installed and always kept; system apps pass only
			// when includeSystem is set.
			if (activity.includeSystem || (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				activity.installedApps.add(info);
			}
		}
		activity.queryPackageSizes(activity.installedApps, activity.appEntries);
	}
}
