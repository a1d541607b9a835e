/*
 * Receiver for the fragment's REFRESH_RECENT_FILES and CATEGORY_FILE_CHANGE broadcasts; every
 * intent it gets triggers the fragment's startLoading.
 */
package com.kk.kkfilemanager.MainPage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FileChangeReceiver extends BroadcastReceiver {
   final FileCategoryFragment fragment;

   FileChangeReceiver(FileCategoryFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      this.fragment.startLoading();
   }
}
