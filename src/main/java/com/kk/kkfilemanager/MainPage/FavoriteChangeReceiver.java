/*
 * Receiver held by a FileCategoryFragment that redraws the tile counts when favourites change.
 */
package com.kk.kkfilemanager.MainPage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The favourites changed: the tile counts are shown again with the new favourite count.
 */
final class FavoriteChangeReceiver extends BroadcastReceiver {
   final FileCategoryFragment fragment;

   FavoriteChangeReceiver(FileCategoryFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      // categoryState stays null until a load, such as LoadingRunnable's first run, creates it; a
      // broadcast before that is dropped.
      if (this.fragment.categoryState != null) {
         this.fragment.updateCategoryCounts();
      }
   }
}
