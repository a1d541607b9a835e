/*
 * Caches the views of one transfer row together with the task currently bound to it, so an adapter
 * can reuse the row without repeating the view lookups.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Component;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;

public final class SendingItemHolder {

    final Activity activity;
    public ProgressBar progressBar;
    public TextView infoText;
    public TextView percentText;
    public TextView sizeText;
    public ImageView icon;

    /**
     * Replaced each time the row is rebound to another position.
     */
    public SendTask item;

    SendingItemHolder(Activity sendingActivity) {
        activity = sendingActivity;
    }
}
