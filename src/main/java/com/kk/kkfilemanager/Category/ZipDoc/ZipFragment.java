/*
 * Archive tab of the pager, using the same load cycle as the document tab. ZipFragmentLoader runs
 * on a worker thread and feeds ZipFragmentHandler, which fills the shared items list, sorts it and
 * switches the empty views. returnResult ends the host activity and reports how many archives are
 * listed. getContext returns the stored activity.
 */
package com.kk.kkfilemanager.Category.ZipDoc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.kk.kkfilemanager.Category.CategoryHost;
import com.kk.kkfilemanager.Category.CategorySelectionController;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileSorter;

import java.util.ArrayList;

public final class ZipFragment extends Fragment implements CategoryHost {
	Activity activity;
	ZipFileRowAdapter adapter;
	/**
	 * Shared by reference with the adapter and the controller; the handler replaces its contents
	 * in place.
	 */
	ArrayList<FileItem> items = new ArrayList<FileItem>();
	boolean loaded;
	public View progressView;
	private ListView listView;
	/**
	 * Created at field initialization, so it binds to the looper of the thread that constructs the
	 * fragment, which in DocZipActivity.setupPages is the UI thread.
	 */
	Handler handler = new ZipFragmentHandler(this);
	private CategorySelectionController selectionState;
	View rootView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		setHasOptionsMenu(true);
		View view = inflater
				.inflate(R.layout.fragment_documentary_list, null);
		
		rootView = view;
		listView = (ListView) view.findViewById(R.id.lv_cat_doc);
		progressView = rootView.findViewById(R.id.rl_progress);
		selectionState = new CategorySelectionController(this);
		adapter = new ZipFileRowAdapter(activity, R.layout.file_list_item,
				items, selectionState);
		listView.setAdapter(adapter);
		// A load starts on every view creation, so a recreated view queries again.
		reload();
		return view;
	}

	@Override
	public final void onResume() {
		super.onResume();
		com.d.a.b.a("ZipFragment");
	}

	@Override
	public final void onPause() {
		super.onPause();
		com.d.a.b.b("ZipFragment");
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_cat_files, menu);
		menu.setGroupCheckable(0, true, true);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case R.id.menuitem_sort_name:
			// While a load is running, sorting is skipped but the menu item is still checked.
			if (loaded)
				FileSorter.sortByName(items, adapter);
			item.setChecked(true);
			result = true;
			break;
		case R.id.menuitem_sort_size:
			if (loaded)
				FileSorter.sortBySize(items, adapter);
			item.setChecked(true);
			result = true;
			break;
		case R.id.menuitem_sort_date:
			if (loaded)
				FileSorter.sortByDate(items, adapter);
			item.setChecked(true);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Puts the current item count under the extra "zipCount", so 5 archives gives zipCount 5. It
	 * then sets RESULT_OK and finishes the host activity. DocZipActivity.onBackPressed calls it.
	 */
	public final void returnResult() {
		Intent result = new Intent();
		result.putExtra("zipCount", items.size());
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Drops a load result still queued for the handler, so it is not applied after
		// destruction.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public final Context getContext() {
		return activity;
	}

	@Override
	public final void reload() {
		new Thread(new ZipFragmentLoader(this)).start();
	}

	@Override
	public final void refresh() {
		post(new ZipFragmentNotifier(this));
	}

	@Override
	public final void post(Runnable action) {
		activity.runOnUiThread(action);
	}

	@Override
	public final FileItem getItem(int index) {
		return items.get(index);
	}

	@Override
	public final ArrayList<FileItem> getItems() {
		return items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final View findView(int index) {
		// The index is not used; the list view is returned for any value.
		return rootView.findViewById(R.id.lv_cat_doc);
	}
}
