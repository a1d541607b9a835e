/*
 * Touch listener that feeds every MotionEvent to the fragment's gestureDetector without consuming
 * it.
 */
package com.kk.kkfilemanager.MainPage;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {
    final FileCategoryFragment fragment;
    
    TouchListener(FileCategoryFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Every touch goes to the gesture detector, but returning false lets the view handle it
        // normally too.
        this.fragment.gestureDetector.onTouchEvent(event);
        return false;
    }
}
