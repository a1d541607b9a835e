/*
 * Clears the fragment's searching flag when the dialog it listens to closes; either branch leaves
 * the flag false.
 */
package com.kk.kkfilemanager.search;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
    final SearchResultFragment fragment;

    DismissListener(SearchResultFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (fragment.searching) {
            fragment.searching = !fragment.searching;
        }
    }
}
