/*
 * Runs one search: it calls fragment.searchDirectory with the stored path and keyword on whatever
 * thread runs this, then sends message 1 so the fragment's handler publishes the hits.
 */
package com.kk.kkfilemanager.search;

import android.os.Message;

final class SearchRunnable implements Runnable {
    final SearchResultFragment fragment;
    final String path;
    final String keyword;

    SearchRunnable(SearchResultFragment f, String path, String keyword) {
        this.fragment = f;
        this.path = path;
        this.keyword = keyword;
    }

    @Override
    public final void run() {
        fragment.searchDirectory(this.path, this.keyword);
        Message message = new Message();
        message.what = 1;
        fragment.handler.sendMessage(message);
    }
}
