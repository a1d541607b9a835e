/*
 * Runs on the main thread and ticks off scan stages: message 1 marks group 1 as scanned, and
 * message 2, sent by ScanTask when its file scans end, marks groups 0 and 2. After each message
 * the flags go to markGroupsVisible. Once all three are set, the header text grows and the button
 * takes its clean label.
 */
package com.kk.kkfilemanager.Category.Cleaner;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.kk.kkfilemanager.R;

public final class CleanerHandler extends Handler {
    final CleanerActivity activity;

    public CleanerHandler(CleanerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.groupChecked[1] = true;
        } else if (msg.what == 2) {
            activity.groupChecked[2] = true;
            activity.groupChecked[0] = true;
        }
        activity.markGroupsVisible(activity.groupChecked);
        if (activity.groupChecked[0] && activity.groupChecked[1] && activity.groupChecked[2]) {
            activity.sizeText.setTextSize(48);
            activity.cleanButton.setText(activity.getResources().getString(R.string.cleaner_cleaner_button_text));
            // A non-null adapter skips this block, so an existing result list is not rebuilt when
            // more messages arrive.
            if (activity.adapter == null) {
                activity.updateSelectUI(false);
                activity.initResultList();
                activity.groupList.setVisibility(View.GONE);
            }
        }
        super.handleMessage(msg);
    }
}
