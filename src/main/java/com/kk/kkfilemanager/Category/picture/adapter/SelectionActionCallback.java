/*
 * Drives the action mode for selected image folders. onCreateActionMode inflates the menu and
 * keeps it, and onPrepareActionMode syncs the select-all icon and the details item with the
 * selection. onActionItemClicked turns the selected folders into their image files before handing
 * copy, move, delete, encrypt or details to MediaSelectionController. Ending the mode clears the
 * selection and the activity's stored mode, which lets the next folder press start a fresh one.
 */
package com.kk.kkfilemanager.Category.picture.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.kk.kkfilemanager.Category.BaseCategoryActivity;
import com.kk.kkfilemanager.Category.MultiMedia.actions.MediaSelectionController;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.util.ArrayList;
import java.util.List;

final class SelectionActionCallback implements ActionMode.Callback {
    private Context context;
    /**
     * Stored by onCreateActionMode; onPrepareActionMode and updateSelectAllIcon use it, so they
     * rely on creation having run first.
     */
    private Menu menu;

    // 当有item被选中，点击ListView的item或者长按都相当于选中了一个item
    private MediaSelectionController selectionManager;

    SelectionActionCallback(Context context, MediaSelectionController selectionManager, byte unused) {
        this(context, selectionManager);
    }

    // 创建ActionMode时调用，用于加载菜单item和其他初始化工作；返回true表示显示ActionMode
    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // inflate menu中ResourceID到this.menu(Menu)中
        MenuInflater inflater = ((Activity) context).getMenuInflater();
        // Keeping the menu lets later updates reach it without a menu parameter.
        this.menu = menu;
        inflater.inflate(R.menu.photo_selection_action_mode_menu, this.menu);
        // Both sort items are hidden while folders are being selected.
        this.menu.findItem(R.id.sort_by_group).setVisible(false);
        this.menu.findItem(R.id.sort_by_desc).setVisible(false);
        return true;
    }

    /**
     * 用于对菜单进行更新，这里是一些初始化设置
     */
    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        updateSelectAllIcon();
        // Details are offered only for zero or one selected folder: one shows the item, two hide
        // it.
        if (selectionManager.getVisibleItems().size() > 1) {
            this.menu.findItem(R.id.show_details).setVisible(false);
        } else {
            this.menu.findItem(R.id.show_details).setVisible(true);
        }
        return true;
    }

    // 当菜单item被点击时，调用该方法。返回true表示已处理该事件
    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Before any menu action runs, the selected list is refilled with the images of each
        // selected folder. The copy, move, delete and encrypt actions therefore receive image
        // files, each once. This costs one MediaStore query per selected folder.
        selectionManager.getSelected().clear();
        // For each folder the query returns every qualifying image on external storage. Only rows
        // whose parent directory, as given by FileUtil.getParentDir, equals the folder's path are
        // kept. A null cursor adds nothing for that folder.
        for (FileItem visibleItem : selectionManager.getVisibleItems()) {
            ArrayList<FileItem> selected = selectionManager.getSelected();
            List<FileItem> folderImages = new ArrayList<FileItem>();
            Uri contentUri = MediaStore.Images.Media.getContentUri("external");
            String[] projection = {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media._ID};
            String[] mimeTypes = {
                    "image/jpeg",
                    "image/gif",
                    "image/png",
                    "image/bmp"
            };
            String selection = projection[4] + ">0 AND (" +
                    projection[3] + "=? OR " + projection[3] + "=? OR " +
                    projection[3] + "=? OR " + projection[3] + "=?)";

            Cursor cursor = context.getContentResolver().query(contentUri, projection, selection, mimeTypes,
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        // getColumnIndexOrThrow throws if DATA is absent from the cursor instead
                        // of returning -1.
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                        if (visibleItem.path.equals(FileUtil.getParentDir(path))) {
                            folderImages.add(FileUtil.getFileInfo(cursor.getString(cursor.getColumnIndexOrThrow(projection[0]))));
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // Images are appended folder by folder in visible-item order, newest first within each
            // folder.
            selected.addAll(folderImages);
        }
        switch (menuItem.getItemId()) {
            // The images just collected are discarded because select-all changes the folder
            // selection; clearSelection or refreshSelection then sets it.
            case R.id.select_all_check:
                // Whether all are selected is told by the folders, not by their images.
                selectionManager.getSelected().clear();
                if (selectionManager.isAllSelected())
                    selectionManager.clearSelection();
                else
                    selectionManager.refreshSelection();
                updateSelectAllIcon();
                com.d.a.b.a(context, "click_photo_para", "select_all");
                // The title pairs the selected count with the size of getCategoryItems.
                FileUtil.updateSelectionTitle(actionMode, context, selectionManager.getSelected().size(), selectionManager.getCategoryItems().size());
                return true;

            case R.id.copy_selection:
                //复制选中项目
                selectionManager.copySelected();
                return false;

            case R.id.move_selection:
                selectionManager.moveSelected();
                return false;

            case R.id.delete_selection:
                selectionManager.confirmDelete();
                return false;

            case R.id.encrypt_selection:
                selectionManager.encryptSelected();
                break;

            case R.id.show_details:
                selectionManager.showVisibleDetails();
                break;
        }

        // Every item except select-all ends here and returns false, including ids with no matching
        // case.
        return false;
    }

    // 当退出ActionMode模式时调用
    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
        // Clearing the activity's mode is what lets the list listeners see null and start a new
        // mode next time.
        selectionManager.clearSelection();
        ((BaseCategoryActivity) context).setActionMode(null);
    }

    /**
     * Uses the stored menu, so it needs onCreateActionMode to have run.
     */
    private void updateSelectAllIcon() {
        boolean allSelected = selectionManager.isAllSelected();
        menu.findItem(R.id.select_all_check).setIcon(
                allSelected ? R.drawable.action_ic_select_all_cancel : R.drawable.action_ic_select_all);
    }

    /**
     * menu stays null until onCreateActionMode runs; the listeners reach this through the
     * package-private constructor above.
     */
    private SelectionActionCallback(Context context, MediaSelectionController selectionManager) {
        this.context = context;
        this.selectionManager = selectionManager;
    }
}
