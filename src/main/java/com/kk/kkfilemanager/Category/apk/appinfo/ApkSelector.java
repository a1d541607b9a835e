package com.kk.kkfilemanager.Category.apk.appinfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ActionMode;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.kk.kkfilemanager.Category.Cleaner.model.AppCleanItem;
import com.kk.kkfilemanager.Category.apk.AppApkActivity;
import com.kk.kkfilemanager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the selection of applications in the app list.
 */
public final class ApkSelector {

    AppListHost host;
    ArrayList<AppCleanItem> selectedItems = new ArrayList<AppCleanItem>();
    Context context;
    private Button backupButton;
    private Button uninstallButton;

    /**
     * Constructs the selector.
     * @param host the hosting fragment.
     */
    public ApkSelector(AppListHost host) {
        this.host = host;
        // Later this context is cast to AppApkActivity, so the host must live in that activity.
        this.context = this.host.getContext();

        // The host layout must contain both buttons; listeners are set on them without a null
        // check.
        backupButton = (Button) this.host.findViewById(R.id.btn_clean_junk);
        uninstallButton = (Button) this.host.findViewById(R.id.btn_uninstall);
        backupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedItems.size() == 0)
                    Toast.makeText(context, R.string.hint_no_files_to_clean, Toast.LENGTH_SHORT).show();
                else {
                    // Copied because resetSelection clears selectedItems straight after, while the
                    // backup task keeps using its own list.
                    List<AppCleanItem> backupItems = new ArrayList<AppCleanItem>();
                    for (AppCleanItem item : selectedItems) {
                        backupItems.add(item);
                    }
                    //移动数组到备份任务
                    ApkBackupTask backupTask = new ApkBackupTask(context,backupItems);
                    backupTask.startBackup();
                    // Set as soon as the backup starts; the task may still be running.
                    com.kk.kkfilemanager.Category.apk.backup.BackupState.changed = true;
                }
                //取消选中的状态
                resetSelection();
                //退出编辑状态
                final ActionMode mode = ((AppApkActivity)context).getActionMode();
                if (mode!=null)
                    mode.finish();
                host.refreshList();
                return;
            }
        });

        uninstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts one ACTION_DELETE request per selected package, back to back, without
                // waiting for any result.
                if (selectedItems.size() > 0)
                    for (AppCleanItem item : selectedItems) {
                        uninstallPackage(item.getPackageName());
                    }
                else
                    Toast.makeText(context, R.string.msg_empty_app_selection, Toast.LENGTH_SHORT).show();

                // The selection is cleared right away, before any uninstall is confirmed.
                resetSelection();
                //退出编辑状态
                final ActionMode mode = ((AppApkActivity)context).getActionMode();
                if (mode!=null)
                    mode.finish();
                host.refreshList();
            }
        });
    }

    /**
     * Resets the selection.
     */
    public void resetSelection() {
        if (selectedItems.size() > 0) {
            for (AppCleanItem app : selectedItems) {
                // Null entries are skipped when unchecking, but they are still removed by the
                // clear below.
                if (app != null)
                    app.setChecked(false);
            }
        }
        selectedItems.clear();
        uninstallButton.setBackgroundResource(R.drawable.beautify_button);
        host.refreshList();
    }

    /**
     * Uninstalls a package.
     * @param packageName the package to uninstall.
     */
    public void uninstallPackage(String packageName) {
        host.refreshList();
        // For example "package:com.example.app".
        final Uri packageUri = Uri.parse("package:" + packageName);
        final Intent uninstallIntent =
                new Intent(Intent.ACTION_DELETE, packageUri);
        context.startActivity(uninstallIntent);
    }

    /**
     * 获取数据列表
     * @return the list of items managed by the host.
     */
    public ArrayList<AppCleanItem> getItems() {
        return host.getItems();
    }

    /**
     * 获取选中的数据列表
     */
    public ArrayList<AppCleanItem> getSelectedItems() {
        // Returns the live list, so changes made by callers change the selection.
        return selectedItems;
    }

    /**
     * Returns {@code true} if {@code item} is selected.
     * @param item the item to check.
     * @return {@code true} if the item is selected, false otherwise.
     */
    public boolean containsPackage(AppCleanItem item) {
        synchronized (selectedItems) {
            // Matches by display name, ignoring case, so two apps with the same label both count
            // as selected.
            for (AppCleanItem app : selectedItems)
                if (app.getName().equalsIgnoreCase(item.getName()))
                    return true;
        }
        return false;
    }

    /**
     * 当前是否所有项目是否被选中
     * Checks if all items are selected.
     *
     * @return {@code true} if all items are selected, {@code false} otherwise.
     */
    public boolean isAllSelected() {
        if (host.getItemCount() == 0)
            return false;

        // Compares counts only, so the result is true only while the selection holds exactly one
        // entry per host item.
        return selectedItems.size() == host.getItemCount();
    }

    /**
     * 选中所有项目
     * Select all items.
     */
    public void selectAll() {
        // Cleared first so items that were already selected are not added twice.
        selectedItems.clear();
        for (AppCleanItem app : host.getItems()) {
            app.setChecked(true);
            selectedItems.add(app);
        }
        host.refreshList();
    }

    /**
     * Refreshes the list without changing the selection.
     */
    public void refresh() {
        host.refreshList();
    }

    /**
     * Adds the item to or removes it from the selection according to its checked state.
     * @param item the item to toggle.
     */
    public void toggleSelection(AppCleanItem item) {
        // The item's checked state must already be updated. Adding an item that is already present
        // makes a duplicate, and remove drops only the first equal entry.
        if (item.isChecked())
            selectedItems.add(item);
        else selectedItems.remove(item);
    }

    /**
     * Updates the uninstall button background.
     * @param enabled {@code true} to show the focused background, {@code false} otherwise.
     */
    public void updateUninstallButton(boolean enabled) {
        uninstallButton.setBackgroundResource(enabled ? R.drawable.beautify_button_focused : R.drawable.beautify_button);
    }
}
