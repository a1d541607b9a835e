/*
 * Handles long presses on folder rows. Each press toggles the folder in the visible-item selection
 * whether or not selection mode is active, so it is how folder selection begins. It then starts or
 * refreshes the SelectionActionCallback action mode and updates the select-all icon and count
 * title as ListItemClickListener does.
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

/* 此类为 ListView Item 事件绑定的监听器类 */
public final class ListItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ImageListAdapter adapter;
    private Context context;
    private MediaSelectionController selectionManager;

    public ListItemLongClickListener(ImageListAdapter adapter, Context context, MediaSelectionController selectionManager) {
        this.adapter = adapter;
        this.context = context;
        this.selectionManager = selectionManager;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        FileItem fileInfo = (FileItem) adapterView.getAdapter().getItem(position);
        // Fetched before toggling so an existing mode is reused instead of a second one being
        // started.
        adapter.actionMode = ((BaseCategoryActivity) context).getActionMode();
        if (adapter.selectionManager.getVisibleItems().contains(fileInfo)) {
            adapter.selectionManager.getVisibleItems().remove(fileInfo);
        } else {
            adapter.selectionManager.getVisibleItems().add(fileInfo);
        }
        adapter.notifyDataSetChanged();
        if (adapter.actionMode == null) {
            adapter.actionMode = ((BaseCategoryActivity) context).startActionMode(new SelectionActionCallback(context, selectionManager, (byte) 0));
            ((BaseCategoryActivity) context).setActionMode(adapter.actionMode);
        } else {
            adapter.actionMode.invalidate();
        }
        boolean allSelected = selectionManager.isAllSelected();
        // select_all_check comes from the menu that SelectionActionCallback inflates, so it exists
        // once the mode has been started.
        adapter.actionMode.getMenu().findItem(R.id.select_all_check).setIcon(allSelected ? R.drawable.action_ic_select_all_cancel : R.drawable.action_ic_select_all);
        FileUtil.updateSelectionTitle(adapter.actionMode, context, selectionManager.getVisibleItems().size(), adapter.items.size());
        // Returning true consumes the press, so no item click follows that would undo the toggle.
        return true;
    }

}
