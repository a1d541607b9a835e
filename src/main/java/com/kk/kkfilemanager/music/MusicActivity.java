package com.kk.kkfilemanager.music;

import com.kk.kkfilemanager.ZipDoc.PagerScrollerActivity;
import com.kk.kkfilemanager.ZipDoc.TabPagerAdapter;
import com.kk.kkfilemanager.ZipDoc.TabItem;

import java.util.ArrayList;

/**
 * 音乐界面
 * 
 */
public class MusicActivity extends PagerScrollerActivity {
	/**
	 * Single tab with an empty title; with only one tab the indicator adds no title views.
	 */
	@Override
	protected final void initTabs() {
		tabs = new ArrayList<TabItem>();

		/* 单个媒体音乐 */
		MusicFragment musicCon = new MusicFragment();
		TabItem musicItem = new TabItem(0, "", musicCon);
		tabs.add(musicItem);

		adapter = new TabPagerAdapter(this, getSupportFragmentManager(), tabs);
	}

}
