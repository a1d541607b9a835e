/*
 * Row of tab titles above the ViewPager. setup inflates one child per ZipTab, and each tab view's
 * id is its index, so a click maps straight to a page. selectTab moves the selected state between
 * children and drives the pager.
 */
package com.kk.kkfilemanager.Category.ZipDoc;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class ZipDocTitleIndicator extends LinearLayout implements View.OnClickListener {

	private ViewPager viewPager;
	private int selectedIndex = 0;
	private int tabCount = 0;
	private LayoutInflater inflater;

	public ZipDocTitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The context must be an Activity, or this cast fails.
		inflater = ((Activity) context).getLayoutInflater();
	}

	public final void setup(List<ZipTab> tabs, ViewPager viewPager) {
		this.viewPager = viewPager;
		setWillNotDraw(false);

		tabCount = tabs.size();
		// Children are added only when there are at least two tabs.
		if (tabCount > 1) {
			for (int i = 0; i < tabCount; i++) {
				View indicator = tabs.get(i).createView(inflater, this);
				((LinearLayout.LayoutParams) indicator.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
				indicator.setOnClickListener(this);
				addView(indicator);
			}
			selectTab(selectedIndex);
		}
	}

	public final void selectTab(int index) {
		getChildAt(selectedIndex).setSelected(false);

		selectedIndex = index;

		getChildAt(selectedIndex).setSelected(true);
		invalidate();
		// onPageSelected calls back here with the pager's own position, so this check avoids a
		// redundant setCurrentItem.
		if (viewPager.getCurrentItem() != index) {
			viewPager.setCurrentItem(index);
		}
	}

	@Override
	public void onClick(View v) {
		selectTab(v.getId());
	}

	/**
	 * Changes only the index and touches neither the children's selected state nor the pager.
	 */
	public final void setSelectedIndex(int index) {
		selectedIndex = index;
	}

}
