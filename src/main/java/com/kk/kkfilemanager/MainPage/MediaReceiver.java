/*
 * Receiver held by a FileCategoryFragment that passes every storage broadcast to scheduleRefresh
 * without looking at its action.
 */
package com.kk.kkfilemanager.MainPage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Storage mounted, unmounted or scanned: the home figures are reloaded once the burst is over.
 */
final class MediaReceiver extends BroadcastReceiver {
   final FileCategoryFragment fragment;

   MediaReceiver(FileCategoryFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      this.fragment.scheduleRefresh();
   }
}
