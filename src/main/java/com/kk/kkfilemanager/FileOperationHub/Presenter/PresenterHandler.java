/*
 * Runs on the looper of the thread that built it and turns the copy workers' progress messages
 * into the finish dialog. A message ends the batch only when its what equals the number of paths
 * to copy. It then dismisses the progress dialog and shows the finish dialog, whose positive
 * button finishes the activity, and drops any messages still queued.
 */
package com.kk.kkfilemanager.FileOperationHub.Presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.kk.kkfilemanager.R;

/**
 * Shows the completion dialog once every file has been processed.
 */
final class PresenterHandler extends Handler {
    final FileOperationPresenter presenter;
    
    PresenterHandler(FileOperationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == presenter.copyPaths.size()) {
            presenter.dismissProgress();
            View view = LayoutInflater.from(presenter.context).inflate(R.layout.dialog_copy_mode_finish, null);
            new AlertDialog.Builder(presenter.context)
                .setView(view)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        ((Activity)presenter.context).finish();
                    }
                }).show();
            removeCallbacksAndMessages(null);
        }
    }
}
