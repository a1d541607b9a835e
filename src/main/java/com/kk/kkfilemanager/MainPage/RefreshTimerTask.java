/*
 * TimerTask that marks the fragment's data as stale, drops its timer reference and sends message 1
 * to uiHandler.
 */
package com.kk.kkfilemanager.MainPage;

import android.os.Message;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
    final FileCategoryFragment fragment;
    
    RefreshTimerTask(FileCategoryFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        // Runs on the timer thread; message 1 moves the category refresh onto uiHandler.
        this.fragment.dataLoaded = false;
        // Clears the fragment's reference to the timer that just fired.
        this.fragment.refreshTimer = null;
        Message message = new Message();
        message.what = 1;
        this.fragment.uiHandler.sendMessage(message);
    }
}
