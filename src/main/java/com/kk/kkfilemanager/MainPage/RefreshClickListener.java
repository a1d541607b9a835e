package com.kk.kkfilemanager.MainPage;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.kk.kkfilemanager.R;

final class RefreshClickListener implements View.OnClickListener {
    final FileCategoryFragment this$0;
    
    RefreshClickListener(FileCategoryFragment this$0) {
        super();
        this.this$0 = this$0;
    }
    
    @Override
    public final void onClick(View view) {
        com.d.a.b.a(this.this$0.activity, "click_browser_tab_feature_para", "recent_file_refresh");
        Animation animation = AnimationUtils.loadAnimation(this.this$0.activity, R.anim.image_rotate);
        animation.setFillAfter(true);
        this.this$0.refreshButton.startAnimation(animation);
        this.this$0.scanning = true;
        this.this$0.startLoading();
    }
}
