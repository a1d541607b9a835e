/*
 * Decides what a tap on a video cell does. While any video is selected, the tap toggles that item
 * and keeps the action mode, its select-all icon and its title in step. With nothing selected, it
 * asks the controller to open the video at that position. This listener never starts the first
 * selection itself.
 */
package com.kk.kkfilemanager.Category.video;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.kk.kkfilemanager.Category.BaseCategoryActivity;
import com.kk.kkfilemanager.Category.MultiMedia.actions.MediaSelectionController;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

public final class VideoItemClickListener implements AdapterView.OnItemClickListener {
    final VideoAdapter adapter;
    private Context context;
    private MediaSelectionController selector;

    public VideoItemClickListener(VideoAdapter adapter, Context context, MediaSelectionController selector) {
        this.adapter = adapter;
        this.context = context;
        this.selector = selector;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Selection mode is judged by a non-empty selected list, not by whether an action mode
        // exists.
        if (this.selector.getSelected().size() > 0) {
            FileItem item = (FileItem) adapterView.getAdapter().getItem(position);
            // The activity's current mode is read first, so a mode started by a long press is
            // reused.
            this.adapter.actionMode = ((BaseCategoryActivity)this.context).getActionMode();
            this.adapter.toggleSelection(item);
            // With no mode, for example after the previous one was destroyed, a new mode is
            // started and registered with the activity; otherwise invalidate reruns
            // onPrepareActionMode.
            if (this.adapter.actionMode == null) {
                this.adapter.actionMode = ((BaseCategoryActivity)this.context).startActionMode(new VideoActionModeCallback(this.context,
                    this.selector));
                ((BaseCategoryActivity)this.context).setActionMode(this.adapter.actionMode);
            } else {
                this.adapter.actionMode.invalidate();
            }
            // The icon is also set here directly, so it is correct even right after a new mode was
            // started.
            boolean isAllSelected = this.selector.isAllSelected();
            this.adapter.actionMode
                .getMenu()
                .findItem(R.id.menu_select_all)
                .setIcon(isAllSelected ? R.drawable.ic_cb_checked_white : R.drawable.ic_cb_partial_white);
            // The total comes from the adapter's list, which is the same list the fragment filled
            // and the adapter was built with.
            FileUtil.updateSelectionTitle(this.adapter.actionMode, this.context, this.selector.getSelected().size(), this.adapter.items.size());
        } else {
            this.selector.openItem(position);
        }
    }
}
