/*
 * Callbacks that FileOperator fires when an operation ends or a path changes.
 */
package com.kk.kkfilemanager;

public interface FileOperationListener {
    void onOperationFinished();

    void onPathChanged(String path);
}
