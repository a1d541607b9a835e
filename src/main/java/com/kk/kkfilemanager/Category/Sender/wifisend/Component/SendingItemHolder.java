package com.kk.kkfilemanager.Category.Sender.wifisend.Component;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;

/**
 * Row tag for SendingListAdapter. item points at the task the row was last bound to.
 */
final class SendingItemHolder {

    final SendingActivity activity;
    public ProgressBar progressBar;
    public TextView infoText;
    public TextView percentText;
    public TextView sizeText;
    public ImageView icon;

    public SendTask item;

    SendingItemHolder(SendingActivity sendingActivity) {
        activity = sendingActivity;
    }
}
