package com.kk.kkfilemanager.MainPage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FileChangeReceiver extends BroadcastReceiver {
   final FileCategoryFragment fragment;

   private FileChangeReceiver(FileCategoryFragment fragment) {
      this.fragment = fragment;
   }

   FileChangeReceiver(FileCategoryFragment fragment, byte unused) {
      this(fragment);
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      this.fragment.startLoading();
   }
}
