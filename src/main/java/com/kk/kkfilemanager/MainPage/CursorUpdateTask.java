/*
 * Runs on the UI thread after FileLoadTask: groups the cursor's rows by date through the
 * fragment's recent-file store, closes the cursor, then replaces the fragment's group list in
 * place and redraws the list.
 */
package com.kk.kkfilemanager.MainPage;

import android.database.Cursor;

import com.kk.kkfilemanager.FileItem;

import java.util.ArrayList;
import java.util.List;

final class CursorUpdateTask implements Runnable {
   final FileLoadTask task;
   final Cursor cursor;

   CursorUpdateTask(final FileLoadTask task, final Cursor cursor) {
      this.task = task;
      this.cursor = cursor;
   }

   @Override
   public final void run() {
      ArrayList<List<FileItem>> groups = this.task.fragment.fileDatabase.groupByDate(this.cursor);
      this.cursor.close();
      this.task.fragment.fileGroups.clear();
      this.task.fragment.fileGroups.addAll(groups);
      this.task.fragment.listAdapter.notifyDataSetChanged();
   }
}
