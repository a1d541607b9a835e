/*
 * Stand-in for an analytics service, which is not rebuilt here: it takes the calls the app makes
 * and sends nothing anywhere.
 */
package com.tracking.agent;

import android.content.Context;

public class EventAgent {
    public static void onEvent(Context context, String event, String value) {}
    public static void onPageStart(String page) {}
    public static void onPageEnd(String page) {}
}
