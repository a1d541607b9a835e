/*
 * Holds one folder row's views, looked up once in ImageListAdapter.getView, plus the adapter that
 * supplies the selection controller.
 */
package com.kk.kkfilemanager.Category.picture.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    final ImageListAdapter adapter;
    ImageView thumbnailView;
    TextView titleView;
    ImageView checkView;
    View checkedOverlay;

    ViewHolder(ImageListAdapter adapter) {
        this.adapter = adapter;
    }

}
