/*
 * Base screen that shows a ViewPager of fragment tabs with a TitleIndicator strip. onCreate has
 * the subclass fill the shared tabs list and adapter through initTabs. It then binds the adapter
 * to the pager and the same tabs to the indicator. Scroll progress becomes a pixel offset for the
 * indicator's stripe, and a settled page selects the matching tab. The action bar home button
 * closes the screen.
 */
package com.kk.kkfilemanager.ZipDoc;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;

import com.kk.kkfilemanager.Category.ZipDoc.ZipPagerAdapter;
import com.kk.kkfilemanager.Category.ZipDoc.ZipTab;
import com.kk.kkfilemanager.R;

import java.util.ArrayList;

public abstract class PagerScrollerActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
	protected ZipPagerAdapter adapter;
	protected ArrayList<ZipTab> tabs;

	private ViewPager pager;
	private TitleIndicator indicator;
	private ActionBar actionBar;
	private int currentPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sherlock_view_pager_scroller);

		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// This must run before the pager and indicator setup below, because both of them read the
		// tabs and adapter that the subclass assigns here.
		initTabs();// 由子类执行

		// init ViewPager
		pager = (ViewPager) findViewById(R.id.pager);
		// 滑动缓冲区大小，页面从一个到另一个之间的+width+
		pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.page_margin_width));
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);

		// init indicator
		indicator = (TitleIndicator) findViewById(R.id.indicator);
		indicator.setup(tabs, pager);

		try {
			// With currentPosition at 0, this selects the first tab; an empty tabs list takes the
			// else branch and throws.
			if (currentPosition >= 0 && currentPosition < tabs.size()) {
				indicator.setSelectedIndex(currentPosition);
				pager.setCurrentItem(currentPosition);
			} else {
				Log.v("default", String.valueOf(currentPosition));
				throw new IndexOutOfBoundsException();
			}
		} catch (NullPointerException e) {
			throw e;
		}
		com.f.a.b.a(false);
	}

	/**
	 * Turns pager progress into an absolute pixel offset, where each whole page counts as pager
	 * width plus margin. Example: width 1080, margin 16, position 1 and 200 pixels into the swipe
	 * give 1096 + 200 = 1296.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// triggered for intermediate state when swapping views
		int scrollPos = (pager.getWidth() + pager.getPageMargin()) * position + positionOffsetPixels;
		indicator.setScrollOffset(scrollPos);
	}

	/**
	 * TitleIndicator.selectTab only calls setCurrentItem when the index differs, so this does not
	 * loop back into the pager.
	 */
	@Override
	public void onPageSelected(int position) {
		indicator.selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * 各自进行实例化该方法可以由 子类自行来实现
	 */
	protected abstract void initTabs();
}
