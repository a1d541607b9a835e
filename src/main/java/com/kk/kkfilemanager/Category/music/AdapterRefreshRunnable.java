/*
 * Redraws the fragment's list rows; MusicFragment.refresh posts it to the UI thread, where adapter
 * calls must run.
 */
package com.kk.kkfilemanager.Category.music;

final class AdapterRefreshRunnable implements Runnable {

    final MusicFragment fragment;

    AdapterRefreshRunnable(final MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.adapter.notifyDataSetChanged();
    }

}
