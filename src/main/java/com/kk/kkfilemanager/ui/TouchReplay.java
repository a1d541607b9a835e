/*
 * Holds one pending MotionEvent. run passes it to layout.replayTouch, then recycles it and clears
 * the field, so running again without a new event does nothing.
 */
package com.kk.kkfilemanager.ui;

import android.view.MotionEvent;

/**
 * Hands a held-back up event on to RevealLayout's children once the reveal has started.
 */
final class TouchReplay implements Runnable {
    final RevealLayout layout;
    public MotionEvent event;

    TouchReplay(RevealLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        if (event != null) {
            layout.replayTouch(event);
            event.recycle();
            event = null;
        }
    }
}
