/*
 * Handler on the looper of the thread that builds it. It answers LoadingRunnable's
 * refresh-finished message 300 by spinning refreshButton again and showing a refresh-completed
 * toast.
 */
package com.kk.kkfilemanager.MainPage;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.kk.kkfilemanager.R;

final class DelayHandler extends Handler {
    final FileCategoryFragment fragment;
    
    DelayHandler(FileCategoryFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 300:
                Animation animation = AnimationUtils.loadAnimation(this.fragment.activity, R.anim.image_rotate);
                // One repeat plays the rotation twice in all.
                animation.setRepeatCount(1);
                this.fragment.refreshButton.startAnimation(animation);
                Toast.makeText(this.fragment.activity, R.string.refresh_completed, Toast.LENGTH_SHORT).show();
        }
        // Codes other than 300 get only the base Handler handling.
        super.handleMessage(message);
    }
}
