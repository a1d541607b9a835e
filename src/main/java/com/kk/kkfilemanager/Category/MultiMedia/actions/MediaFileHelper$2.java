package com.kk.kkfilemanager.Category.MultiMedia.actions;

import com.kk.kkfilemanager.FileItem;

import java.util.Iterator;

final class MediaFileHelper$2 implements Runnable {
    final MediaFileHelper helper;

    MediaFileHelper$2(MediaFileHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        // The cutoff is 1,296,000 ms (21.6 minutes) before now, and it is compared against each
        // item's modifiedTime.
        long cutoff = (System.currentTimeMillis() - 1296000);
        Iterator iterator = this.helper.items.iterator();
        while(iterator.hasNext()) {
            Object item = iterator.next();
            // Null entries are skipped, so they neither count as recent nor reach processItem.
            if(((FileItem)item) == null) {
                continue;
            }

            if(((FileItem)item).modifiedTime > cutoff) {
                // This only ever sets the flag to true. An earlier true value survives a pass that
                // finds nothing recent.
                this.helper.hasRecent = true;
            }

            this.helper.processItem(((FileItem)item));
        }

        // Set before the callback so that onScanFinished already sees loaded as true.
        this.helper.loaded = true;
        this.helper.onScanFinished();
    }
}
