package com.kk.kkfilemanager.Favorite;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 comes once the favourites are loaded: the loading view goes and the "no data" views
 * show when the list is empty.
 */
final class FavoriteHandler extends Handler {
	private final FavoriteFragment fragment;

	FavoriteHandler(FavoriteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			fragment.hideEmptyView();
			FavoriteFragment.setEmptyState(fragment, fragment.favorites.isEmpty());
		}
	}
}
