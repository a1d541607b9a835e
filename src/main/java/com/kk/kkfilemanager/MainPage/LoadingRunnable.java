package com.kk.kkfilemanager.MainPage;

import android.database.Cursor;
import android.os.Message;

import com.kk.kkfilemanager.FileItem;

import java.util.ArrayList;
import java.util.List;

final class LoadingRunnable implements Runnable {
    final FileCategoryFragment this$0;
    
    LoadingRunnable(FileCategoryFragment this$0) {
        super();
        this.this$0 = this$0;
    }
    
    @Override
    public final void run() {
        if (this.this$0.categoryState == null) {
            this.this$0.categoryState =
                    new CategoryManager(this.this$0.activity);
        }
        Cursor[] cursors = this.this$0.categoryState.queryAllCategories();
        try {
            this.this$0.fileDatabase.saveRecent(cursors);
            final Cursor recentCursor =
                    this.this$0.fileDatabase.queryRecent(15);
            // Views are touched only through runOnUiThread, so this task may run on any thread.
            // The cursor is closed once grouped.
            this.this$0.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    ArrayList<List<FileItem>> list =
                            LoadingRunnable.this.this$0.fileDatabase.groupByDate(recentCursor);
                    recentCursor.close();
                    // fileGroups is cleared and refilled in place, so the adapter keeps the same
                    // list object.
                    LoadingRunnable.this.this$0.fileGroups.clear();
                    LoadingRunnable.this.this$0.fileGroups.addAll(list);
                    LoadingRunnable.this.this$0.listAdapter.notifyDataSetChanged();
                }
            });
            // Set by a user refresh; message 300 reports completion, and clearing the flag keeps
            // later loads from reporting it again.
            if (this.this$0.scanning) {
                Message msg = new Message();
                msg.what = 300;
                this.this$0.delayHandler.sendMessage(msg);
                this.this$0.scanning = false;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
