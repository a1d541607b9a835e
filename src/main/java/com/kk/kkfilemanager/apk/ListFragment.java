/*
 * Lists every installed app's label, system apps included, and lets Back close the shared
 * selection mode.
 */
package com.kk.kkfilemanager.apk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The start manager's first page: every installed app by its label.
 */
public class ListFragment extends android.support.v4.app.ListFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PackageManager packageManager = getActivity().getPackageManager();
		ArrayList<String> labels = new ArrayList<String>();
		for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
			// One label per installed app, in the order the PackageManager returns them.
			labels.add(packageManager.getApplicationLabel(info).toString());
		}
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, labels));
	}

	/**
	 * Back on this page ends the selection mode, which drops the selection.
	 */
	static void reset() {
		if (AppState.actionMode != null) {
			// finish() ends the mode, and ActionModeCallback.onDestroyActionMode then nulls
			// actionMode and clears the selection.
			AppState.actionMode.finish();
		}
	}
}
