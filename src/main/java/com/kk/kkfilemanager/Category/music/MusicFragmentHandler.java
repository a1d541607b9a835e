/*
 * Takes the list built by LoadMusicRunnable, on the looper the handler was created on, and applies
 * it to MusicFragment. It replaces the items, sorts them by date, refreshes the adapter and
 * toggles the empty-state views.
 */
package com.kk.kkfilemanager.Category.music;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileSorter;

import java.util.ArrayList;

final class MusicFragmentHandler extends Handler {

    final MusicFragment fragment;

    MusicFragmentHandler(final MusicFragment fragment) {
        super();
        this.fragment = fragment;
    }

    // Shows the loaded music list, or the empty views when nothing was found.
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // A null payload keeps the previous items and hasItems. The list is copied into
                // the fragment's own ArrayList so the adapter's reference stays valid.
                if (msg.obj != null) {
                    fragment.items.clear();
                    fragment.items.addAll((ArrayList<FileItem>) msg.obj);
                    fragment.hasItems = true;
                }
                fragment.hideLoadingView();
                // The media store already returned date-descending order; this reorders by
                // FileSorter's date rule, so the order shown follows FileSorter.
                FileSorter.sortByDate(fragment.items, fragment.adapter);
                fragment.adapter.notifyDataSetChanged();

                // With no items, all three empty-state views are shown, including
                // layout_no_sdcard; otherwise all three are hidden. If any of them is missing from
                // the layout, none is changed.
                if (fragment.items.size() == 0) {
                    boolean showEmpty = true;
                    View emptyViewLayout = fragment.rootView.findViewById(R.id.layout_category_empty_view);
                    View emptyText = fragment.rootView.findViewById(R.id.category_empty_text);
                    View noSdcardLayout = fragment.rootView.findViewById(R.id.layout_no_sdcard);
                    if (emptyViewLayout != null && emptyText != null && noSdcardLayout != null) {
                        emptyViewLayout.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
                        emptyText.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
                        noSdcardLayout.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
                    }
                } else {
                    boolean showList = true;
                    View emptyViewLayout = fragment.rootView.findViewById(R.id.layout_category_empty_view);
                    View emptyText = fragment.rootView.findViewById(R.id.category_empty_text);
                    View noSdcardLayout = fragment.rootView.findViewById(R.id.layout_no_sdcard);
                    if (emptyViewLayout != null && emptyText != null && noSdcardLayout != null) {
                        emptyViewLayout.setVisibility(showList ? View.GONE : View.VISIBLE);
                        emptyText.setVisibility(showList ? View.GONE : View.VISIBLE);
                        noSdcardLayout.setVisibility(showList ? View.GONE : View.VISIBLE);
                    }
                }

        }

    }
}
