/*
 * Hides the fragment's empty view on the UI thread when loadApps posts message 1; other codes get
 * Handler's default handling.
 */
package com.kk.kkfilemanager.Category.apk.appinfo;

import android.os.Handler;
import android.os.Message;

public final class AppFragmentHandler extends Handler
{
    final AppFragment fragment;

    public AppFragmentHandler(AppFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) 
    {
        if(msg.what == 1)
            fragment.setEmptyViewVisible(false);
        super.handleMessage(msg);
    }
}
