package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

/**
 * Told whether anything is selected after the selection changes.
 */
public interface SelectionCallback {
    public void onSelectionChanged(boolean anySelected);
}
