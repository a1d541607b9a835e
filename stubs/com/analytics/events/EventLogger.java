/*
 * Stand-in for an analytics service, which is not rebuilt here: it takes the calls the app makes
 * and sends nothing anywhere.
 */
package com.analytics.events;

import android.content.Context;

public class EventLogger {
    public static void logEvent(Context context, String event, String value) {}
}
