package com.kk.kkfilemanager.MainPage;

import android.view.View;

import com.kk.kkfilemanager.FileExplorerTabActivity;
import com.kk.kkfilemanager.fileops.FileUtil;
import com.kk.kkfilemanager.listing.FileListFragment;

final class FileCategoryFragment$8 implements View.OnClickListener {
    final FileCategoryFragment this$0;
    
    FileCategoryFragment$8(FileCategoryFragment this$0) {
        super();
        this.this$0 = this$0;
    }
    
    @Override
    public final void onClick(View view) {
        FileExplorerTabActivity fileExplorerTabActivity = (FileExplorerTabActivity) this.this$0.activity;
        // FileUtil.defaultSortOrder doubles as the browser page index. The page always switches;
        // the folder opens only when externalPath is not null.
        fileExplorerTabActivity.getViewPager().setCurrentItem(FileUtil.defaultSortOrder);
        if (this.this$0.externalPath != null) {
            FileListFragment fileListFragment = (FileListFragment) fileExplorerTabActivity
                    .getFragment(FileUtil.defaultSortOrder);
            fileListFragment.navigateTo(this.this$0.externalPath);
            // Marks the browser as opened from a category.
            fileListFragment.openedFromCategory = true;
        }
        com.d.a.b.a(this.this$0.activity, "click_browser_tab_feature_para", "extenal sd card");
    }
}
