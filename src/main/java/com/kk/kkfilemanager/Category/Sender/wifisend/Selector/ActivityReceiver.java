/*
 * Broadcast receiver bound to one SelectorActivity. On any intent it receives, it clears that
 * activity's selection, but only when at least one item is selected.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ActivityReceiver extends BroadcastReceiver {

    final SelectorActivity activity;

    ActivityReceiver(SelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (activity.selectedCount > 0
                ) {
            activity.clearSelection();
        }
    }
}
