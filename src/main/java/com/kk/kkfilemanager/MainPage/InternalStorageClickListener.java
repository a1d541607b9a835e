/*
 * Click handler of a FileCategoryFragment that moves FileExplorerTabActivity's pager to the
 * browser page and, if internalStoragePath is known, opens it in that page's FileListFragment. The
 * pager switch comes first, so the browser page is shown even when there is no path to open.
 */
package com.kk.kkfilemanager.MainPage;

import android.view.View;

import com.kk.kkfilemanager.FileExplorerTabActivity;
import com.kk.kkfilemanager.fileops.FileUtil;
import com.kk.kkfilemanager.listing.FileListFragment;

final class InternalStorageClickListener implements View.OnClickListener {
    final FileCategoryFragment fragment;
    
    InternalStorageClickListener(FileCategoryFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(View view) {
        FileExplorerTabActivity fileExplorerTabActivity = 
                (FileExplorerTabActivity) this.fragment.activity;
        // The pager always switches to the browser page;
        // the folder opens only when internalStoragePath is not null.
        fileExplorerTabActivity.getViewPager().setCurrentItem(FileUtil.browserPageIndex);
        if (this.fragment.internalStoragePath != null) {
            // Uses the same index as the pager call above; the cast throws if the fragment at that
            // index is not a FileListFragment.
            FileListFragment fileListFragment = (FileListFragment) fileExplorerTabActivity
                    .getFragment(FileUtil.browserPageIndex);
            fileListFragment.navigateTo(this.fragment.internalStoragePath);
            // Marks the browser as opened from a category.
            fileListFragment.openedFromCategory = true;
        }
        com.d.a.b.a(this.fragment.activity, "click_browser_tab_feature_para", "internal storage");
    }
}
