/*
 * Pager activity with an archive tab at index 0 and a document tab at index 1.
 */
package com.kk.kkfilemanager.Category.ZipDoc;

import com.kk.kkfilemanager.R;

import java.util.ArrayList;

public class DocZipActivity extends PagerScrollerActivity{

	@Override
	protected final void setupPages() {
		tabs = new ArrayList<ZipTab>();
		tabs.add(new ZipTab(0, getString(R.string.category_zip), new ZipFragment()));
		tabs.add(new ZipTab(1, getString(R.string.category_doc), new DocFragment()));
		pagerAdapter =new ZipPagerAdapter(this,  getSupportFragmentManager(), tabs);
	}

	/**
	 * Back does not call super. It goes through ZipFragment.returnResult, which reports the
	 * archive count and finishes. The cast relies on tab 0 holding the ZipFragment.
	 */
	@Override
	public void onBackPressed() {
		((ZipFragment) pagerAdapter.getItem(0)).returnResult(); 
	}
}
