/*
 * Caches one keyboard cell's container, icon and label views so a recycled cell skips repeated
 * findViewById lookups.
 */
package com.kk.kkfilemanager.Category.Encrypt.View.NumberCodeView;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder {

    final KeyboardAdapter adapter;
    RelativeLayout container;
    ImageView icon;
    TextView label;

    ViewHolder(KeyboardAdapter keyboardAdapter) {
        adapter = keyboardAdapter;
    }
}
