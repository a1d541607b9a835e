/*
 * Stand-in for an analytics service, which is not rebuilt here: it takes the calls the app makes
 * and sends nothing anywhere.
 */
package com.e.a;

import android.content.Context;

public class b {
    public static void a(Context context) {}
    public static void b(Context context) {}
}
