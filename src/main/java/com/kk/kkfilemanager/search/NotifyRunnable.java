/*
 * Tells the fragment's adapter that its data changed, so the list view redraws its rows.
 */
package com.kk.kkfilemanager.search;

final class NotifyRunnable implements Runnable {
    final SearchResultFragment fragment;

    NotifyRunnable(SearchResultFragment f) {
        this.fragment = f;
    }

    @Override
    public final void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
