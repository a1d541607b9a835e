/*
 * Removes media files from storage. trackDeletion copies the targets into the shared items list
 * and starts a LockedTask that runs a DeletePass under that list's lock. The pass deletes each
 * file, notes whether any was recently modified, marks the helper loaded and calls
 * onDeletionFinished, which may broadcast a recent-files refresh and empties the list. renameFile
 * is separate and works on one item on the calling thread.
 */
package com.kk.kkfilemanager.Category.MultiMedia.actions;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Deletes and renames the files behind media-screen items. Deletion runs off the UI thread over a
 * copy of the given items, holding the lock on that list for the whole pass.
 */
final class MediaFileHelper {
    /**
     * Shared between the calling thread and the background pass; every pass over it runs with this
     * list's monitor held.
     */
    final ArrayList<FileItem> items = new ArrayList<FileItem>();
    /**
     * Becomes true once any deleted item is recent; nothing here sets it back to false.
     */
    boolean hasRecent;
    boolean loaded;
    private final Context context;

    MediaFileHelper(Context context) {
        this.context = context;
    }

    /** Takes over the items and deletes their files in the background. */
    final void trackDeletion(ArrayList<FileItem> targets) {
        // Copying means later changes to the caller's targets list do not reach the pending pass.
        // The lock makes this wait while a pass is still running.
        synchronized (this.items) {
            this.items.clear();
            this.items.addAll(targets);
        }
        // The pass runs on a background thread, so this returns before any file is deleted.
        new LockedTask(this, new DeletePass(this)).execute();
    }

    /** Deletes the item's file. */
    final void deleteFile(FileItem item) {
        // Items with no path are passed over.
        if (item.path != null) {
            new File(item.path).delete();
        }
    }

    /** A pass is over: the home page's recent list is told when a recent file went, then the list is emptied. */
    final void onDeletionFinished() {
        // Reached from DeletePass, so this runs on the background thread with the items lock held.
        // The broadcast is sent only when a context was given.
        if (this.hasRecent && this.context != null) {
            this.context.sendBroadcast(new Intent("REFRESH_RECENT_FILES"));
        }
        // Leaves the list empty, ready for the next trackDeletion.
        this.items.clear();
    }

    /** Renames the item's file within its folder; false when the name is taken or the rename fails. */
    static boolean renameFile(FileItem item, String newName) {
        if (item == null || item.path == null || newName == null) {
            return false;
        }
        File file = new File(item.path);
        // The target stays in the same folder, so newName is a bare name: /sdcard/a.mp3 with b.mp3
        // targets /sdcard/b.mp3.
        File target = new File(FileUtil.joinPath(file.getParent(), newName));
        // An existing target returns false before renameTo is tried, so no file is overwritten.
        return !target.exists() && file.renameTo(target);
    }

    /**
     * Runs the given action off the calling thread while holding the lock on the helper's items list.
     */
    static final class LockedTask extends AsyncTask {
        final MediaFileHelper helper;
        final Runnable action;

        LockedTask(MediaFileHelper helper, Runnable action) {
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

    static final class DeletePass implements Runnable {
        final MediaFileHelper helper;

        DeletePass(MediaFileHelper helper) {
            this.helper = helper;
        }

        @Override
        public final void run() {
            // The cutoff is 1,296,000 ms (21.6 minutes) before now, and it is compared against each
            // item's lastModified.
            long cutoff = (System.currentTimeMillis() - 1296000);
            // Runs inside LockedTask's synchronized block, so trackDeletion cannot refill the list
            // during the pass.
            Iterator iterator = this.helper.items.iterator();
            while(iterator.hasNext()) {
                Object item = iterator.next();
                // Null entries are skipped, so they neither count as recent nor reach deleteFile.
                if(((FileItem)item) == null) {
                    continue;
                }

                if(((FileItem)item).lastModified > cutoff) {
                    // This only ever sets the flag to true. An earlier true value survives a pass that
                    // finds nothing recent.
                    this.helper.hasRecent = true;
                }

                this.helper.deleteFile(((FileItem)item));
            }

            // Set before the callback so that onDeletionFinished already sees loaded as true.
            this.helper.loaded = true;
            this.helper.onDeletionFinished();
        }
    }
}
