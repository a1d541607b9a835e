/*
 * Helpers for a permission editor. applyBackgrounds sets each bit's image to its own "on" drawable
 * or to a shared off drawable. encodeFlags packs nine flags into an octal mode string. Both read
 * their arrays by position, so states, resIds, views and bits must share one index order.
 */
package com.kk.kkfilemanager.fileops;

import android.widget.ImageView;

import com.kk.kkfilemanager.R;

public final class ViewHelper {
    public static void applyBackgrounds(int[] states, int[] resIds, ImageView[] views) {
        // When the three arrays differ in length, no view is changed.
        if(states.length == resIds.length && states.length == views.length) {
            for(int i = 0; i < states.length; ++i) {
                if(states[i] == 1) {
                    views[i].setBackgroundResource(resIds[i]);
                } else {
                    views[i].setBackgroundResource(R.drawable.permission_bit_off);
                }
            }

        }
    }

    /**
     * Needs at least nine entries. Each run of three becomes one octal digit with weights 4, 2, 1,
     * and any nonzero entry counts as set. Example: {1,1,1,1,0,1,0,0,1} gives 7, 5, 1, so "0751".
     */
    public static String encodeFlags(int[] bits) {
        int firstDigit = 0;

        if (bits[0] != 0) {
            firstDigit |= 0x4;
        }

        if (bits[1] != 0) {
            firstDigit |= 0x2;
        }

        if (bits[2] != 0) {
            firstDigit |= 0x1;
        }

        int secondDigit = 0;
        if (bits[3] != 0) {
            secondDigit |= 0x4;
        }

        if (bits[4] != 0) {
            secondDigit |= 0x2;
        }

        if (bits[5] != 0) {
            secondDigit |= 0x1;
        }

        int thirdDigit = 0;
        if (bits[6] != 0) {
            thirdDigit |= 0x4;
        }

        if (bits[7] != 0) {
            thirdDigit |= 0x2;
        }

        if (bits[8] != 0) {
            thirdDigit |= 0x1;
        }

        // The leading "0" marks the mode as octal. Concatenating the ints after a String yields
        // their decimal digits, each 0 to 7.
        return "0" + firstDigit + secondDigit + thirdDigit;
    }
}
