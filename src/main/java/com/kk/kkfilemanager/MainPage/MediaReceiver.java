package com.kk.kkfilemanager.MainPage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Storage mounted, unmounted or scanned: the home figures are reloaded once the burst is over.
 */
final class MediaReceiver extends BroadcastReceiver {
   final FileCategoryFragment fragment;

   private MediaReceiver(FileCategoryFragment fragment) {
      this.fragment = fragment;
   }

   MediaReceiver(FileCategoryFragment fragment, byte unused) {
      this(fragment);
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      this.fragment.scheduleRefresh();
   }
}
