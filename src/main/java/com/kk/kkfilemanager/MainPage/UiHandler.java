/*
 * Dispatcher, on the looper of the thread that builds it, for a FileCategoryFragment. Message 1
 * rebuilds the storage bars and figures from fresh media-store cursors, 2 redraws categories and
 * counts, and 3 starts a load. Code 1 runs the media queries on this handler's own thread.
 */
package com.kk.kkfilemanager.MainPage;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.kk.kkfilemanager.fileops.FileUtil;

final class UiHandler extends Handler {
    final FileCategoryFragment fragment;
    
    UiHandler(FileCategoryFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        // Code 1 comes from the timer task. Every category is reset to 0 and 0 and redrawn before
        // the new cursors are applied.
        switch (msg.what) {
            case 1:
                this.fragment.initCategoryBars();
                this.fragment.bindClickListeners();
                CategoryManager categoryManager = this.fragment.categoryState;
                Category[] categories = categoryManager.categories;
                for (Category category : categories) {
                    // Only the eight entries of categories are zeroed; other Category entries keep
                    // their values.
                    categoryManager.setCategoryInfo(category, 0L, 0L);
                }
                this.fragment.refreshCategories();
                // This query also rewrites the per-volume size arrays that CategoryManager saves.
                Cursor[] cursors = this.fragment.categoryState.queryAllCategories();
                // This extra step runs only while the SD card is mounted.
                if (FileUtil.isSdCardMounted()) {
                    this.fragment.showStorageInfo();
                }
                // Entries may be null where a category's query failed.
                this.fragment.onCursorsLoaded(cursors);
                break;

            // Codes 2 and 3 each run one further fragment step; other codes are ignored.
            case 2:
                this.fragment.refreshCategories();
                this.fragment.updateCategoryCounts();
                break;
				
            case 3:
            	this.fragment.startLoading();
				break;
        }
    }
}
