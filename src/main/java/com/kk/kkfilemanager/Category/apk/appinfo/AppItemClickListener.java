/*
 * Toggles the selection of the app in the clicked row and keeps the contextual action mode in
 * step. It starts the mode on the first toggle, or invalidates it so onPrepareActionMode refreshes
 * the select-all icon. It then updates the check icon, uninstall button and title. The context
 * must be an AppApkActivity, which stores the current mode.
 */
package com.kk.kkfilemanager.Category.apk.appinfo;

import android.content.Context;
import android.view.ActionMode;
import android.view.View;
import android.widget.ImageView;

import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.Category.Cleaner.model.AppCleanItem;
import com.kk.kkfilemanager.Category.apk.AppApkActivity;
import com.kk.kkfilemanager.fileops.FileUtil;

public final class AppItemClickListener implements View.OnClickListener
{
    private Context context;
    private ApkSelector selectionManager;

    public AppItemClickListener(Context context, ApkSelector selectionManager)
    {
        this.context = context;
        this.selectionManager = selectionManager;
    }

    @Override
    public final void onClick(View view)
    {
        // The view is a row's check container, so the item comes from the check box tag set in
        // AppAdapter.getView.
        ImageView checkBox = (ImageView)view.findViewById(R.id.list_check_box);
        assert checkBox != null && checkBox.getTag() != null;
        AppCleanItem item = (AppCleanItem)checkBox.getTag();
        // The item flag is flipped here for the icon below; the selector is toggled separately,
        // and getView resyncs the flag from it.
        item.setSelected(!item.isSelected());
        ActionMode mode = ((AppApkActivity)context).getActionMode();
        if(mode == null) 
        {
            mode = ((AppApkActivity)context).startActionMode(new SelectionActionCallback(context, selectionManager));
            ((AppApkActivity)context).setActionMode(mode);
        } 
        else 
        {
            mode.invalidate();
        }
        selectionManager.toggleSelection(item);
        // Evaluated after the toggle, so a count of 0 means this click cleared the last selection.
        checkBox.setImageResource(item.isSelected() ? R.drawable.icon_chosen : selectionManager.getSelectedItems().size() == 0 ? R.drawable.icon_unchosen_up : R.drawable.icon_unchosen);
        selectionManager.refresh();
        if(selectionManager.getSelectedItems().size() > 0) 
        {
            selectionManager.updateUninstallButton(true);
        } 
        else 
        {
            selectionManager.updateUninstallButton(false);
        }
        // startActionMode can return null, and then the mode's menu is left alone.
        if(mode != null) 
        {
            boolean allSelected = selectionManager.isAllSelected();
            mode.getMenu().findItem(R.id.select_all).setIcon(allSelected ? R.drawable.icon_menu_selectall_on : R.drawable.icon_menu_selectall_off);
        }
        FileUtil.updateSelectionTitle(mode, context, selectionManager.getSelectedItems().size(), selectionManager.getItems().size());
    }
}
