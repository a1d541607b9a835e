/*
 * Pager adapter over a fixed, caller-supplied list of fragments: page i is fragments.get(i), and
 * the page count is the list size. The constructor stores the list it is given rather than a copy,
 * so the activity and this adapter share one list. Its tab handler moves the owning activity's
 * pager to the index of the fragment held as the selected tab's tag, matched by identity.
 */
package com.kk.kkfilemanager.Category.apk;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

final class AppApkPagerAdapter extends FragmentPagerAdapter implements
        ActionBar.TabListener, ViewPager.OnPageChangeListener {
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    final AppApkActivity activity;
    public AppApkPagerAdapter(AppApkActivity activity, FragmentManager fm,
                                ArrayList fragments) {
        super(fm);
        this.activity = activity;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // If no fragment is the tag, for example when the tag is null, the pager stays where it
        // is.
        Object tabtag = tab.getTag();
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) == tabtag) {
                activity.viewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }
}
