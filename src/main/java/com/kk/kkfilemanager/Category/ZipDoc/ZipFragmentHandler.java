/*
 * Applies a finished archive load on the handler's thread. Only message code 1 from
 * ZipFragmentLoader is handled; other codes are ignored.
 */
package com.kk.kkfilemanager.Category.ZipDoc;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileSorter;

import java.util.ArrayList;

final class ZipFragmentHandler extends Handler {
    final ZipFragment fragment;

    ZipFragmentHandler(ZipFragment fragment) {
    	this.fragment = fragment;
    }
    @SuppressWarnings("unchecked")
	@Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // loaded is set only when a list arrived; with a null payload the previous items
                // and flag both stay as they were.
                if (msg.obj != null) {
                    fragment.items.clear();
                    fragment.items.addAll((ArrayList<FileItem>) msg.obj);
                    fragment.loaded = true;
                }
                if (fragment.progressView != null)
                	fragment.progressView.setVisibility(View.GONE);
                // Each load is resorted by date before the adapter is notified, so a name or size
                // order chosen earlier is replaced.
                FileSorter.sortByDate(fragment.items, fragment.adapter);
				fragment.adapter.notifyDataSetChanged();

				 // With zero items the empty progress, text and image views are shown; otherwise
				 // they are hidden. Either branch acts only when all three views exist in the
				 // layout.
				 if (this.fragment.items.size() == 0) {
					    boolean isEmpty = true;
						View empty_progress = this.fragment.rootView
								.findViewById(R.id.empty_progress);
						View empty_text = this.fragment.rootView
								.findViewById(R.id.empty_text);
						View emptyImage = this.fragment.rootView
								.findViewById(R.id.empty_image);
						if (empty_progress != null && empty_text != null
								&& emptyImage != null) {
							empty_progress.setVisibility(isEmpty ? View.VISIBLE
									: View.GONE);
							empty_text.setVisibility(isEmpty ? View.VISIBLE
									: View.GONE);
							emptyImage.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
						}
					} else {
						boolean isEmpty = false;
						View empty_progress = this.fragment.rootView
								.findViewById(R.id.empty_progress);
						View empty_text = this.fragment.rootView
								.findViewById(R.id.empty_text);
						View emptyImage = this.fragment.rootView
								.findViewById(R.id.empty_image);
						if (empty_progress != null && empty_text != null
								&& emptyImage != null) {
							empty_progress.setVisibility(isEmpty ? View.VISIBLE
									: View.GONE);
							empty_text.setVisibility(isEmpty ? View.VISIBLE
									: View.GONE);
							emptyImage.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
						}
					}
                break;
        }
    }
}
