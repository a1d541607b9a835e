/*
 * Supplies the current selection converted into send tasks for transfer.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.callback;

import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;

import java.util.Collection;

public interface SelectionProvider {

    /**
     * 变成send task返回
     */
    public abstract Collection<SendTask> getSelectedItems();

}
