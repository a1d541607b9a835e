/*
 * Stand-in for an analytics service, which is not rebuilt here: it takes the calls the app makes
 * and sends nothing anywhere.
 */
package com.stats.agent;

import android.content.Context;

public class StatsAgent {
    public static void onEvent(Context context, String event, String value) {}
    public static void onPageStart(String page) {}
    public static void onPageEnd(String page) {}
    public static void onResume(Context context) {}
    public static void onPause(Context context) {}
}
