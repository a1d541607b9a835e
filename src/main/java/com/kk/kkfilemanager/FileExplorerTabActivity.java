package com.kk.kkfilemanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ActionMode;

import com.kk.kkfilemanager.MainPage.Category;
import com.kk.kkfilemanager.MainPage.FileCategoryFragment;
import com.kk.kkfilemanager.MainPage.MainPageTitleIndicator;
import com.kk.kkfilemanager.MainPage.MainTab;
import com.kk.kkfilemanager.fileops.FileUtil;
import com.kk.kkfilemanager.listing.FileListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher screen: a pager with the home page (FileCategoryFragment, page
 * FileUtil.homePageIndex) and the file browser (FileListFragment, page FileUtil.browserPageIndex)
 * under a tab strip. It keeps the browser's action mode, passes Back to the current page first and
 * takes the results of the category screens the home page opens.
 */
public class FileExplorerTabActivity extends FragmentActivity {
    private ViewPager viewPager;
    private MainPageTitleIndicator tabIndicator;
    private final List<Fragment> fragments = new ArrayList<>();
    private ActionMode actionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_explorer);
        fragments.add(new FileCategoryFragment());
        fragments.add(new FileListFragment());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        tabIndicator = (MainPageTitleIndicator) findViewById(R.id.main_tab_indicator);
        List<MainTab> tabs = new ArrayList<>();
        tabs.add(new MainTab(FileUtil.homePageIndex, getString(R.string.tab_category)));
        tabs.add(new MainTab(FileUtil.browserPageIndex, getString(R.string.tab_files)));
        tabIndicator.setTabs(tabs, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabIndicator.selectTab(position);
            }
        });
        // A launcher shortcut made by the browser carries the path to open.
        String fileName = getIntent().getStringExtra("fileName");
        if (fileName != null) {
            openBrowserAt(fileName);
        }
        if ("show_recent_files".equals(getIntent().getAction())) {
            // Applied by the home page when it resumes: the first row after its header.
            ((FileCategoryFragment) getFragment(FileUtil.homePageIndex)).restoreSelection = 1;
        }
    }

    /** The recent-files notice opens the home page at its recent files. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ("show_recent_files".equals(intent.getAction())) {
            viewPager.setCurrentItem(FileUtil.homePageIndex);
            ((FileCategoryFragment) getFragment(FileUtil.homePageIndex)).scrollToTop(0);
        }
    }

    /** Switches to the browser page and opens the path there once the page exists. */
    private void openBrowserAt(final String path) {
        viewPager.setCurrentItem(FileUtil.browserPageIndex);
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                ((FileListFragment) getFragment(FileUtil.browserPageIndex)).navigateTo(path);
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public Fragment getFragment(int index) {
        return fragments.get(index);
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    public void setActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
    }

    @Override
    public void onBackPressed() {
        Fragment page = getFragment(viewPager.getCurrentItem());
        if (page instanceof HomeTabListener && ((HomeTabListener) page).navigateUp()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Results of the category screens, whose request code is the category's ordinal: a favourite
     * folder opens in the browser, and the counts go to the home page's tiles.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        FileCategoryFragment home = (FileCategoryFragment) getFragment(FileUtil.homePageIndex);
        if (requestCode == Category.Favorite.ordinal()) {
            String path = data.getStringExtra("favourite");
            if (path != null) {
                openBrowserAt(path);
            }
        } else if (requestCode == Category.Large.ordinal()) {
            home.setCategoryCount(Category.Large, data.getIntExtra("big_file_count", 0));
        } else if (requestCode == Category.Zip.ordinal()) {
            home.setCategoryCount(Category.Zip, data.getIntExtra("zipCount", 0));
        } else if (requestCode == Category.App.ordinal()) {
            home.setCategoryCount(Category.App, data.getIntExtra("app_count", 0));
        } else if (requestCode == Category.Video.ordinal()) {
            home.setCategoryCount(Category.Video, data.getIntExtra("video_count", 0));
        }
    }
}
