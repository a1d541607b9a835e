/*
 * Background job started by startRefresh: it queries every category, saves the results into the
 * recent-file store, and reads recent files back. Then it posts a CursorUpdateTask, sends message
 * 300 to delayHandler, and posts a UiUpdateRunnable to the main thread.
 */
package com.kk.kkfilemanager.MainPage;

import android.database.Cursor;

final class FileLoadTask implements Runnable {
   final FileCategoryFragment fragment;

   FileLoadTask(FileCategoryFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      if(this.fragment.categoryState == null) {
         this.fragment.categoryState = new CategoryManager(this.fragment.activity);
      }

      Cursor[] cursors = this.fragment.categoryState.queryAllCategories();
      this.fragment.fileDatabase.saveRecent(cursors);
      final Cursor cursor = this.fragment.fileDatabase.queryRecent(2);
      this.fragment.activity.runOnUiThread(new CursorUpdateTask(this, cursor));
      this.fragment.delayHandler.sendEmptyMessage(300);
      this.fragment.activity.runOnUiThread(new UiUpdateRunnable(this.fragment));
   }
}
