/*
 * Lists installed non-system apps other than this one, sorts them and lets the user select them
 * through ApkSelector. The items list is created once and shared by reference with AppAdapter and,
 * through getItems, with other AppListHost users, so it is only changed in place. Sizes arrive
 * later through PackageSizeObserver, which updates each item and calls refreshList. A package
 * broadcast receiver lives from onCreateView to onDestroyView, and a handler hides the empty view
 * once loading is done.
 */
package com.kk.kkfilemanager.Category.apk.appinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.d.a.b;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.Category.Cleaner.model.AppCleanItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class AppFragment extends Fragment implements
		AppListHost {
	Activity activity;
	AppAdapter adapter;
	private ApkSelector selectionManager;
	private PackageManager packageManager;
	public View emptyView;
	private PackageChangeReceiver receiver;
	private View rootView;
	/**
	 * Static and read by ViewHolder.bind: 1 shows each row's size, and any other value shows its
	 * date. Sorting by name leaves it unchanged.
	 */
	public static int sortMode;
	private ListView listView;
	ArrayList<AppCleanItem> items = new ArrayList<AppCleanItem>();
	/**
	 * Set at the end of loadApps; until then the sort menu sorts nothing.
	 */
	boolean loaded;
	private AppFragmentHandler handler;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.fragment_app, container, false);
		emptyView = rootView.findViewById(R.id.vLinearLayout_emptyview);
		// The handler and package manager must exist before loadApps below, which uses both, and
		// its size callbacks refresh the adapter.
		handler = new AppFragmentHandler(this);
		// Reset on every view creation, so rows show dates until size sorting is chosen.
		sortMode = 2;
		packageManager = activity.getPackageManager();
		selectionManager = new ApkSelector(this);
		listView = (ListView) rootView.findViewById(R.id.apps_list);
		adapter = new AppAdapter(activity, items, selectionManager);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles the row like its check area, through selectionManager (getView resets
				// the item flag from it when the row is next bound).
				new AppItemClickListener(activity, selectionManager).onClick(
						view.findViewById(R.id.vFrameLayout_checkbox));
				b.a(activity, "click_app_para", "app");
			}
		});
		loadApps();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addDataScheme("package");
		// Registered on the activity; onDestroyView unregisters it.
		receiver = new PackageChangeReceiver(this, (byte) 0);
		activity.registerReceiver(receiver, filter);
		return rootView;
	}

	public final void setEmptyViewVisible(boolean visible) {
		if (emptyView != null)
			emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public final void loadApps() {
		// Cleared in place rather than replaced, since the adapter holds this same object.
		items.clear();
		List<ApplicationInfo> infos = packageManager
				.getInstalledApplications(0);
		for (ApplicationInfo info : infos) {
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) > 0
					|| info.packageName.equals(activity.getPackageName())) {
				continue;
			}
			// Each item is listed at once; its code, cache and data sizes are set later by
			// PackageSizeObserver.
			AppCleanItem item = new AppCleanItem(info.packageName,
					packageManager.getApplicationLabel(info).toString(),
					info.sourceDir,
                    packageManager.getApplicationIcon(info),
					0L);
			// Items without a package name skip the size lookup but are still added below.
			if (!TextUtils.isEmpty(item.getPackageName())) {
				// Hidden API, looked up by reflection
				Method getSizeMethod = PackageSizeScanner.findMethod("getPackageSizeInfo", packageManager);
				// If no method was found (absent on this platform), the observer takes the sizes the
				// platform gives, as where it refuses the call.
				try {
					if (getSizeMethod == null)
						new PackageSizeObserver(this, item).onGetStatsCompleted(null, false);
					else
						getSizeMethod.invoke(packageManager,
								item.getPackageName(),
								new PackageSizeObserver(this, item));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					// Refused by the platform (API 26+): the observer takes the sizes it gives.
					new PackageSizeObserver(this, item).onGetStatsCompleted(null, false);
				}
			}
			items.add(item);
		}
		// The list starts in name order even though sortMode was reset to 2, so rows show dates in
		// name order.
		sortByName();
		loaded = true;
		// Message 1 makes AppFragmentHandler hide the empty view.
		handler.sendEmptyMessage(1);
	}

	public final void finishWithResult() {
		if (activity != null) {
			ApkBackupTask.cancelled = true;
			Intent intent = new Intent();
			// The result carries how many apps are listed, not how many are selected.
			intent.putExtra("app_count", items.size());
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.sort_app, menu);
		// Makes group 0 exclusively checkable, so setChecked on one sort item unchecks the others
		// in that group.
		menu.setGroupCheckable(0, true, true);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		default:
			return super.onOptionsItemSelected(item);

		case R.id.sort_name:
			// Before loading finishes, the selection is still consumed (true is returned) but
			// nothing is sorted.
			if (loaded) {
				sortByName();
				adapter.notifyDataSetChanged();
				item.setChecked(true);
			}
			break;

		case R.id.sort_size:
			if (loaded) {
				Collections.sort(items, new Comparator() {
					@Override
					public final int compare(Object obj1, Object obj2) {
						AppCleanItem item1 = (AppCleanItem) obj1;
						AppCleanItem item2 = (AppCleanItem) obj2;
						// Ascending by size: sizes 300 and 100 give 200, mapped to 1, so the 100
						// item comes first.
						long result = item1.getSize() - item2.getSize();
						return result > 0 ? 1 : result < 0 ? -1 : 0;
					}
				});
				sortMode = 1;
				adapter.notifyDataSetChanged();
				item.setChecked(true);
			}
			break;

		case R.id.sort_time:
			if (loaded) {
				Collections.sort(items, new Comparator() {
					@Override
					public final int compare(Object obj1, Object obj2) {
						AppCleanItem item1 = (AppCleanItem) obj1;
						AppCleanItem item2 = (AppCleanItem) obj2;
						// Reversed operands give newest first: times 5 and 9 give 4, mapped to 1,
						// so the item with time 9 comes first.
						long result = item2.getTime() - item1.getTime();
						return result > 0 ? 1 : result < 0 ? -1 : 0;
					}
				});
				sortMode = 2;
				adapter.notifyDataSetChanged();
				item.setChecked(true);
			}
			break;
		}
		return true;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Balances the registerReceiver in onCreateView, which runs again if the view is
		// recreated.
		activity.unregisterReceiver(receiver);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Drops pending messages so none reach this fragment after it is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	private void sortByName() {
		Collections.sort(items, new Comparator() {
			@Override
			public final int compare(Object obj1, Object obj2) {
				// Case-insensitive, so "apple" sorts before "Banana".
				return ((AppCleanItem) obj1)
						.getLabel()
						.compareToIgnoreCase(
								((AppCleanItem) obj2).getLabel());
			}
		});
	}

	@Override
	public final void onResume() {
		super.onResume();
		b.a("AppFragment");
	}

	@Override
	public final void onPause() {
		super.onPause();
		b.b("AppFragment");
	}

	@Override
	public final Context getContext() {
		// The activity saved in onCreateView; null before the view is first created.
		return activity;
	}

	@Override
	public final View findViewById(int id) {
		return rootView.findViewById(id);
	}

	@Override
	public final void refreshList() {
		// Posted to the UI thread because PackageSizeObserver may call this from another thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public final ArrayList<AppCleanItem> getItems() {
		// Returns the live list, not a copy, so callers see later sorts and reloads.
		return items;
	}
	
	@Override
	public final int getItemCount() {
		return items.size();
	}
}
