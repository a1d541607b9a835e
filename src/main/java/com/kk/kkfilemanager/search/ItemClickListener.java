/*
 * Handles taps on search results by looking up the FileItem at the tapped position in
 * fragment.results.
 */
package com.kk.kkfilemanager.search;

import android.view.View;
import android.widget.AdapterView;

import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.FileOpener;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final SearchResultFragment fragment;

    ItemClickListener(SearchResultFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View v, int position, long arg3) {
        FileItem item = fragment.results.get(position);
        // A folder opens inside the activity by showing its path and switching to page 1; any
        // other item goes to FileOpener, and its exceptions are caught so a failed open leaves the
        // list as it was.
        if (item.isDirectory) {
            ((SearchFragmentActivity) fragment.activity).showPath(item.path);
            ((SearchFragmentActivity) fragment.activity).setPage(1);
        } else {
            try {
                FileOpener.openFile(fragment.activity, item.path);
            } catch (Exception e) {
                new StringBuilder("fail to view file: ").append(e.toString());
            }
        }
    }
}
