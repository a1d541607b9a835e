/*
 * Runnable that DocFragment.refresh posts to the UI thread to tell the adapter its data changed.
 */
package com.kk.kkfilemanager.Category.ZipDoc;

final class DocFragmentNotifier implements Runnable {
    final DocFragment fragment;

    DocFragmentNotifier(DocFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
