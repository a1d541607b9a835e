/*
 * Stops the delete service and broadcasts a file-list change once the progress message for the
 * last selected file arrives.
 */
package com.kk.kkfilemanager.FileOperationHub.Service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class DeleteHandler extends Handler{
    DeleteHandler(DeleteService service) {
        this.service = service;
    }

    final DeleteService service;

    @Override
    public final void handleMessage(Message msg) {

        // what counts the files handled so far, so with three files only message 3 matches.
        if (msg.what == service.selectedFiles.size()) {
            service.stopSelf();

            // Send broadcast so the file list gets refreshed.
            Intent newIntent = new Intent("android.intent.action.FILE_LIST_CHANGED");
            service.appContext.sendBroadcast(newIntent);
        }
    }
}
