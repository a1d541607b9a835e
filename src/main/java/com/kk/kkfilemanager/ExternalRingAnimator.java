package com.kk.kkfilemanager;

/**
 * Moves the external ring's progress one step per frame from its start value to the free percentage.
 */
final class ExternalRingAnimator implements Runnable {
    final AnalyzeActivity activity;

    ExternalRingAnimator(AnalyzeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.externalRingProgress == 100 - activity.externalPercent) {
            return;
        }
        activity.externalRingProgress += activity.externalRingProgress > 100 - activity.externalPercent ? -1 : 1;
        activity.externalRing.setProgress(activity.externalRingProgress);
        activity.externalRing.postDelayed(this, 10L);
    }
}
