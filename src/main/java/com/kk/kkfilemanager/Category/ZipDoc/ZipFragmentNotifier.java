/*
 * Runnable that ZipFragment.refresh posts to the UI thread to tell the adapter its data changed.
 */
package com.kk.kkfilemanager.Category.ZipDoc;

final class ZipFragmentNotifier implements Runnable {
    final ZipFragment fragment;

    ZipFragmentNotifier(ZipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
