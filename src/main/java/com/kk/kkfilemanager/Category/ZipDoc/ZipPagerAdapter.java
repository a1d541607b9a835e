/*
 * Feeds the ViewPager from the tab list, one page per ZipTab.
 */
package com.kk.kkfilemanager.Category.ZipDoc;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class ZipPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<ZipTab> items = null;
	private Context context = null;

	public ZipPagerAdapter(Context context, FragmentManager fm,
			ArrayList<ZipTab> items) {
		super(fm);

		this.items = items;
		this.context = context;
	}

	@Override
	public final Fragment getItem(int position) {
		// Returns the fragment stored in the tab rather than creating a new one, so the tab list
		// owns the page instances.
		return items.get(position).getFragment();
	}

	@Override
	public final int getCount() {
		return items.size();
	}
}
