/*
 * Caches the check icon, thumbnail and selection overlay of one grid item view, plus the selection
 * controller, so an adapter can reuse these lookups when it recycles that view.
 */
package com.kk.kkfilemanager.Category.picture.adapter;

import android.view.View;
import android.widget.ImageView;

import com.kk.kkfilemanager.Category.MultiMedia.actions.MediaSelectionController;
import com.kk.kkfilemanager.R;

final class PictureHolder {
    ImageView checkIcon;
    ImageView thumbnail;
    View overlay;
    /**
     * 媒体选择器
     */
    MediaSelectionController selector;

    /**
     * 构造方法
     * @param view 视图
     * @param selector 媒体选择器
     */
    PictureHolder(View view, MediaSelectionController selector) {
        // The view must come from a layout holding these three ids; findViewById gives null for
        // any that is missing.
        checkIcon = (ImageView) view.findViewById(R.id.gridview_select_icon);
        thumbnail = (ImageView) view.findViewById(R.id.item_icon);
        overlay = view.findViewById(R.id.grid_item_overlay);
        this.selector = selector;
    }
}
