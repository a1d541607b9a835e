/*
 * Steps AnalyzeActivity's internalRing toward 100 minus internalPercent by one unit per run, and
 * reposts itself on the ring every 10 ms until the two match.
 */
package com.kk.kkfilemanager;

/**
 * Moves the internal ring's progress one step per frame from its start value to the free percentage.
 */
final class InternalRingAnimator implements Runnable {
    final AnalyzeActivity activity;

    InternalRingAnimator(AnalyzeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.internalRingProgress == 100 - activity.internalPercent) {
            return;
        }
        // The step works from either side. From progress 0 with internalPercent 30, the target is
        // 70, which it reaches after 70 runs, about 700 ms.
        activity.internalRingProgress += activity.internalRingProgress > 100 - activity.internalPercent ? -1 : 1;
        activity.internalRing.setProgress(activity.internalRingProgress);
        activity.internalRing.postDelayed(this, 10L);
    }
}
