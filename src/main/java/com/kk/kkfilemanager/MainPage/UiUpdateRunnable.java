/*
 * Posted to the UI thread to tell the recent-files adapter its data changed.
 */
package com.kk.kkfilemanager.MainPage;

final class UiUpdateRunnable implements Runnable {
    final FileCategoryFragment fragment;
    
    UiUpdateRunnable(FileCategoryFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        // Touches the adapter, so it must run on the UI thread.
        this.fragment.listAdapter.notifyDataSetChanged();
    }
}
