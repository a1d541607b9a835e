/*
 * Keeps action-bar tabs and a ViewPager in step. Each tab added through addTab gets a page whose
 * fragment is created lazily and cached in its TabInfo. Selecting a tab moves the pager to that
 * tab's index, and settling on a page selects the matching tab and records it in currentPage.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

public final class SelectorPagerAdapter
            extends FragmentPagerAdapter
            implements ActionBar.TabListener,
            ViewPager.OnPageChangeListener {

    private final Activity activity;
    private final ActionBar actionBar;
    private final ViewPager viewPager;
    private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();

    /**
     * The pager is wired to this adapter at construction, before any tab exists.
     */
    public SelectorPagerAdapter(Activity activity, ViewPager pager) {
        super(activity.getFragmentManager());
        this.activity = activity;
        this.actionBar = activity.getActionBar();
        this.viewPager = pager;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    public final void addTab(Tab tab, Class<?> fragmentClass, Bundle args) {
        final TabInfo info = new TabInfo(fragmentClass, null);
        // The TabInfo doubles as the tab's tag, which lets onTabSelected find the page index by
        // identity.
        tab.setTag(info);
        tab.setTabListener(this);

        tabs.add(info);
        actionBar.addTab(tab);
        // Tells the pager that the page count grew.
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return tabs.size();
    }

    @Override
    public final Fragment getItem(int position) {
        final TabInfo tab = tabs.get(position);
        // After the activity is recreated, the page's fragment is the one the fragment manager
        // restored under the pager's tag; otherwise it is instantiated once, then reused.
        if (tab.fragment == null) {
            tab.fragment = activity.getFragmentManager().findFragmentByTag(
                    "android:switcher:" + viewPager.getId() + ":" + getItemId(position));
        }
        if (tab.fragment == null) {

            tab.fragment = Fragment.instantiate(
                    activity,
                    tab.fragmentClass.getName(),
                    tab.arguments);

        }
        return tab.fragment;
    }

    @Override
    public final void onPageScrolled(
            int position,
            float positionOffset,
            int positionOffsetPixels) {

    }

    int tabIndex = 0;

    public int currentPage = 0;

    @Override
    public final void onPageSelected(int position) {
        actionBar.setSelectedNavigationItem(position);
        // Mirrors the page into the action bar and keeps its index for callers that read
        // currentPage.
        currentPage = position;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onTabSelected(Tab tab, FragmentTransaction ft) {

        final Object obj = tab.getTag();

        // Compares each stored TabInfo by reference. A tab not added through addTab matches none,
        // and the pager stays where it is.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i) == obj) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public final void onTabUnselected(Tab tab, FragmentTransaction ft) {

    }

    @Override
    public final void onTabReselected(Tab tab, FragmentTransaction ft) {

    }

}
