package com.kk.kkfilemanager.MainPage;

import android.os.Message;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
    final FileCategoryFragment this$0;
    
    RefreshTimerTask(FileCategoryFragment this$0) {
        super();
        this.this$0 = this$0;
    }
    
    @Override
    public final void run() {
        // Runs on the timer thread; message 1 moves the category refresh onto uiHandler.
        this.this$0.dataLoaded = false;
        this.this$0.refreshTimer = null;
        Message message = new Message();
        message.what = 1;
        this.this$0.uiHandler.sendMessage(message);
    }
}
