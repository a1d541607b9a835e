/*
 * Handles long presses on image grid cells. Unlike a tap, a long press always toggles the pressed
 * image in the selection, so it is how image selection begins. It then starts or refreshes the
 * action mode and updates the select-all icon and count title as GridItemClickListener does.
 */
package com.kk.kkfilemanager.Category.picture.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.kk.kkfilemanager.Category.BaseCategoryActivity;
import com.kk.kkfilemanager.Category.MultiMedia.actions.MediaSelectionController;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

/* 此类为 GridView Item 事件绑定的监听器类 */
public final class GridItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ImageGridAdapter adapter;
    private Context context;
    private MediaSelectionController selectionManager;

    public GridItemLongClickListener(ImageGridAdapter adapter, Context context, MediaSelectionController selectionManager) {
        this.adapter = adapter;
        this.context = context;
        this.selectionManager = selectionManager;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        FileItem fileInfo = (FileItem) adapterView.getAdapter().getItem(position);
        // Read before toggling so a mode already started by an earlier press is reused instead of
        // a second one being started.
        adapter.actionMode = ((BaseCategoryActivity) context).getActionMode();
        // Pressing an image that is already selected removes it; pressing any other image adds it.
        if (adapter.selectionManager.getSelected().contains(fileInfo)) {
            adapter.selectionManager.getSelected().remove(fileInfo);
        } else {
            adapter.selectionManager.getSelected().add(fileInfo);
        }
        adapter.notifyDataSetChanged();
        if (adapter.actionMode == null) {
            adapter.actionMode = ((BaseCategoryActivity) context).startActionMode(new PictureActionModeCallback(context, selectionManager));
            ((BaseCategoryActivity) context).setActionMode(adapter.actionMode);
        } else {
            adapter.actionMode.invalidate();
        }
        boolean allSelected = selectionManager.isAllSelected();
        adapter.actionMode.getMenu()
                .findItem(R.id.menu_select_all)
                .setIcon(
                        allSelected ? R.drawable.action_ic_select_all_cancel : R.drawable.action_ic_select_all);
        FileUtil.updateSelectionTitle(adapter.actionMode, context, selectionManager.getSelected().size(), adapter.items.size());
        // Returning true consumes the press, so the grid does not also deliver an item click that
        // would toggle the same image back.
        return true;
    }
}
