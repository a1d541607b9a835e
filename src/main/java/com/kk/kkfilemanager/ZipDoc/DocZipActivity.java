package com.kk.kkfilemanager.ZipDoc;

import java.util.ArrayList;

/**
 * 压缩文档界面
 * 
 */
public class DocZipActivity extends PagerScrollerActivity {

	/**
	 * Tab order here is page order: index 0 is Zip, index 1 is Doc.
	 */
	@Override
	protected final void initTabs() {
		tabs = new ArrayList<TabItem>();

		/* 压缩包文件 */
		ZipFragment zipCon = new ZipFragment();
		TabItem zipItem = new TabItem(0, "Zip", zipCon);
		tabs.add(zipItem);

		/* 文档 */
		DocFragment docCon = new DocFragment();
		TabItem docItem = new TabItem(1, "Doc", docCon);
		tabs.add(docItem);

		adapter = new TabPagerAdapter(this, getSupportFragmentManager(), tabs);

	}

}
