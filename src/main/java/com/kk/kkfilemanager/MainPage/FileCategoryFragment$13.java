package com.kk.kkfilemanager.MainPage;

import android.os.Message;

import java.util.TimerTask;

final class FileCategoryFragment$13 extends TimerTask {
    final FileCategoryFragment this$0;
    
    FileCategoryFragment$13(FileCategoryFragment this$0) {
        super();
        this.this$0 = this$0;
    }
    
    @Override
    public final void run() {
        // Runs on the timer thread; message 1 moves the category refresh onto uiHandler.
        FileCategoryFragment.access$3300(this.this$0, false);
        FileCategoryFragment.access$3100(this.this$0, null);
        Message message = new Message();
        message.what = 1;
        this.this$0.uiHandler.sendMessage(message);
    }
}
