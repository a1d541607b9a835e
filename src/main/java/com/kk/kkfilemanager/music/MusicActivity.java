/*
 * Music screen on the pager base with a single MusicFragment tab and an empty title;
 * TitleIndicator.setup places tab views only when there is more than one tab, so none are added
 * here.
 */
package com.kk.kkfilemanager.music;

import com.kk.kkfilemanager.Category.ZipDoc.ZipPagerAdapter;
import com.kk.kkfilemanager.Category.ZipDoc.ZipTab;
import com.kk.kkfilemanager.ZipDoc.PagerScrollerActivity;

import java.util.ArrayList;

/**
 * 音乐界面
 * 
 */
public class MusicActivity extends PagerScrollerActivity {
	@Override
	protected final void initTabs() {
		tabs = new ArrayList<ZipTab>();

		/* 单个媒体音乐 */
		MusicFragment musicCon = new MusicFragment();
		ZipTab musicItem = new ZipTab(0, "", musicCon);
		tabs.add(musicItem);

		adapter = new ZipPagerAdapter(this, getSupportFragmentManager(), tabs);
	}

}
