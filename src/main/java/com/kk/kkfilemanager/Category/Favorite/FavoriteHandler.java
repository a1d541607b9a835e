/*
 * Updates FavoriteFragment's empty-state views after a load. On message 1 it hides emptyView, then
 * shows the book image, text and hint when the list is empty and hides them otherwise. Any other
 * message is ignored.
 */
package com.kk.kkfilemanager.Category.Favorite;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.kk.kkfilemanager.R;

public final class FavoriteHandler extends Handler {
	
	final FavoriteFragment fragment;
	
	public FavoriteHandler(FavoriteFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		case 1:
			// emptyView is hidden whether or not the list is empty.
			if(this.fragment.emptyView != null) {
				this.fragment.emptyView.setVisibility(View.GONE);
			}
			
			// favoriteList and rootView must already be set, which onCreateView does before the
			// load starts.
			if(this.fragment.favoriteList.isEmpty()) {
				int visible = View.VISIBLE;
				View bookImage = this.fragment.rootView.findViewById(R.id.empty_book_image);
				View emptyText = this.fragment.rootView.findViewById(R.id.empty_text);
				View emptyHint = this.fragment.rootView.findViewById(R.id.empty_hint);

				// All three views must be found; if any one is missing, none of them changes.
				if((bookImage != null) && (emptyText != null) && (emptyHint != null)) {
					bookImage.setVisibility(visible);
					emptyText.setVisibility(visible);
					emptyHint.setVisibility(visible);
				}
			} else {
				int visible = View.GONE;
				View bookImage = this.fragment.rootView.findViewById(R.id.empty_book_image);
				View emptyText = this.fragment.rootView.findViewById(R.id.empty_text);
				View emptyHint = this.fragment.rootView.findViewById(R.id.empty_hint);
				
				if((bookImage != null) && (emptyText != null) && (emptyHint != null)) {
					bookImage.setVisibility(visible);
					emptyText.setVisibility(visible);
					emptyHint.setVisibility(visible);
				}
			}
			break;

		default:
		}
	}
}
