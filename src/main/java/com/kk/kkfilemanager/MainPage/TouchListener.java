package com.kk.kkfilemanager.MainPage;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {
    final FileCategoryFragment this$0;
    
    TouchListener(FileCategoryFragment this$0) {
        super();
        this.this$0 = this$0;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Every touch goes to the gesture detector, but returning false lets the view handle it
        // normally too.
        this.this$0.gestureDetector.onTouchEvent(event);
        return false;
    }
}
