package com.kk.kkfilemanager.MainPage;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.kk.kkfilemanager.R;

final class DelayHandler extends Handler {
    final FileCategoryFragment this$0;
    
    DelayHandler(FileCategoryFragment this$0) {
        super();
        this.this$0 = this$0;
    }
    
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 300:
                Animation animation = AnimationUtils.loadAnimation(this.this$0.activity, R.anim.image_rotate);
                animation.setRepeatCount(1);
                this.this$0.refreshButton.startAnimation(animation);
                Toast.makeText(this.this$0.activity, R.string.refresh_completed, 0).show();
        }
        super.handleMessage(message);
    }
}
