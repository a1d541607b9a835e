/*
 * Stand-in for an analytics service, which is not rebuilt here: it takes the calls the app makes
 * and sends nothing anywhere.
 */
package com.f.a;

import android.content.Context;

public class b {
    public static void a(boolean trackActivityDuration) {}
    public static void a(String page) {}
    public static void b(String page) {}
    public static void a(Context context) {}
    public static void b(Context context) {}
    public static void a(Context context, String event) {}
}
