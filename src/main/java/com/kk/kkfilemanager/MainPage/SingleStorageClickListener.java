/*
 * Click handler of a FileCategoryFragment view that opens the storage analysis screen with cardId
 * 0, sets the enter animation, then makes the com.d.a.b.a call with an event name and "analyze";
 * it matches BothStoragesClickListener.
 */
package com.kk.kkfilemanager.MainPage;

import android.content.Intent;
import android.view.View;

import com.kk.kkfilemanager.AnalyzeActivity;
import com.kk.kkfilemanager.R;

final class SingleStorageClickListener implements View.OnClickListener {
    /**
     * Its activity is the intent's context and starts the screen.
     */
    final FileCategoryFragment fragment;
    
    SingleStorageClickListener(FileCategoryFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(View view) {
        // Same as the other analyze click: AnalyzeActivity with cardId 0, and the transition set
        // right after startActivity.
        Intent intent = new Intent();
        intent.putExtra("cardId", 0);
        intent.setClass(this.fragment.activity, AnalyzeActivity.class);
        this.fragment.activity.startActivity(intent);
        this.fragment.activity.overridePendingTransition(R.anim.tabpager_page_show, android.R.anim.fade_out);
        com.d.a.b.a(this.fragment.activity, "click_browser_tab_feature_para", "analyze");
    }
}
