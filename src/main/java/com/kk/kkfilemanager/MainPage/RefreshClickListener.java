/*
 * Refresh-button click handler: it starts an endless-looking spin on refreshButton, flags the load
 * as user-started and starts loading.
 */
package com.kk.kkfilemanager.MainPage;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.kk.kkfilemanager.R;

final class RefreshClickListener implements View.OnClickListener {
    final FileCategoryFragment fragment;
    
    RefreshClickListener(FileCategoryFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(View view) {
        com.d.a.b.a(this.fragment.activity, "click_browser_tab_feature_para", "recent_file_refresh");
        Animation animation = AnimationUtils.loadAnimation(this.fragment.activity, R.anim.image_rotate);
        // Keeps the last rotated frame once the animation ends.
        animation.setFillAfter(true);
        this.fragment.refreshButton.startAnimation(animation);
        // Set before startLoading so LoadingRunnable sees it and sends the completion message 300.
        this.fragment.scanning = true;
        this.fragment.startLoading();
    }
}
