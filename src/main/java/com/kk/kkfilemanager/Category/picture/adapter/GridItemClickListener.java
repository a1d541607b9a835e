/*
 * Handles taps on image grid cells. Outside selection mode a tap opens the file with FileOpener.
 * Once any image is selected, a tap toggles that image in the shared selection and redraws the
 * grid. It then starts the action mode or refreshes the current one, and updates the select-all
 * icon and the "selected of total" title.
 */
package com.kk.kkfilemanager.Category.picture.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.kk.kkfilemanager.Category.BaseCategoryActivity;
import com.kk.kkfilemanager.Category.MultiMedia.actions.MediaSelectionController;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.FileOpener;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

/* 此类为 GridView Item 事件绑定的监听器类 */
public final class GridItemClickListener implements AdapterView.OnItemClickListener {
    final ImageGridAdapter adapter;
    private Context context;
    private MediaSelectionController selectionManager;

    public GridItemClickListener(ImageGridAdapter adapter, Context context, MediaSelectionController selectionManager) {
        this.adapter = adapter;
        this.context = context;
        this.selectionManager = selectionManager;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The cast relies on the grid's adapter holding FileItem objects.
        FileItem fileinfo = (FileItem) adapterView.getAdapter().getItem(position);
        // A non-empty selection is what defines selection mode; there is no separate flag.
        if (selectionManager.getSelected().size() > 0) {
            // context must be a BaseCategoryActivity, which owns the single ActionMode reference
            // this listener shares with the long-click listener.
            adapter.actionMode = ((BaseCategoryActivity) context).getActionMode();
            if (adapter.selectionManager.getSelected().contains(fileinfo)) {
                adapter.selectionManager.getSelected().remove(fileinfo);
            } else {
                adapter.selectionManager.getSelected().add(fileinfo);
            }
            //更新item样式
            adapter.notifyDataSetChanged();
            // A null mode means none is showing, so one is started and registered. Otherwise
            // invalidate makes the existing mode re-run its prepare step so its menu refreshes.
            if (adapter.actionMode == null) {
                adapter.actionMode = ((BaseCategoryActivity) context).startActionMode(new PictureActionModeCallback(context, selectionManager));
                ((BaseCategoryActivity) context).setActionMode(adapter.actionMode);
            } else {
                adapter.actionMode.invalidate();
            }
            boolean allSelected = selectionManager.isAllSelected();
            adapter.actionMode.getMenu()
                    .findItem(R.id.menu_select_all)
                    .setIcon(allSelected ? R.drawable.action_ic_select_all_cancel : R.drawable.action_ic_select_all);
            // The title gets the selected count and the folder's image count, for example 3 of 25.
            FileUtil.updateSelectionTitle(adapter.actionMode, context, selectionManager.getSelected().size(), adapter.items.size());
        } else {
            FileOpener.openFile(context, fileinfo.path);
        }
    }
}
