/*
 * Supplies the pager screen's two pages: a ZipFragment tab titled Zip and then a DocFragment tab
 * titled Doc, so list position 0 is Zip and position 1 is Doc.
 */
package com.kk.kkfilemanager.ZipDoc;

import com.kk.kkfilemanager.Category.ZipDoc.DocFragment;
import com.kk.kkfilemanager.Category.ZipDoc.ZipFragment;
import com.kk.kkfilemanager.Category.ZipDoc.ZipPagerAdapter;
import com.kk.kkfilemanager.Category.ZipDoc.ZipTab;

import java.util.ArrayList;

/**
 * 压缩文档界面
 * 
 */
public class DocZipActivity extends PagerScrollerActivity {

	@Override
	protected final void initTabs() {
		tabs = new ArrayList<ZipTab>();

		/* 压缩包文件 */
		ZipFragment zipCon = new ZipFragment();
		ZipTab zipItem = new ZipTab(0, "Zip", zipCon);
		tabs.add(zipItem);

		/* 文档 */
		DocFragment docCon = new DocFragment();
		ZipTab docItem = new ZipTab(1, "Doc", docCon);
		tabs.add(docItem);

		// The adapter gets the same tabs list, so the pages and their titles share one order.
		adapter = new ZipPagerAdapter(this, getSupportFragmentManager(), tabs);

	}

}
