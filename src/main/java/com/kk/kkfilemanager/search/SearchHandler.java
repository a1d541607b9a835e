/*
 * Receives the message SearchRunnable sends when a search finishes and publishes the results on
 * this handler's thread. Message 1 copies fragment.hits into results and displayedResults,
 * refreshes the adapter, scrolls to the top and toggles the empty-state views; 0 and any other
 * value are ignored.
 */
package com.kk.kkfilemanager.search;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.kk.kkfilemanager.FileItem;

final class SearchHandler extends Handler {
    final SearchResultFragment fragment;

    SearchHandler(SearchResultFragment f) {
        this.fragment = f;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
            default:
                break;
            case 1:
                // Runs only while a progress dialog exists; nulling it here means a second message
                // 1 changes nothing.
                if (fragment.progressDialog != null) {
                    fragment.progressDialog.dismiss();
                    fragment.progressDialog = null;
                    fragment.searching = false;
                    fragment.results.clear();
                    fragment.results.addAll(fragment.hits);
                    fragment.displayedResults.clear();
                    for (FileItem item : fragment.results) {
                        fragment.displayedResults.add(item);
                    }
                    fragment.adapter.notifyDataSetChanged();
                    fragment.listView.setSelection(0);
                    if (fragment.results.size() > 0) {
                        fragment.emptyView.setVisibility(View.GONE);
                        fragment.emptyImage.setVisibility(View.GONE);
                    } else {
                        fragment.emptyView.setVisibility(View.VISIBLE);
                        fragment.emptyImage.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }
}
