/*
 * Handles taps on folder rows. With no folder selected, a tap opens ImageActivity for that folder
 * and passes its path as EXTRA_SELECTED_FOLDER, the extra ImageFolderFragment reads to choose its
 * images. With folders selected, a tap toggles the folder in the visible-item selection. It then
 * starts or refreshes an action mode driven by SelectionActionCallback and updates the select-all
 * icon and count title.
 */
package com.kk.kkfilemanager.Category.picture.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.kk.kkfilemanager.Category.BaseCategoryActivity;
import com.kk.kkfilemanager.Category.MultiMedia.actions.MediaSelectionController;
import com.kk.kkfilemanager.Category.picture.Activity.ImageActivity;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

/* 此类为 ListView Item 事件绑定的监听器类 */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    final ImageListAdapter adapter;
    private Context context;
    private MediaSelectionController selectionManager;

    public ListItemClickListener(ImageListAdapter adapter, Context context, MediaSelectionController selectionManager) {
        this.adapter = adapter;
        this.context = context;
        this.selectionManager = selectionManager;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Selection mode is inferred from a non-empty visible-item list; the selected-image list
        // is not consulted.
        if (selectionManager.getVisibleItems().size() > 0) {
            FileItem fileInfo = (FileItem) adapterView.getAdapter().getItem(position);
            if (adapter.selectionManager.getVisibleItems().contains(fileInfo))
                adapter.selectionManager.getVisibleItems().remove(fileInfo);
            else
                adapter.selectionManager.getVisibleItems().add(fileInfo);

            adapter.notifyDataSetChanged();
            //是否使用 ActionMode
            adapter.actionMode = ((BaseCategoryActivity) context).getActionMode();
            // Starting a mode registers it with the activity, so the next tap or long press finds
            // it and only invalidates it, which re-runs onPrepareActionMode.
            if (adapter.actionMode == null) {
                //第一次启动
                adapter.actionMode = ((BaseCategoryActivity) context).startActionMode(new SelectionActionCallback(context, selectionManager, (byte) 0));
                ((BaseCategoryActivity) context).setActionMode(adapter.actionMode);
            } else {
                adapter.actionMode.invalidate();
            }

            //全选按钮
            boolean allSelected = selectionManager.isAllSelected();
            adapter.actionMode.getMenu().findItem(R.id.select_all_check).setIcon(allSelected ? R.drawable.action_ic_select_all_cancel : R.drawable.action_ic_select_all);

            // The count and total are both folders, for example 2 of 9.
            FileUtil.updateSelectionTitle(adapter.actionMode, context, selectionManager.getVisibleItems().size(), adapter.items.size());

        } else {
            //普通模式下点击打开文件夹
            Intent intent = new Intent(context, ImageActivity.class);
            // Reads the adapter's list by position, the same list the rows were drawn from.
            intent.putExtra("EXTRA_SELECTED_FOLDER", (adapter.items.get(position)).path);
            context.startActivity(intent);
        }
    }

}
