package com.kk.kkfilemanager.search;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v13.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * The page list is shared with the activity, so getCount reads its current size on every call.
 */
public final class SearchPagerAdapter extends FragmentStatePagerAdapter {

	final SearchFragmentActivity activity;
	private Context context;
	private ArrayList<Fragment> fragments;

	public SearchPagerAdapter(SearchFragmentActivity activity,Activity context, ArrayList<Fragment> fragments) {
		super(context.getFragmentManager());
		this.activity = activity;
		this.context = context;
		this.fragments = fragments;

	}

	@Override
	public final Fragment getItem(int position) {

		return fragments.get(position);
	}

	@Override
	public final int getCount() {
		return fragments.size();
	}

    // Important for notifyDataSetChanged
    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate the browser page, so it
        // opens at its new start folder. The results page (index 0) is kept: rebuilt while page
        // 1 is showing, its presenter would set up as a browser, and its results would be lost.
        return fragments.indexOf(object) == 0 ? POSITION_UNCHANGED : POSITION_NONE;
    }
}
