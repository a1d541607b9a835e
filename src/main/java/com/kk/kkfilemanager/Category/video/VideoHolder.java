/*
 * Holds the views of one video grid cell, looked up once by id so VideoAdapter can rebind a
 * recycled cell without searching again; it also keeps the selection controller.
 */
package com.kk.kkfilemanager.Category.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.kkfilemanager.Category.MultiMedia.actions.MediaSelectionController;
import com.kk.kkfilemanager.R;

final class VideoHolder {
    ImageView checkIcon;
    ImageView thumbnail;
    /**
     * 条目选中时显示的遮罩
     * */
    View overlay;
    /**
     * 视频标题
     * */
    TextView title;
    /**
     * 视频详细信息
     * */
    TextView info;
    /**
     * 媒體选择器Controller
     * */
    MediaSelectionController selector;


    VideoHolder(View view, MediaSelectionController selector) {
        // The inflated layout must hold all five ids; a missing one leaves its field null, and
        // binding fails when the adapter writes to that field.
        this.checkIcon = (ImageView) view.findViewById(R.id.gridview_select_icon);
        this.thumbnail = (ImageView) view.findViewById(R.id.item_icon);
        this.overlay = view.findViewById(R.id.grid_item_overlay);
        this.title = (TextView) view.findViewById(R.id.media_item_title);
        this.info = (TextView) view.findViewById(R.id.media_item_info);
        this.selector = selector;
    }
}
