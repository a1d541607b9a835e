/*
 * Caches the views of one expandable-list row; CleanerExpandableAdapter fills it and stores it as
 * the view's tag. Child rows fill icon, title, sizeText and checkBox, and group 2 rows also
 * clickArea. Group rows also use background and the two labels, so any field a layout did not set
 * stays null.
 */
package com.kk.kkfilemanager.Category.Cleaner;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

final class CleanerViewHolder {
    final CleanerExpandableAdapter adapter;

    CleanerViewHolder(CleanerExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    ImageView icon;
    ImageView background;
    TextView title;
    TextView sizeText;
    CheckBox checkBox;
    FrameLayout clickArea;
    TextView selectedLabel;
    TextView unselectedLabel;
}
