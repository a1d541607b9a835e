/*
 * Holds one pager tab's title, index and fragment, and builds its indicator view.
 */
package com.kk.kkfilemanager.Category.ZipDoc;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kk.kkfilemanager.R;

public final class ZipTab {

	private String title;
	private View tabView;
	private TextView titleView;
	private int index;
	private Fragment fragment;

	public ZipTab(int index, String title, Fragment fragment) {
		this.title = title;
		this.index = index;
		this.fragment = fragment;
	}

	public final Fragment getFragment() {
		return fragment;
	}

	public final View createView(LayoutInflater inflater, ViewGroup root) {
		// Each call inflates a fresh view and replaces the stored tabView and titleView.
		tabView = inflater.inflate(R.layout.zip_cat_indicator, root, false);
		titleView = (TextView) tabView.findViewById(R.id.tv_file_type);
		titleView.setText(title);

		// The index becomes the view id, which ZipDocTitleIndicator.onClick reads back as the page
		// to select.
		tabView.setId(index);

		return tabView;
	}
}
