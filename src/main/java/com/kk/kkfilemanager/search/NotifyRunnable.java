package com.kk.kkfilemanager.search;

/**
 * Posted by refresh() so the adapter is notified on the UI thread.
 */
final class NotifyRunnable implements Runnable {
    final SearchResultFragment2 fragment;

    NotifyRunnable(SearchResultFragment2 f) {
        this.fragment = f;
    }

    @Override
    public final void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
