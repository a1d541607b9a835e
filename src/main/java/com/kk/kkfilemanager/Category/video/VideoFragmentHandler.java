/*
 * Updates the video fragment's views once a load has finished. On the fragment's message code it
 * hides the loading view, then shows the three empty-state views when the adapter has no items and
 * hides them otherwise. It reads the fragment's package-visible fields directly, so emptyView's
 * owner, rootView and adapter must be set before the message arrives.
 */
package com.kk.kkfilemanager.Category.video;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.kk.kkfilemanager.R;

final class VideoFragmentHandler extends Handler {
    final VideoFragment fragment;

    VideoFragmentHandler(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Messages with any other code are ignored.
        if(msg.what == this.fragment.messageWhat) {
            if(this.fragment.emptyView != null) {
                this.fragment.emptyView.setVisibility(View.GONE);
            }

            // The two branches look up the same three views and differ only in the visibility they
            // set.
            if(this.fragment.adapter.isEmpty()) {
                View emptyImages = this.fragment.rootView.findViewById(R.id.message_area);
                View emptyAlbums = this.fragment.rootView.findViewById(R.id.message_layout);
                View videoHint = this.fragment.rootView.findViewById(R.id.video_hint);
                // All three views must exist; if the layout lacks any one of them, none is
                // changed.
                if(emptyImages != null && emptyAlbums != null && videoHint != null) {
                    emptyImages.setVisibility(View.VISIBLE);
                    emptyAlbums.setVisibility(View.VISIBLE);
                    videoHint.setVisibility(View.VISIBLE);
                }
            } else {
                View emptyImages = this.fragment.rootView.findViewById(R.id.message_area);
                View emptyAlbums = this.fragment.rootView.findViewById(R.id.message_layout);
                View videoHint = this.fragment.rootView.findViewById(R.id.video_hint);
                if(emptyImages != null && emptyAlbums != null && videoHint != null) {
                    emptyImages.setVisibility(View.GONE);
                    emptyAlbums.setVisibility(View.GONE);
                    videoHint.setVisibility(View.GONE);
                }
            }
        }

    }
}
