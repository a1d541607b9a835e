package com.kk.kkfilemanager.Category.Encrypt.View.MaterialEditText;

import android.graphics.Color;

/**
 * <p>Provides color-related util methods</p>
 *
 */
public final class ColorUtil
{

  public static boolean isLightColor(int c)
  {
    // weighted perceived brightness of the color
    double y = Math.sqrt(Color.red(c) * Color.red(c) * 0.241 + Color.green(c) * Color.green(c) * 0.691
        + Color.blue(c) * Color.blue(c) * 0.068);
    // The weights sum to 1, so white gives 255, black 0, and mid-gray 128 falls under 130 and
    // counts as dark.
    return y > 130;
  }
}
