/*
 * Shows installed apps across two tabs (a general list page and an app list page) and loads their
 * sizes. onCreate starts an AppLoaderTask thread and sets up the pager with a ListFragment and an
 * AppListFragment. queryPackageSizes asks the platform for each app's sizes through reflection.
 * Its callbacks, running on other threads, add AppCleanItem entries to a shared list and count
 * answers under one lock until the count reaches installedApps.size(), then post message 1 to
 * uiHandler. refreshList sorts that list and hands it to the app fragment, after which the sort
 * menu works. Tab and page selection are kept in step, and each change may end or start the shared
 * action mode.
 */
package com.kk.kkfilemanager.apk;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.Category.Cleaner.model.AppCleanItem;
import com.kk.kkfilemanager.Category.apk.appinfo.PackageSizeScanner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class StartManagerActivity extends FragmentActivity implements
		ActionBar.TabListener {
	private ManagerPagerAdapter pagerAdapter;
	/**
	 * Static, so it is shared by every instance: 1 after a label or code-size sort, 2 after a
	 * data-size sort.
	 */
	public static int sortMode;
	/**
	 * Guards appEntries and completedCount while size callbacks arrive from other threads.
	 */
	Lock lock = new ReentrantLock();

	ActionBar actionBar;
	private ViewPager viewPager;
	private ListFragment firstFragment;

	AppListFragment appsFragment;
	private ActionBar.Tab firstTab, secondTab;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	List<ApplicationInfo> installedApps = new ArrayList<ApplicationInfo>();
	PackageManager packageManager; // 包管理器
	ArrayList<AppCleanItem> appEntries = new ArrayList<AppCleanItem>(); // 保存扫描得到的应用信息
	/**
	 * Counts size queries that were answered, failed or refused, and is compared with
	 * installedApps.size().
	 */
	int completedCount = 0;
	/**
	 * Gates the sort menu; it is set by refreshList or once every size query is counted.
	 */
	boolean loaded;

	public boolean includeSystem = false;
	private Thread loadThread;
	/**
	 * Static, and replaced by each onCreate so that callbacks post to the newest activity.
	 */
	static UiHandler uiHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_start);
		appEntries.clear();
		viewPager = (ViewPager) findViewById(R.id.pager);

		uiHandler = new UiHandler(this);
		packageManager = this.getPackageManager();

		sortMode = 1;
		/* create app action bar */
		actionBar = getActionBar();
		actionBar.setTitle(R.string.start_manager);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		firstTab = actionBar.newTab().setText(R.string.start_all)
				.setTabListener(this);
		actionBar.addTab(firstTab);
		secondTab = actionBar.newTab().setText(R.string.start_apps)
				.setTabListener(this);
		actionBar.addTab(secondTab);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		loadThread = new Thread(new AppLoaderTask(this));
		loadThread.start();
		appsFragment = new AppListFragment();
		firstFragment = new ListFragment();
		fragments.add(firstFragment);
		fragments.add(appsFragment);

		pagerAdapter = new ManagerPagerAdapter(StartManagerActivity.this,
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// Opening from a notification with "from_Notification" true starts on the second page, the
		// app list.
		if (getIntent().getBooleanExtra("from_Notification", false)) {
			viewPager.setCurrentItem(1);
			actionBar.setSelectedNavigationItem(1);
		}

		// keep the selected tab and the action mode in step with the pager
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Reaching page 1 ends an open action mode; otherwise a new one starts if any
				// items are selected.
				if (position == 1 && AppState.actionMode != null) {
					AppState.actionMode.finish();
				} else if (AppState.selectedItems.size() > 0) {
					AppState.actionMode = startActionMode(new ActionModeCallback());
				}
				actionBar.setSelectedNavigationItem(position);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Removes the last entry whose package is this app, so the manager never lists itself. It then
	 * sorts by code size, largest first, publishes to appsFragment and shows the pager; e.g. [A 5
	 * MB, self, B 9 MB] becomes [B, A].
	 */
	public final void refreshList() {
		try {
			String currentPkg = packageManager.getPackageInfo(
					getPackageName(), 0).packageName;
			AppCleanItem currentInfo = new AppCleanItem("", "", null, null, 0L);
			for (AppCleanItem info : appEntries) {
				if (info.getPackageName().equals(currentPkg))
					currentInfo = info;
			}
			if (appEntries.contains(currentInfo))
				appEntries.remove(currentInfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		sortBySize();
		appsFragment.setData(appEntries, includeSystem);
		viewPager.setVisibility(View.VISIBLE);
		loaded = true;
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Follows the same action-mode rule as a page change before moving the pager to the tab's
		// page.
		if (tab.getPosition() == 1 && AppState.actionMode != null) {
			AppState.actionMode.finish();
		} else if (AppState.selectedItems.size() > 0) {
			AppState.actionMode = startActionMode(new ActionModeCallback());
		}
		viewPager.setCurrentItem(tab.getPosition());

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		// Orders entries by label using a Collator for the default locale.
		case R.id.sort_mode_index:
			if (loaded) {
				sortMode = 1;
				Collections.sort(appEntries, new Comparator<AppCleanItem>() {
					private final Collator collator = Collator.getInstance();

					@Override
					public int compare(AppCleanItem object1,
							AppCleanItem object2) {
						return collator.compare(object1.getLabel(),
								object2.getLabel());
					}
				});
				appsFragment.setData(appEntries, includeSystem);
			}
			break;
		// Reuses the code-size order from refreshList, so sortMode stays 1.
		case R.id.sort_mode_loc:
			if (loaded) {
				sortBySize();
				sortMode = 1;
				appsFragment.setData(appEntries, includeSystem);
			}
			break;
		// Sorts by data size, largest first; data sizes 3, 10 and 7 end up as 10, 7, 3.
		case R.id.sort_mode_size:
			if (loaded) {
				Collections.sort(appEntries, new Comparator<AppCleanItem>() {
					@Override
					public int compare(AppCleanItem object1, AppCleanItem object2) {
						return Long.valueOf(object2.getDataSize()).compareTo(
								object1.getDataSize());
					}
				});
				sortMode = 2;
				appsFragment.setData(appEntries, includeSystem);
			}
			break;
		case android.R.id.home:
			finish();
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Comparing object2 with object1 reverses the natural order, so code sizes 4 and 9 end up as
	 * 9, 4.
	 */
	private void sortBySize() {
		Collections.sort(appEntries, new Comparator<AppCleanItem>() {
			@Override
			public int compare(AppCleanItem object1, AppCleanItem object2) {
				return Long.valueOf(object2.getCodeSize()).compareTo(
						object1.getCodeSize());
			}

		});
	}

	/**
	 * Finds getPackageSizeInfo through reflection, the one taking a package name and an observer.
	 * Results arrive later through each observer, not before this method returns.
	 */
	public final void queryPackageSizes(List<ApplicationInfo> apps,
			final ArrayList<AppCleanItem> sizeInfos) {
		Method getPkgSizeInfoM = PackageSizeScanner.findMethod("getPackageSizeInfo", packageManager);
		// Absent on this platform: no size comes, so the list loads without them.
		if (getPkgSizeInfoM == null) {
			uiHandler.sendEmptyMessage(1);
			return;
		}

		// Sends one query per app; each observer keeps its own info, which supplies sourceDir.
		for (final ApplicationInfo info : apps) {
			try {
				getPkgSizeInfoM.invoke(packageManager, info.packageName,
						new IPackageStatsObserver.Stub() {
							private final ArrayList<AppCleanItem> appList = sizeInfos;

							@Override
							public void onGetStatsCompleted(
									PackageStats pStats, boolean succeeded) {
								// Callbacks arrive on other threads, so the list, the count and
								// the threshold check are kept under the lock.
								lock.lock();
								// The label and icon are looked up again by package name; if the
								// app has disappeared, NameNotFoundException leaves it out but it
								// still counts.
								if (succeeded) {
									AppCleanItem appInfo = null;
									try {
										appInfo = new AppCleanItem(
												pStats.packageName,
												packageManager
														.getApplicationLabel(
																packageManager
																		.getApplicationInfo(
																				pStats.packageName,
																				PackageManager.GET_META_DATA))
														.toString(),
												info.sourceDir,
												packageManager
														.getApplicationIcon(pStats.packageName),
												pStats.codeSize, pStats.dataSize);
										appList.add(appInfo);
									} catch (PackageManager.NameNotFoundException e) {
										e.printStackTrace();
									}
								}
								// A failed query counts too, its app left out. The threshold is
								// installedApps.size(), not apps.size(), so callers must pass
								// that list. Message 1 tells the UI that sizes are in.
								try {
									completedCount++;
									// With 40 installed apps, only the 40th counted answer sets
									// loaded and sends message 1.
									if (completedCount >= installedApps.size()) {
										loaded = true;
										Message msg = uiHandler
												.obtainMessage();
										msg.what = 1;
										uiHandler.sendMessage(msg);
									}
								} catch (Exception e) {
								}
								lock.unlock();
							}
						});
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				// Refused by the platform (API 26+): no answer comes, so it counts as a failed one.
				lock.lock();
				if (++completedCount >= installedApps.size())
					uiHandler.sendEmptyMessage(1);
				lock.unlock();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver is a static of AppListFragment; an error from unregistering, such as a
		// receiver that was never registered, is ignored.
		if (AppListFragment.receiver != null)
			try {
				unregisterReceiver(AppListFragment.receiver);
			} catch (Exception e) {
			}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back never finishes the activity here. Page 1 passes back to
		// AppListFragment.onBack, and page 0 resets ListFragment.
		if (viewPager.getCurrentItem() == 1) {
			((AppListFragment) pagerAdapter.getItem(1)).onBack();
		} else {
			pagerAdapter.getItem(0);
			ListFragment.reset();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.e.a.b.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.e.a.b.a(this);
	}

}
