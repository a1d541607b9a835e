/*
 * Colours the status bar of an activity's window on Lollipop and later. setTintEnabled(true) must
 * come before setTintResource, which otherwise does nothing. setTintEnabled switches the window
 * from a translucent status bar to one whose background the app draws. setTintResource resolves a
 * resource either as a colour value or as a colour drawable.
 */
package com.kk.kkfilemanager;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

/**
 * Tints the status bar of a screen with a colour (or colour drawable) resource.
 */
public class ActionBarHelper {
    private final Activity activity;
    private boolean tintEnabled;

    public ActionBarHelper(Activity activity) {
        this.activity = activity;
    }

    public void setTintEnabled(boolean enabled) {
        tintEnabled = enabled;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            if (enabled) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
    }

    public void setTintResource(int resId) {
        // Without tint enabled, or below API 21 where setStatusBarColor does not exist, the call
        // is ignored.
        if (!tintEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        TypedValue value = new TypedValue();
        activity.getResources().getValue(resId, value, true);
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            activity.getWindow().setStatusBarColor(value.data);
        } else if (value.string != null && value.string.toString().startsWith("res/")) {
            Drawable drawable = activity.getResources().getDrawable(resId);
            if (drawable instanceof ColorDrawable) {
                activity.getWindow().setStatusBarColor(((ColorDrawable) drawable).getColor());
            }
        }
    }
}
