/*
 * Lets a holder of selected items be told to drop its current selection.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.callback;

public interface Resettable {

    /**
     * clear selection list
     */
    public abstract void clearSelection();

}
