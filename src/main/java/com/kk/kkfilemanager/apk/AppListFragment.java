/*
 * Shows the measured apps with label and size and keeps the list in step with uninstalls. setData
 * replaces the contents of the list the adapter holds, and a package-removed broadcast drops the
 * matching entries. The receiver is kept in a static field so code outside the fragment can reach
 * it.
 */
package com.kk.kkfilemanager.apk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.kk.kkfilemanager.Category.Cleaner.model.AppCleanItem;

import java.util.ArrayList;

/**
 * The start manager's apps page: each measured app with its label and size. An uninstalled app
 * leaves the list; the activity unregisters that receiver when it goes.
 */
public class AppListFragment extends android.support.v4.app.ListFragment {
	static BroadcastReceiver receiver;
	/**
	 * The ArrayAdapter wraps this very list, so it is changed in place and never reassigned.
	 */
	private final ArrayList<AppCleanItem> entries = new ArrayList<AppCleanItem>();
	private ArrayAdapter<AppCleanItem> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ArrayAdapter<AppCleanItem>(getActivity(), android.R.layout.simple_list_item_2,
				android.R.id.text1, entries) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView fills text1 from toString; both texts are then overwritten with
				// the label and the size text.
				View view = super.getView(position, convertView, parent);
				((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getLabel());
				((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getSizeText());
				return view;
			}
		};
		setListAdapter(adapter);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The intent data is package:<name>, and its scheme-specific part is the bare
				// package name.
				String packageName = intent.getData().getSchemeSpecificPart();
				// Walking backwards keeps indices valid while entries are removed; every match is
				// dropped, not just the first.
				for (int i = entries.size() - 1; i >= 0; i--) {
					if (entries.get(i).getPackageName().equals(packageName)) {
						entries.remove(i);
					}
				}
				adapter.notifyDataSetChanged();
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry package: data, so without this scheme the filter would match
		// none of them.
		filter.addDataScheme("package");
		getActivity().registerReceiver(receiver, filter);
	}

	/**
	 * Shows the apps in the order given (the loader has left out the system apps unless
	 * includeSystem is set).
	 */
	public void setData(ArrayList<AppCleanItem> apps, boolean includeSystem) {
		// Cleared and refilled in place so the adapter, which holds this list, sees the new apps.
		entries.clear();
		entries.addAll(apps);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Back on this page leaves the start manager.
	 */
	public void onBack() {
		getActivity().finish();
	}
}
