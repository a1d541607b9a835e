/*
 * Handles a long press on a video cell. It always toggles that item, so this is how a first
 * selection begins. It then starts or refreshes the action mode and updates the mode's select-all
 * icon and title. Returning true consumes the press, so the plain click listener does not also
 * fire.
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

public final class VideoItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final VideoAdapter adapter;
    private Context context;
    private MediaSelectionController selector;

    public VideoItemLongClickListener(VideoAdapter adapter, Context context, MediaSelectionController selector) {
        this.adapter = adapter;
        this.context = context;
        this.selector = selector;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Long-pressing a video that is already selected removes it from the selection.
        FileItem item = (FileItem) adapterView.getAdapter().getItem(position);
        this.adapter.actionMode = ((BaseCategoryActivity)this.context).getActionMode();
        this.adapter.toggleSelection(item);
        // The first long press finds no mode and starts one. Later presses only invalidate it, so
        // onPrepareActionMode re-evaluates details and rename.
        if (this.adapter.actionMode == null) {
            this.adapter.actionMode = ((BaseCategoryActivity)this.context).startActionMode(new VideoActionModeCallback(this.context, this.selector));
            ((BaseCategoryActivity)this.context).setActionMode(this.adapter.actionMode);
        } else {
            this.adapter.actionMode.invalidate();
        }
        boolean isAllSelected = this.selector.isAllSelected();
        this.adapter.actionMode
            .getMenu()
            .findItem(R.id.menu_select_all)
            .setIcon(isAllSelected ? R.drawable.ic_cb_checked_white : R.drawable.ic_cb_partial_white);
        // The total here comes from the controller's category items, whereas the tap listener uses
        // the adapter's list.
        FileUtil.updateSelectionTitle(this.adapter.actionMode, this.context, this.selector.getSelected().size(), this.selector.getCategoryItems().size());
        return true;
    }
}
