package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

/**
 * Told of each selection change: true when an item was selected, false when one was deselected.
 */
public interface SelectionCallback {
    public void onSelectionChanged(boolean increase);
}
