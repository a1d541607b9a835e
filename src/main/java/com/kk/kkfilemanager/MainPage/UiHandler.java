package com.kk.kkfilemanager.MainPage;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.kk.kkfilemanager.fileops.FileUtil;

final class UiHandler extends Handler {
    final FileCategoryFragment this$0;
    
    UiHandler(FileCategoryFragment this$0) {
        super();
        this.this$0 = this$0;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        // Code 1 comes from the timer task. Every category is reset to 0 and 0 and redrawn before
        // the new cursors are applied.
        switch (msg.what) {
            case 1:
                this.this$0.initCategoryBars();
                this.this$0.bindClickListeners();
                CategoryManager categoryManager = this.this$0.categoryState;
                Category[] categories = categoryManager.categories;
                for (Category category : categories) {
                    categoryManager.setCategoryInfo(category, 0L, 0L);
                }
                this.this$0.refreshCategories();
                Cursor[] cursors = this.this$0.categoryState.queryAllCategories();
                // This extra step runs only while the SD card is mounted.
                if (FileUtil.isSdCardMounted()) {
                    this.this$0.showStorageInfo();
                }
                this.this$0.onCursorsLoaded(cursors);
                break;

            // Codes 2 and 3 each run one further fragment step; other codes are ignored.
            case 2:
                this.this$0.refreshCategories();
                this.this$0.updateCategoryCounts();
                break;
				
            case 3:
            	this.this$0.startLoading();
				break;
        }
    }
}
