/*
 * Reloads a FileCategoryFragment's home figures and recent-files list. It queries the media store
 * through CategoryManager, saves the cursors with the fragment's fileDatabase and reads back the
 * newest rows. Those rows go to the UI thread, where they are grouped by date into fileGroups.
 * When a user refresh set scanning, it also tells delayHandler that the refresh finished.
 */
package com.kk.kkfilemanager.MainPage;

import android.database.Cursor;
import android.os.Message;

import com.kk.kkfilemanager.FileItem;

import java.util.ArrayList;
import java.util.List;

final class LoadingRunnable implements Runnable {
    final FileCategoryFragment fragment;
    
    LoadingRunnable(FileCategoryFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        // Created lazily and kept on the fragment, so later runs and other listeners reuse the
        // same manager and its figures.
        if (this.fragment.categoryState == null) {
            this.fragment.categoryState =
                    new CategoryManager(this.fragment.activity);
        }
        // This call sits outside the try, so its exceptions reach whoever runs this task.
        Cursor[] cursors = this.fragment.categoryState.queryAllCategories();
        try {
            this.fragment.fileDatabase.saveRecent(cursors);
            final Cursor recentCursor =
                    this.fragment.fileDatabase.queryRecent(15);
            // Views are touched only through runOnUiThread, so this task may run on any thread.
            // The cursor is closed once grouped.
            this.fragment.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    ArrayList<List<FileItem>> list =
                            LoadingRunnable.this.fragment.fileDatabase.groupByDate(recentCursor);
                    recentCursor.close();
                    // fileGroups is cleared and refilled in place, so the adapter keeps the same
                    // list object.
                    LoadingRunnable.this.fragment.fileGroups.clear();
                    LoadingRunnable.this.fragment.fileGroups.addAll(list);
                    LoadingRunnable.this.fragment.listAdapter.notifyDataSetChanged();
                }
            });
            // Set by a user refresh; message 300 reports completion, and clearing the flag keeps
            // later loads from reporting it again.
            if (this.fragment.scanning) {
                Message msg = new Message();
                msg.what = 300;
                this.fragment.delayHandler.sendMessage(msg);
                this.fragment.scanning = false;
            }
        } catch (Exception exception) {
            // An exception skips the completion message and leaves scanning true for the next
            // load.
            exception.printStackTrace();
        }
    }
}
