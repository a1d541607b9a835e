package com.kk.kkfilemanager.MainPage;

import android.view.View;

import com.kk.kkfilemanager.FileExplorerTabActivity;
import com.kk.kkfilemanager.fileops.FileUtil;
import com.kk.kkfilemanager.listing.FileListFragment;

final class ExternalStorageClickListener implements View.OnClickListener {
    final FileCategoryFragment this$0;
    
    ExternalStorageClickListener(FileCategoryFragment this$0) {
        super();
        this.this$0 = this$0;
    }
    
    @Override
    public final void onClick(View view) {
        FileExplorerTabActivity fileExplorerTabActivity = (FileExplorerTabActivity) this.this$0.activity;
        // The pager always switches to the browser page;
        // the folder opens only when externalStoragePath is not null.
        fileExplorerTabActivity.getViewPager().setCurrentItem(FileUtil.browserPageIndex);
        if (this.this$0.externalStoragePath != null) {
            FileListFragment fileListFragment = (FileListFragment) fileExplorerTabActivity
                    .getFragment(FileUtil.browserPageIndex);
            fileListFragment.navigateTo(this.this$0.externalStoragePath);
            // Marks the browser as opened from a category.
            fileListFragment.openedFromCategory = true;
        }
        com.d.a.b.a(this.this$0.activity, "click_browser_tab_feature_para", "extenal sd card");
    }
}
