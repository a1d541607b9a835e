/*
 * Caches the views of one transfer row and the SendTask bound to it, so SendingListFragment can
 * update a visible row directly from progress callbacks.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Component;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;

final class TransferItemHolder {

    final SendingListFragment fragment;

    public ProgressBar progressBar;
    public TextView infoText;
    public TextView percentText;
    public TextView sizeText;
    public ImageView icon;

    /**
     * Rebound by TransferListAdapter.getView; findItemView compares its id to locate a row.
     */
    public SendTask item;

    TransferItemHolder(SendingListFragment sendingListFragment) {
        this.fragment = sendingListFragment;
    }
}
