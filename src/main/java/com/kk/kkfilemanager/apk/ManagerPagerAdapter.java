/*
 * Serves the given fragment instances as the pages of a view pager, one page per list entry.
 */
package com.kk.kkfilemanager.apk;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The start manager's pages: the fragments it is given, in their order.
 */
final class ManagerPagerAdapter extends FragmentPagerAdapter {
	private final ArrayList<Fragment> fragments;

	ManagerPagerAdapter(Context context, FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		// The list is held as given: its order is the page order and its size is the page count.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
