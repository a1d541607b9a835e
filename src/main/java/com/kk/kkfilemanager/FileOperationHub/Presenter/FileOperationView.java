package com.kk.kkfilemanager.FileOperationHub.Presenter;

import android.view.View;

/**
 * Interface represents the view that the presenter will interact with
 */
public interface FileOperationView {
    /**
     * @see {@link View#findViewById(int id)}
     */
    View findView(int id);
    
    /**
     * Close our view
     */
    void close();
}
