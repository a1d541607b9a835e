/*
 * Stand-in for an analytics service, which is not rebuilt here: it takes the calls the app makes
 * and sends nothing anywhere.
 */
package com.kk.kkfilemanager;

import android.app.Activity;

public class Tracker {
    private static final Tracker instance = new Tracker();

    public static Tracker getInstance() {
        return instance;
    }

    public void track(String page, Activity activity) {}
}
