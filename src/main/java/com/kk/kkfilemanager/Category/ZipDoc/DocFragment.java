/*
 * Shows a list of files found by a background MediaStore query as one page of the pager activity.
 * onCreateView builds the list view, a CategorySelectionController and an adapter over the shared
 * items list, then reload starts a DocFragmentLoader thread. That thread hands its result to
 * DocFragmentHandler, which fills items, sorts them and switches the empty-state views. The loaded
 * flag is cleared by the loader and set by the handler, and it gates the sort menu. refresh and
 * post run adapter updates on the UI thread.
 */
package com.kk.kkfilemanager.Category.ZipDoc;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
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

public final class DocFragment extends android.support.v4.app.Fragment implements CategoryHost {

	Activity activity;
	public ListView listView;
	/**
	 * Shared by reference with the adapter and the controller; the handler replaces its contents
	 * in place, so both keep seeing the same list.
	 */
	ArrayList<FileItem> items = new ArrayList<FileItem>();
	ZipFileAdapter adapter;
	boolean loaded;
	public View progressView;
	/**
	 * Created at field initialization, so it binds to the looper of the thread that constructs the
	 * fragment; DocZipActivity.setupPages constructs it on the UI thread.
	 */
	Handler handler = new DocFragmentHandler(this);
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
		progressView = view.findViewById(R.id.rl_progress);
		listView = (ListView) view.findViewById(R.id.lv_cat_doc);
		selectionState = new CategorySelectionController(this);
		adapter = new ZipFileAdapter(activity, R.layout.file_list_item,
				items, selectionState);
		listView.setAdapter(adapter);
		// A load starts on every view creation, so a recreated view queries again.
		reload();
		return view;
	}

	@Override
	public final void onResume() {
		super.onResume();
		com.d.a.b.a("DocFragment");
	}

	@Override
	public final void onPause() {
		super.onPause();
		com.d.a.b.b("DocFragment");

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

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Drops a load result still queued for the handler, so it is not applied after
		// destruction.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public final void reload() {
		new Thread(new DocFragmentLoader(this)).start();
	}

	@Override
	public final void refresh() {
		post(new DocFragmentNotifier(this));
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
