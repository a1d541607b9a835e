/*
 * Base for a tabbed activity. Subclasses fill tabs and pagerAdapter in setupPages, and onCreate
 * wires both to a ViewPager and a ZipDocTitleIndicator. Page changes from the pager update the
 * indicator, and clicks on the indicator move the pager, so the two stay in step. The action bar
 * home button finishes the activity.
 */
package com.kk.kkfilemanager.Category.ZipDoc;

import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.kk.kkfilemanager.ActionBarHelper;
import com.kk.kkfilemanager.Category.BaseCategoryActivity;
import com.kk.kkfilemanager.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

public abstract class PagerScrollerActivity extends BaseCategoryActivity
		implements OnPageChangeListener {

	protected ZipPagerAdapter pagerAdapter;
	protected ArrayList<ZipTab> tabs;
	private ViewPager viewPager;
	private ZipDocTitleIndicator tabIndicator;
	private ActionBar actionBar;
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_documentary);
		// On KitKat and later, the status bar is made translucent by adding the flag to the window
		// attributes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}
		ActionBarHelper actionBarHelper = new ActionBarHelper(PagerScrollerActivity.this);
		actionBarHelper.setTintEnabled(true);
		actionBarHelper.setTintResource(R.color.fancy_navigation_bar_pressed);

		Class<?> cls = getWindow().getClass();

		// MIUI only: ask for dark status bar icons
		try {
			// Reflection is used because these members are not platform API. If the class, field
			// or method is absent, the exception is swallowed and startup continues.
			Class<?> miuiLayoutparams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			int darkModeFlag = miuiLayoutparams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(miuiLayoutparams);
			Method setExtraFlags = cls.getMethod("setExtraFlags", int.class,
					int.class);
			setExtraFlags.invoke(getWindow(), darkModeFlag, darkModeFlag);
		} catch (Exception e) {
		}
		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		// Must run before the pager and indicator are set up, because it fills the pagerAdapter
		// and tabs that the next lines read.
		setupPages();

		viewPager = (ViewPager) findViewById(R.id.vp_cat_docs);
		viewPager.setPageMargin(getResources().getDimensionPixelOffset(
				R.dimen.cat_page_margin));
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		tabIndicator = (ZipDocTitleIndicator) findViewById(R.id.tab_cat_docs);
		tabIndicator.setup(tabs, viewPager);
		int size = tabs.size();
		try {
			// currentPage must lie in [0, tabs.size()); with it at 0 and two tabs, tab 0 is
			// selected and shown.
			if (currentPage >= 0 && currentPage < size) {
				tabIndicator.setSelectedIndex(currentPage);
				viewPager.setCurrentItem(currentPage);
			} else {
				Log.v("default",String.valueOf(currentPage));
				throw new IndexOutOfBoundsException();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		com.d.a.b.a(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.d.a.b.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.d.a.b.a(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		viewPager.getWidth();
		viewPager.getPageMargin();
		// Redraws the indicator on every scroll frame.
		tabIndicator.invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		// Moves the indicator highlight to the page the pager settled on.
		tabIndicator.selectTab(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	protected abstract void setupPages();

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}
}
