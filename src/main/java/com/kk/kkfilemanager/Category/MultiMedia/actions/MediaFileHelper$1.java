package com.kk.kkfilemanager.Category.MultiMedia.actions;

import android.os.AsyncTask;

/**
 * Runs the given action off the calling thread while holding the lock on the helper's items list.
 */
final class MediaFileHelper$1 extends AsyncTask {
    final MediaFileHelper helper;
    final Runnable action;

    MediaFileHelper$1(MediaFileHelper helper, Runnable action) {
        this.helper = helper;
        this.action = action;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Holding the items lock keeps the action's whole pass over the list apart from other code
        // that also locks on it.
        synchronized(this.helper.items) {
            this.action.run();
            return null;
        }
    }
}
