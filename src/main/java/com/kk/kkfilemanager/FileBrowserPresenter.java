/*
 * Runs a file list screen for either the tab activity or the search activity: it tracks the folder
 * shown, the selected rows and the clipboard held by fileOperator, and turns taps, long presses,
 * bottom buttons and menu items into navigation, copy, move, delete, rename, share and favourite
 * actions. isSearchMode and isSearchRoot test mContext's class, and each action uses them to pick
 * which activity's ActionMode to read or finish. refreshView is the common redraw path: it clears
 * the selection, rebuilds the breadcrumbs, reloads the listing and updates the bottom buttons. On
 * the removable card under API 19, 21 or 23, writes go through document helpers or DeleteService
 * instead of java.io.File. fileOperator reports back through onOperationFinished and
 * onPathChanged.
 */
package com.kk.kkfilemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.kkfilemanager.FileOperationHub.Service.DeleteService;
import com.kk.kkfilemanager.FileOperationHub.documents.DocumentFileUtils;
import com.kk.kkfilemanager.Category.MediaScanner;
import com.kk.kkfilemanager.Category.Favorite.FavoriteDatabase;
import com.kk.kkfilemanager.dialog.ConfirmDialog;
import com.kk.kkfilemanager.dialog.FileDetailDialog;
import com.kk.kkfilemanager.dialog.RenameCallback;
import com.kk.kkfilemanager.fileops.FileUtil;
import com.kk.kkfilemanager.fileops.PreferenceHelper;
import com.kk.kkfilemanager.listing.ActionModeCallback;
import com.kk.kkfilemanager.listing.PendingOperation;
import com.kk.kkfilemanager.search.SearchFragmentActivity;
import com.kk.kkfilemanager.ui.PermissionDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FileBrowserPresenter implements FileOperationListener {
    /**
     * Only setCurrentPath assigns this, and navigateUpOrRoot reads it, so setCurrentPath must run
     * before navigateUpOrRoot.
     */
    private String rootPath;
    /**
     * Set to the number of items just before a non-card delete starts.
     */
    public int deleteCount;
    /**
     * When true, onBackFromCategory also moves the tab pager to FileUtil.homePageIndex.
     */
    public boolean isFromFileCategory;

    /**
     * Live selection list. Each entry should have its selected flag set, and clearSelection resets
     * both the flags and the list. getSelectedItems hands out this same object.
     */
    ArrayList<FileItem> selectedItems = new ArrayList<>();
    private MenuItem searchMenuItem;
    /**
     * Compared with FileSortMode.LIST. In that mode a tap on a file previews it instead of opening
     * it, and the select-all menu item is disabled.
     */
    private int viewMode;
    /**
     * Null for the search root, whose constructor skips view wiring. refreshView looks it up on
     * first use.
     */
    private LinearLayout breadcrumbPanel = null;
    HorizontalScrollView horizontalScrollView = null;
    /**
     * One listener instance serves all three bottom buttons and dispatches on the view id.
     */
    private View.OnClickListener onClickListener = new ButtonClickListener(this);
    public FileSorter sortController;
    public FileOperator fileOperator;
    FileListView fileListView;
    Context mContext;
    /**
     * Set by the delete paths. isPendingRefresh reads it, and clearPendingRefresh resets it.
     */
    boolean pendingRefresh = false;
    /**
     * Set after a successful local rename.
     */
    boolean pendingCategoryRefresh = false;
    /**
     * Set after a move or paste is started from processPending.
     */
    private boolean pendingReloadMediaFileList = false;
    private MenuItem.OnMenuItemClickListener menuItemClick = new MenuItemListener(this);

    /**
     * navigateUp stops climbing at this folder.
     */
    private String initialPath;
    /**
     * When non-null, the left button reads "move here", and a tap on either bottom button discards
     * it.
     */
    private PendingOperation pendingOperation;
    /**
     * Folder currently listed. Entering a folder changes only this field, not rootPath.
     */
    String currentPath;
    private ImageView homeButton;
    private ListView fileList;

    private RelativeLayout bottomPanelRoot;

    private View bottomPanel;
    /**
     * Progress dialog from showProgress. onOperationFinished dismisses it and sets it to null.
     */
    private ProgressDialog dialog;

    /**
     * Row last passed to deleteItemAt. The delete paths forward it to the search activity's
     * removeResult.
     */
    public int position;

    public FileBrowserPresenter(FileListView fileListView) {
        // The presenter needs the list view for its context and all its child views.
        assert fileListView != null;
        this.fileListView = fileListView;
        fileOperator = new FileOperator(this.fileListView.getContext(), this);
        sortController = new FileSorter();

        mContext = this.fileListView.getContext();
        // The search root page has no breadcrumb bar or bottom panel, so none of these views are
        // looked up or wired there.
        if (!isSearchRoot()) {
            breadcrumbPanel = (LinearLayout) this.fileListView.findViewById(R.id.breadcrumb_bar);
            horizontalScrollView = (HorizontalScrollView) this.fileListView.findViewById(R.id.breadcrumb_scroll);


            homeButton = (ImageView) this.fileListView.findViewById(R.id.home_button);
            if (homeButton != null) {
                // The home button jumps to "/". It goes through setCurrentPath, which also resets
                // rootPath.
                homeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        setCurrentPath("/");
                        refreshView();
                    }
                });
            }

            fileList = (ListView) this.fileListView.findViewById(R.id.fileEntryList);
            fileList.setLongClickable(true);
            // A long press with nothing selected starts the action mode, or refreshes an existing
            // one, and toggles the pressed row. With a selection already active, it enters the row
            // instead when the row is a folder.
            fileList.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                                               int position, long id) {

                    // The adapter may return null for a row, which is then ignored. Returning true
                    // still consumes the press.
                    FileItem item = (FileItem) parent.getAdapter().getItem(position);
                    if (item == null) {
                        new StringBuilder("file does not exist on position:").append(position);
                        return true;
                    }
                    if (!hasSelection()) {
                        boolean selected = item.selected;
                        ActionMode mode;
                        if (isSearchMode()) {
                            SearchFragmentActivity activity = (SearchFragmentActivity) mContext;
                            mode = activity.getActionMode();
                            if (mode == null) {
                                mode = activity.startActionMode(new ActionModeCallback(mContext, FileBrowserPresenter.this));
                                activity.setActionMode(mode);
                            } else {
                                mode.invalidate();
                            }
                        } else {
                            FileExplorerTabActivity activity = (FileExplorerTabActivity) mContext;
                            mode = activity.getActionMode();
                            if (mode == null) {
                                mode = activity.startActionMode(new ActionModeCallback(mContext, FileBrowserPresenter.this));
                                activity.setActionMode(mode);
                            } else {
                                mode.invalidate();
                            }
                        }
                        // The checkbox icon has three states: on for a selected row,
                        // off-background while other rows stay selected, and the default icon once
                        // the selection becomes empty.
                        ImageView imageView = (ImageView) view.findViewById(R.id.imageview_is_checked);
                        if (selected) {
                            selectedItems.remove(item);
                            imageView.setImageResource(selectedItems.size() == 0 ?
                                    R.drawable.checkbox_default : R.drawable.checkbox_off_background);
                        } else {
                            selectedItems.add(item);
                            imageView.setImageResource(R.drawable.checkbox_on_background);
                        }
                        item.selected = !selected;

                        // The action mode title shows the selected count against the total number
                        // of rows.
                        FileUtil.updateSelectionTitle(mode, mContext, selectedItems.size(), getAllItems().size());
                        if (isSearchMode()) {
                            ((SearchFragmentActivity) mContext).setLoading(!hasSelection());
                        } else {
                            fileListView.refresh();
                        }
                        // The select-all icon switches to its selected form once every row is
                        // chosen.
                        if (mode != null) {
                            mode.getMenu().findItem(R.id.file_action_select_all).setIcon(isAllSelected() ? R.drawable.select_all_selected : R.drawable.select_all_unselected);
                        }
                    } else if (item.isDirectory) {
                        // Outside search, the folder's name is appended to currentPath and the
                        // action mode ends. In search the path is unchanged and only the view
                        // reloads. A file row does nothing here.
                        if (!isSearchMode()) {
                            currentPath = joinPath(currentPath, item.name);
                            ActionMode mode = ((FileExplorerTabActivity) mContext).getActionMode();
                            if (mode != null) {
                                mode.finish();
                            }
                        }
                        refreshView();
                    }
                    return true;
                }
            });
            // Plain taps are handled by the presenter's own onItemClick, so selection toggling and
            // opening files share one path.
            fileList.setOnItemClickListener(new ListView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FileBrowserPresenter.this.onItemClick(parent, view, position);
                }
            });
            // The left, right and middle buttons lead to processPending, onBackFromCategory and
            // showNewFolderDialog.
            bottomPanel = fileListView.findViewById(R.id.bottomTactileTabs);
            bindClick(bottomPanel, R.id.bottomBtnLeft);
            bindClick(bottomPanel, R.id.bottomBtnRight);
            bindClick(bottomPanel, R.id.bottomBtnMid);

            bottomPanelRoot = (RelativeLayout) fileListView.findViewById(R.id.bottomPanelRoot);
        }
    }

    /**
     * Each call creates a new dialog and replaces the stored reference. The dialog is
     * indeterminate and cannot be cancelled, so it stays until onOperationFinished dismisses it.
     */
    final void showProgress(String title) {
        dialog = new ProgressDialog(mContext);
        dialog.setMessage(title);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Returns false where there is no bottom panel, as on the search root.
     */
    public final boolean isBottomBarHidden() {
        return bottomPanel != null && bottomPanel.getVisibility() != View.VISIBLE;
    }

    /**
     * GONE rather than INVISIBLE, so the list can take the freed space. This is a no-op without a
     * panel.
     */
    private void setBottomBarVisible(boolean show) {
        if (bottomPanel != null) {
            bottomPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public final ArrayList<FileItem> getSelectedItems() {
        return selectedItems;
    }

    /**
     * The rows currently held by the list view. The select-all title and the toggling code use its
     * size.
     */
    public final Collection<FileItem> getAllItems() {
        return fileListView.getItems();
    }

    public final boolean isPendingRefresh() {
        return pendingRefresh;
    }

    public final void clearPendingRefresh(boolean b) {
        pendingRefresh = false;
    }

    public final boolean isPendingCategoryRefresh() {
        return pendingCategoryRefresh;
    }

    public final void clearPendingCategoryRefresh(boolean b) {
        pendingCategoryRefresh = false;
    }

    public final boolean isPendingReload() {
        return pendingReloadMediaFileList;
    }

    public final void clearPendingReload(boolean b) {
        pendingReloadMediaFileList = false;
    }

    /**
     * Called by fileOperator when work ends, and directly after synchronous operations. The dialog
     * is dismissed first, so a repeated call does nothing to it.
     */
    @Override
    public final void onOperationFinished() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (isSearchRoot()) {
            // The search root only reloads its results. It has no bottom bar or clipboard state to
            // reset.
            fileListView.refresh();
        } else {
            // The reset is posted to the UI thread because this callback is also reached from the
            // worker threads started in processPending. The order is: hide the bar, empty the
            // clipboard, drop the selection, redraw.
            fileListView.runOnUiThread(new Runnable() {
                public final void run() {
                    setBottomBarVisible(false);
                    fileOperator.clearItems();
                    clearSelection();
                    refreshView();
                }
            });
        }
    }

    public final FileItem getItemAt(int index) {
        return fileListView.getItemAt(index);
    }

    public final boolean hasSelection() {
        return selectedItems.size() > 0;
    }

    /**
     * True while fileOperator is busy or still holds items. updateSelection refuses selection
     * changes in that state.
     */
    public final boolean isOperationPending() {
        return fileOperator.isBusy() || fileOperator.hasItems();
    }

    /**
     * With a null parent, the id is searched in the whole list view. A view that is not found is
     * skipped.
     */
    private void bindClick(View parent, int id) {
        View v = parent != null ? parent.findViewById(id) : fileListView.findViewById(id);
        if (v != null) v.setOnClickListener(onClickListener);
    }

    /**
     * With nothing selected, the current folder itself is bookmarked; otherwise each selected path
     * is. The broadcast afterwards lets favourite lists reload.
     */
    public final void addToFavorites() {
        if (selectedItems.size() == 0) {
            addFavorite(currentPath);
        } else {
            for (FileItem v : selectedItems) {
                addFavorite(v.path);
            }
        }
        clearSelection();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.FAVORITE_DATABASE_CHANGED");
        mContext.sendBroadcast(intent);
        Toast.makeText(mContext, R.string.toast_add_favorite,
                Toast.LENGTH_SHORT).show();
        ActionMode mode;
        if (isSearchMode())
            mode = ((SearchFragmentActivity) mContext).getActionMode();
        else
            mode = ((FileExplorerTabActivity) mContext).getActionMode();
        if (mode != null) {
            mode.finish();
        }

    }

    /**
     * If the settings screen cannot be started, the error is swallowed and nothing is shown.
     */
    public final void openSettings() {
        Intent intent = new Intent(mContext, FileExplorerPreferenceActivity.class);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            new StringBuilder("fail to start setting: ").append(e.toString());
        }

    }

    /**
     * This does nothing when the favourites store has no instance or the path is already stored.
     * The bookmark is named after the last path segment.
     */
    public static void addFavorite(String path) {
        FavoriteDatabase favoriteStore = FavoriteDatabase.getInstance();
        if (null != favoriteStore) {
            if (!favoriteStore.containsLocation(path)) {
                favoriteStore.addFavorite(FileUtil.getFileNameFromPath(path), path);
            }
        }
    }

    /**
     * Adds the path to the favourites, or removes its bookmark when it is one already.
     */
    public static void toggleFavorite(String path) {
        FavoriteDatabase favoriteStore = FavoriteDatabase.getInstance();
        if (null != favoriteStore && favoriteStore.containsLocation(path)) {
            android.database.Cursor cursor = favoriteStore.queryAll();
            // Column 2 is compared with the path and column 0 is passed to removeFavorite. Every
            // matching row is removed, so duplicate bookmarks of one path all go.
            while (cursor.moveToNext()) {
                if (path.equals(cursor.getString(2))) {
                    favoriteStore.removeFavorite(cursor.getLong(0));
                }
            }
            cursor.close();
        } else {
            addFavorite(path);
        }
        // As addToFavorites: lists listening for this action (the home tile) reload.
        KKFileManagerApplication.getInstance().sendBroadcast(
                new Intent("android.intent.action.FAVORITE_DATABASE_CHANGED"));
    }

    /**
     * Selects every row unless all are already selected, in which case everything is cleared.
     */
    public final void toggleSelectAll() {
        if (!isAllSelected()) {
            selectAll();
        } else {
            clearSelection();
        }

    }

    /**
     * The list is cleared first, so rebuilding from all rows leaves no duplicates. An action mode
     * is started only if none exists, and its title then shows the full count as selected.
     */
    public final void selectAll() {
        selectedItems.clear();
        for (FileItem item : fileListView.getItems()) {
            item.selected = true;
            selectedItems.add(item);
        }

        if (isSearchMode()) {
            SearchFragmentActivity searchFragmentActivity = (SearchFragmentActivity) mContext;
            if (searchFragmentActivity.getActionMode() == null) {
                ActionMode actionMode = searchFragmentActivity.startActionMode(new ActionModeCallback(mContext, this));
                searchFragmentActivity.setActionMode(actionMode);
                FileUtil.updateSelectionTitle(actionMode, mContext, selectedItems.size(), selectedItems.size());
            }
            ((SearchFragmentActivity) mContext).setLoading(!hasSelection());
        } else {
            FileExplorerTabActivity fileExplorerTabActivity = (FileExplorerTabActivity) mContext;
            if (fileExplorerTabActivity.getActionMode() == null) {
                ActionMode actionMode = fileExplorerTabActivity.startActionMode(new ActionModeCallback(mContext, this));
                fileExplorerTabActivity.setActionMode(actionMode);
                FileUtil.updateSelectionTitle(actionMode, mContext, selectedItems.size(), selectedItems.size());
            }
        }
        // Redraws the rows so the new checked state shows.
        fileListView.refresh();
    }

    /**
     * Climbs one level per call, e.g. "/sdcard/a/b" becomes "/sdcard/a", until initialPath is
     * reached. Returns false there, at "/" (the home button's root, which has no parent) or with no
     * current path, so the caller can handle back itself.
     * initialPath must be non-null.
     */
    public final boolean navigateUp() {
        boolean handled = false;

        if (currentPath != null && !initialPath.equals(currentPath) && !currentPath.equals("/")) {
            // getParent climbs one level, e.g. "/sdcard" becomes "/".
            currentPath = new java.io.File(currentPath).getParent();
            refreshView();
            handled = true;
        }

        return handled;
    }

    /**
     * Returns true, without moving, when currentPath is contained in rootPath. Example:
     * setCurrentPath("/sdcard") and then entering DCIM gives "/sdcard/DCIM"; the first call climbs
     * to "/sdcard" and returns false, and the next call returns true. It also returns false
     * without moving at initialPath. A null rootPath or currentPath fails here.
     */
    public final boolean navigateUpOrRoot() {
        boolean isRoot = false;
        if (rootPath.contains(currentPath)) {
            isRoot = true;
        } else if (!initialPath.equals(currentPath)) {
            currentPath = new java.io.File(currentPath).getParent();
            refreshView();
        }
        return isRoot;

    }

    /**
     * The dialog passes the typed name to createFolder and receives its result.
     */
    public final void showNewFolderDialog() {
        new ConfirmDialog(mContext, mContext.getString(R.string.create_folder), mContext.getString(R.string.prompt_input_new_folder_name),
                mContext.getString(R.string.btn_create), new RenameCallback() {
            @Override
            public boolean onRename(String newName) {
                return createFolder(newName);
            }
        }).show();
    }

    /**
     * On the removable card under API 19, 21 or 23, creation goes through FileOperationHub.a.FileOperator:
     * its folder helper (19) or its document tree (21/23). That branch always returns true and reloads the whole view.
     * Everywhere else java.io.File is used directly.
     */
    final boolean createFolder(final String folderName) {
        boolean createResult;
        // Paths on the external SD card go through the platform-specific write paths on these API levels
        if (KKFileManagerApplication.externalStorage != null && currentPath.contains(KKFileManagerApplication.externalStorage.path) && (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.M)) {
            switch (Build.VERSION.SDK_INT) {
                case Build.VERSION_CODES.KITKAT:
                    try {
                        com.kk.kkfilemanager.FileOperationHub.a.FileOperator.createDirectory(mContext, new java.io.File(FileUtil.joinPath(currentPath, folderName)));
                    } catch (IOException e) {
                        Toast.makeText(mContext, R.string.put_file_fail, Toast.LENGTH_SHORT).show();
                    }
                    // Reached even after the failure toast. It hides the bar, empties the
                    // clipboard and reloads the view.
                    onOperationFinished();

                    break;
                case Build.VERSION_CODES.LOLLIPOP:
                case Build.VERSION_CODES.M:
                    // Without full tree permission the folder is not created. The user is sent to
                    // grant access instead.
                    if (DocumentFileUtils.hasFullUriPermission(mContext)) {
                        new com.kk.kkfilemanager.FileOperationHub.a.FileOperator(KKFileManagerApplication.externalStorage.path).createFolder(mContext, currentPath, folderName);
                    } else {
                        DocumentFileUtils.showPermissionDialog(mContext);
                    }
                    break;
            }
            createResult = true;
            refreshView();
        } else {
            // An empty name returns false without showing any dialog.
            if (TextUtils.isEmpty(folderName)) return false;

            String path = currentPath;
            Log.v("FileOperation", "CreateFolder >>> " + path + "," + folderName);
            java.io.File newFolder = new java.io.File(FileUtil.joinPath(path, folderName));
            // An existing name fails without calling mkdir. mkdir is not recursive, so the current
            // folder must exist.
            createResult = !newFolder.exists() && newFolder.mkdir();
            if (createResult) {
                // Instead of reloading the listing, the new row is added and the list scrolls to
                // its last row.
                fileListView.addItem(FileUtil.getFileInfo(FileUtil.joinPath(currentPath, folderName)));
                fileList.setSelection(fileList.getCount() - 1);
            } else {
                new AlertDialog.Builder(mContext).setMessage(mContext.getString(R.string.create_folder_fail)).setPositiveButton(R.string.btn_ok, null).create().show();
            }
        }
        return createResult;
    }

    public final void openSearch() {
        Intent searchIntent = new Intent(mContext, SearchFragmentActivity.class);
        // From "/" the search starts at internal storage instead of the root.
        if (!currentPath.equals("/")) {
            searchIntent.putExtra("searchPath", currentPath);
        } else {
            searchIntent.putExtra("searchPath", KKFileManagerApplication.internalStorage.path);
        }
        mContext.startActivity(searchIntent);
        ((Activity) mContext).overridePendingTransition(R.anim.tran_slide_up_in, android.R.anim.fade_out);
    }


    /**
     * Choosing the current order does nothing. Otherwise the order is saved under "SortMethod" as
     * the enum's toString, which createOptionsMenu compares with "size", "date" and "type", and
     * the list is re-sorted.
     */
    public final void setSortType(SortOrder sortOrder) {
        if (sortController.getSortOrder() != sortOrder) {
            sortController.setSortOrder(sortOrder);
            PreferenceHelper.putString(mContext, "SortMethod", sortOrder.toString());
            fileListView.applySorter(sortController);
        }
    }

    public final void copySelected() {
        copyItems(selectedItems);
    }


    /**
     * setItems must run before clearSelection, which empties selectedItems, the very list that
     * copySelected passes in. bottomPanel must exist, so this is not for the search root.
     */
    public final void copyItems(ArrayList<FileItem> list) {
        fileOperator.setItems(list);
        clearSelection();
        setBottomBarVisible(true);
        View pasteBtn = bottomPanel.findViewById(R.id.bottomBtnLeft);
        // refreshView below calls updateBottomButton, which re-enables the button when
        // canMoveInto(currentPath) holds, so this disabled state lasts only until then.
        pasteBtn.setEnabled(false);
        refreshView();
        ActionMode mode;
        if (isSearchMode())
            mode = ((SearchFragmentActivity) mContext).getActionMode();
        else
            mode = ((FileExplorerTabActivity) mContext).getActionMode();
        if (mode != null) {
            mode.finish();
        }
    }

    /**
     * Copies the path to the clipboard only when exactly one item is selected. Any other count
     * just clears the selection.
     */
    public final void copyPath() {
        if (selectedItems.size() == 1) {
            FileItem selected = selectedItems.get(0);
            String path = selected.path;
            ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(path);
        }
        clearSelection();
    }

    final void pasteItems() {
        showProgress(mContext.getString(R.string.prompt_copy_files));
        // copyTo returns whether work is still running. When nothing was started, the screen is
        // finished at once; otherwise the progress dialog stays until onOperationFinished is
        // called back.
        boolean hasToDo = fileOperator.copyTo(currentPath);
        if (!hasToDo) onOperationFinished();
    }

    /**
     * Same flow as copyItems, but the items are handed over only when fileOperator is idle.
     */
    public final void moveSelected() {
        fileOperator.setItemsIfIdle(selectedItems);
        clearSelection();
        setBottomBarVisible(true);
        bottomPanel.findViewById(R.id.bottomBtnLeft).setEnabled(false);
        refreshView();
        ActionMode mode;
        if (isSearchMode())
            mode = ((SearchFragmentActivity) mContext).getActionMode();
        else
            mode = ((FileExplorerTabActivity) mContext).getActionMode();
        if (mode != null) {
            mode.finish();
        }
    }

    /**
     * Copies each selected item into ".kkfile" under primary storage, then deletes only the items
     * whose copy returned non-null. Items whose copy failed stay in place. FileUtil.isNotSecureDir
     * on the item path picks channel copy or plain copy.
     */
    public final void packSelected() {
        // Hidden folder ".kkfile" directly under primary storage.
        String mCacheFolder = FileUtil.joinPath(KKFileManagerApplication.internalStorage.path, ".kkfile");
        ArrayList<FileItem> removeSuccessfulSelect = new ArrayList<>();
        boolean result;
        for (FileItem selected : selectedItems) {
            if (FileUtil.isNotSecureDir(selected.path)) {
                result = FileUtil.copyFileByChannel(selected.path, mCacheFolder) != null;

            } else {
                result = FileUtil.copyFile(selected.path, mCacheFolder) != null;
            }

            if (result) {
                removeSuccessfulSelect.add(selected);
            }
        }
        // Only the copied items are deleted. The list may be empty, and it still passes through
        // deleteItems.
        deleteItems(removeSuccessfulSelect);
    }

    /**
     * Deletes without asking, unlike deleteSelected. On the card under API 19 it works
     * synchronously. Under 21 and 23 it hands paths to DeleteService, whose action mode code
     * assumes the tab activity.
     */
    private void deleteItems(ArrayList<FileItem> items) {
        if (KKFileManagerApplication.externalStorage != null && currentPath.contains(KKFileManagerApplication.externalStorage.path) && (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.M)) {
            switch (Build.VERSION.SDK_INT) {
                case Build.VERSION_CODES.KITKAT:
                    showProgress(mContext.getString(R.string.prompt_deleting_files));
                    fileOperator.deleteItems(items);
                    onOperationFinished();
                    break;
                case Build.VERSION_CODES.LOLLIPOP:
                case Build.VERSION_CODES.M:
                    if (DocumentFileUtils.hasFullUriPermission(mContext)) {
                        Intent intent = new Intent(mContext, DeleteService.class);
                        ArrayList<String> itemsPath = new ArrayList<>();
                        for (FileItem item : items) {
                            itemsPath.add(item.path);
                        }
                        intent.putExtra("selectedFile", itemsPath);
                        intent.setPackage(mContext.getPackageName());
                        // DeleteService gets the card root rather than the folder being viewed.
                        intent.putExtra("currentPath", KKFileManagerApplication.externalStorage.path);
                        intent.setAction("ACTION_DELETE_START");
                        mContext.startService(intent);
                        ActionMode mode = ((FileExplorerTabActivity) mContext).getActionMode();
                        if (mode != null) {
                            mode.finish();
                        }
                        broadcastFileChanged();
                    } else {
                        DocumentFileUtils.showPermissionDialog(mContext);
                    }
                    break;
            }
        } else {
            // position is whatever deleteItemAt stored last, and the search activity removes that
            // result row.
            deleteCount = items.size();
            showProgress(mContext.getString(R.string.prompt_deleting_files));
            fileOperator.deleteItems(items);
            pendingRefresh = true;
            if (isSearchRoot()) {
                ((SearchFragmentActivity) mContext).removeResult(position);
                // The flag is written with commit so it is on disk before the call returns.
                PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("is_delete_from_search", true).commit();
            }
            clearSelection();
            ActionMode mode;
            if (isSearchMode())
                mode = ((SearchFragmentActivity) mContext).getActionMode();
            else
                mode = ((FileExplorerTabActivity) mContext).getActionMode();
            if (mode != null) {
                mode.finish();
            }

            broadcastFileChanged();
        }
        // Runs on every branch, including when only the permission dialog was shown.
        MediaScanner.scanStorage(mContext);
    }

    /**
     * Tells category screens that files changed.
     */
    private void broadcastFileChanged() {
        Intent intentSD = new Intent();
        intentSD.setAction("CATEGORY_FILE_CHANGE");
        mContext.sendBroadcast(intentSD);
    }

    public final void refreshView() {
        // The search root keeps its selection across reloads.
        if (!isSearchRoot()) {
            clearSelection();
        }
        if (breadcrumbPanel == null) {
            breadcrumbPanel = (LinearLayout) fileListView.findViewById(R.id.breadcrumb_bar);
        }
        // Breadcrumbs are rebuilt from scratch each time. There is one button per ancestor path,
        // and the full path is kept as the button's tag.
        breadcrumbPanel.removeAllViews();

        List<String> paths = FileUtil.getParentPaths(currentPath);
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            View component = LayoutInflater.from(mContext).inflate(
                    R.layout.breadcrumb_button, null);
            TextView pathName = (TextView) component.findViewById(R.id.pathName);

            pathName.setText(FileUtil.getFileNameFromPath(path));

            component.setTag(path);
            component.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going through setCurrentPath also moves rootPath to the tapped crumb.
                    FileBrowserPresenter.this.setCurrentPath((String) v.getTag());
                    refreshView();
                }
            });
            breadcrumbPanel.addView(component);

            if (horizontalScrollView == null) {
                horizontalScrollView = (HorizontalScrollView) fileListView.findViewById(R.id.breadcrumb_scroll);
            }
            // The scroll is posted so it runs after layout has measured the new buttons, keeping
            // the deepest crumb visible.
            horizontalScrollView.post(new Runnable() {
                public void run() {
                    horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            });
        }
        // Loads the listing for currentPath with the current sort order.
        fileListView.showPath(currentPath, sortController);
        if (bottomPanelRoot != null) {
            bottomPanelRoot.setVisibility(View.VISIBLE);
        }

        // Skipped on the search root, which has no bottom panel.
        if (!isSearchRoot()) {
            updateBottomButton();
        }
    }

    public final boolean isSearchMode() {
        if (mContext == null) {
            mContext = fileListView.getContext();
        }
        // The class must match exactly; a subclass of the search activity would not count.
        return mContext.getClass() == SearchFragmentActivity.class;
    }

    public final boolean isSearchRoot() {
        if (mContext == null) {
            mContext = fileListView.getContext();
        }
        // True only on the first page of the search activity. That page is built without
        // breadcrumb or bottom panel views.
        return (mContext != null)
                && mContext.getClass() == SearchFragmentActivity.class
                && ((SearchFragmentActivity) mContext).getCurrentPage() == 0;
    }

    /**
     * With a pending operation, the left button reads "move here" and is enabled only while
     * something is selected. With a clipboard, it reads "paste here" and is enabled if
     * canMoveInto(currentPath). Otherwise only the text is reset. A hidden panel is left alone.
     */
    private void updateBottomButton() {
        if (bottomPanel.getVisibility() != View.GONE) {
            Button btn = (Button) bottomPanel.findViewById(R.id.bottomBtnLeft);
            int txtResId = R.string.btn_paste_here;
            if (hasPendingOperation()) {
                btn.setEnabled(selectedItems.size() != 0);
                txtResId = R.string.btn_move_here;
            } else if (isOperationPending()) {
                btn.setEnabled(fileOperator.canMoveInto(currentPath));
            }
            btn.setText(txtResId);
        }
    }

    /**
     * One folder in the selection stops the whole share with a warning. The selection is cleared,
     * but the action mode stays open on that path.
     */
    public final void shareSelected() {
        ArrayList<FileItem> selectedFiles = this.selectedItems;
        for (FileItem file : selectedFiles) {
            if (file.isDirectory) {
                new AlertDialog.Builder(mContext).setMessage(R.string.warning_share_folder).setPositiveButton(R.string.btn_ok, null).create().show();
                clearSelection();
                return;
            }
        }
        // A null intent means nothing is shared, though the selection is still cleared.
        Intent intent = FileOpener.createShareIntent(selectedFiles);
        if (intent != null) {
            try {
                fileListView.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                new StringBuilder("fail to view file: ").append(e.toString());
            }
        }
        clearSelection();
        ActionMode mode;
        if (isSearchMode())
            mode = ((SearchFragmentActivity) mContext).getActionMode();
        else
            mode = ((FileExplorerTabActivity) mContext).getActionMode();
        if (mode != null) {
            mode.finish();
        }
    }

    /**
     * Same as shareSelected for a single item. The selection is cleared only after a share
     * attempt.
     */
    public final void shareItem(FileItem item) {
        ArrayList<FileItem> selectedFiles = new ArrayList<FileItem>();
        selectedFiles.add(item);

        for (FileItem file : selectedFiles) {
            if (file.isDirectory) {
                new AlertDialog.Builder(mContext).setMessage(R.string.warning_share_folder).setPositiveButton(R.string.btn_ok, null).create().show();
                return;
            }
        }
        Intent intent = FileOpener.createShareIntent(selectedFiles);
        if (intent != null) {
            try {
                fileListView.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                new StringBuilder("fail to view file: ").append(e.toString());
            }
        }
        clearSelection();
    }

    /**
     * Only the first selected item is renamed. It is captured before clearSelection resets flags
     * and list, and the action mode ends as soon as the dialog appears, not after the rename.
     */
    public final void renameSelected() {
        if (selectedItems.size() == 0) return;

        final FileItem selected = selectedItems.get(0);
        clearSelection();
        new ConfirmDialog(mContext, mContext.getString(R.string.prompt_input_title), mContext.getString(R.string.prompt_input_rename_new_name),
                selected.name, new RenameCallback() {
            @Override
            public boolean onRename(String newName) {
                boolean fileNameChange = false;
                if (!TextUtils.isEmpty(newName)) {
                    // Card rename under API 19 only reports failure. In every card branch the
                    // result is true and the whole view reloads.
                    if (KKFileManagerApplication.externalStorage != null && currentPath.contains(KKFileManagerApplication.externalStorage.path) && (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                            || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.M)) {
                        switch (Build.VERSION.SDK_INT) {
                            case Build.VERSION_CODES.KITKAT:
                                new AlertDialog.Builder(mContext)
                                        .setMessage(R.string.put_file_fail)
                                        .setPositiveButton(R.string.btn_got_it, null)
                                        .create().show();
                                onOperationFinished();
                                break;
                            case Build.VERSION_CODES.LOLLIPOP:
                            case Build.VERSION_CODES.M:
                                if (DocumentFileUtils.hasFullUriPermission(mContext)) {
                                    new com.kk.kkfilemanager.FileOperationHub.a.FileOperator(KKFileManagerApplication.externalStorage.path).renameFile(mContext, selected.path, newName);
                                } else {
                                    DocumentFileUtils.showPermissionDialog(mContext);
                                }
                                break;
                        }
                        fileNameChange = true;
                        refreshView();

                    } else {
                        // A false result is reported as a name clash whatever the cause.
                        if (fileOperator.renameItem(selected, newName)) {
                            selected.name = newName;
                            // The row is updated in place, e.g. "/sdcard/a.txt" renamed to "b.txt"
                            // becomes "/sdcard/b.txt".
                            selected.path = FileUtil.getParentDir(selected.path) + "/" + newName;
                            fileListView.refresh();
                            // Category lists are marked stale and the media store is rescanned, so
                            // the new name shows there.
                            pendingCategoryRefresh = true;
                            MediaScanner.scanStorage(mContext);
                            fileNameChange = true;
                        } else {
                            new AlertDialog.Builder(mContext).setMessage(mContext.getString(R.string.warning_file_exists)).setPositiveButton(R.string.btn_ok, null).create().show();
                        }
                    }
                }

                return fileNameChange;
            }
        }
        ).show();
        ActionMode mode;
        if (isSearchMode())
            mode = ((SearchFragmentActivity) mContext).getActionMode();
        else
            mode = ((FileExplorerTabActivity) mContext).getActionMode();
        if (mode != null) {
            mode.finish();
        }
    }

    /**
     * Opens the same rename dialog for one given item. A type of -1 does nothing. It leaves the
     * selection and the action mode alone.
     */
    public final void renameItem(int type, final FileItem selected) {
        if (type != -1) {
            new ConfirmDialog(mContext, mContext.getString(R.string.prompt_input_title), mContext.getString(R.string.prompt_input_rename_new_name),
                    selected.name,
                    new RenameCallback() {
                        @Override
                        public boolean onRename(String newName) {
                            boolean fileNameChange = false;
                            if (!TextUtils.isEmpty(newName)) {
                                if (KKFileManagerApplication.externalStorage != null && currentPath.contains(KKFileManagerApplication.externalStorage.path) && (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                                        || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.M)) {
                                    switch (Build.VERSION.SDK_INT) {
                                        case Build.VERSION_CODES.KITKAT:
                                            new AlertDialog.Builder(mContext)
                                                    .setMessage(R.string.put_file_fail)
                                                    .setPositiveButton(R.string.btn_got_it, null)
                                                    .create().show();
                                            onOperationFinished();
                                            break;
                                        case Build.VERSION_CODES.LOLLIPOP:
                                        case Build.VERSION_CODES.M:
                                            if (DocumentFileUtils.hasFullUriPermission(mContext)) {
                                                new com.kk.kkfilemanager.FileOperationHub.a.FileOperator(KKFileManagerApplication.externalStorage.path).renameFile(mContext, selected.path, newName);
                                            } else {
                                                DocumentFileUtils.showPermissionDialog(mContext);
                                            }

                                            break;
                                    }
                                    fileNameChange = true;
                                    refreshView();
                                } else {
                                    if (fileOperator.renameItem(selected, newName)) {
                                        selected.name = newName;
                                        selected.path = FileUtil.getParentDir(selected.path) + "/" + newName;
                                        fileListView.refresh();
                                        pendingCategoryRefresh = true;
                                        MediaScanner.scanStorage(mContext);
                                        fileNameChange = true;
                                    } else {
                                        new AlertDialog.Builder(mContext).setMessage(mContext.getString(R.string.warning_file_exists)).setPositiveButton(R.string.btn_ok, null).create().show();
                                    }
                                }
                            }
                            return fileNameChange;
                        }
                    }
            ).show();
        }
    }

    public final void refreshIfNotSearch() {
        if (!isSearchMode()) {
            fileListView.refresh();
        }
    }

    public final void deleteSelected() {
        // items is selectedItems itself, so the OK handler sends whatever the selection holds when
        // the button is tapped.
        final ArrayList<FileItem> items = this.selectedItems;
        if (KKFileManagerApplication.externalStorage != null && currentPath.contains(KKFileManagerApplication.externalStorage.path) && (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.M)) {
            switch (Build.VERSION.SDK_INT) {
                // On the card under API 19 the selection is deleted at once, without confirmation.
                case Build.VERSION_CODES.KITKAT:
                    showProgress(mContext.getString(R.string.prompt_deleting_files));
                    fileOperator.deleteItems(items);
                    onOperationFinished();
                    break;
                case Build.VERSION_CODES.LOLLIPOP:
                case Build.VERSION_CODES.M:
                    if (DocumentFileUtils.hasFullUriPermission(mContext)) {
                        // With an empty selection no dialog is shown.
                        if (items.size() > 0) {
                            new AlertDialog.Builder(mContext)
                                    .setMessage(String.format(mContext.getString(R.string.prompt_delete_sdcard_files), items.size()))
                                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(mContext, DeleteService.class);
                                            ArrayList<String> itemsPath = new ArrayList<>();
                                            for (FileItem item : items) {
                                                itemsPath.add(item.path);
                                            }
                                            intent.putExtra("selectedFile", itemsPath);
                                            intent.setPackage(mContext.getPackageName());
                                            intent.putExtra("currentPath", KKFileManagerApplication.externalStorage.path);
                                            intent.setAction("ACTION_DELETE_START");
                                            mContext.startService(intent);
                                            ActionMode mode = ((FileExplorerTabActivity) mContext).getActionMode();
                                            if (mode != null) {
                                                mode.finish();
                                            }
                                            broadcastFileChanged();
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            clearSelection();
                                            PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("is_delete_from_search", false).commit();
                                            ActionMode mode = ((FileExplorerTabActivity) mContext).getActionMode();
                                            if (mode != null) {
                                                mode.finish();
                                            }
                                        }
                                    })
                                    .create().show();
                        }
                    } else {
                        DocumentFileUtils.showPermissionDialog(mContext);
                    }
                    break;
            }
        } else {
            confirmDelete(items);
        }
        // The media scan runs as soon as the dialog is shown, before the user answers.
        MediaScanner.scanStorage(mContext);
    }

    /**
     * Remembers the row for the search activity's removeResult. A row with no item is ignored.
     */
    public final void deleteItemAt(int position) {
        this.position = position;
        FileItem item = fileListView.getItemAt(position);
        if (item != null) {
            ArrayList<FileItem> items = new ArrayList<>();
            items.add(item);
            confirmDelete(items);
        }
    }

    /**
     * The OK path matches deleteItems' local branch: it counts, shows progress, deletes, updates
     * search results, clears the selection and broadcasts. Cancel clears the selection and resets
     * the search delete flag.
     */
    private void confirmDelete(final ArrayList<FileItem> items) {
        new AlertDialog.Builder(mContext)
                .setMessage(String.format(mContext.getString(R.string.prompt_delete_sdcard_files), items.size()))
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        deleteCount = items.size();
                        showProgress(mContext.getString(R.string.prompt_deleting_files));
                        fileOperator.deleteItems(items);
                        pendingRefresh = true;
                        if (isSearchRoot()) {
                            ((SearchFragmentActivity) mContext).removeResult(position);
                            PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("is_delete_from_search", true).commit();
                        }
                        clearSelection();
                        ActionMode mode;
                        if (isSearchMode())
                            mode = ((SearchFragmentActivity) mContext).getActionMode();
                        else
                            mode = ((FileExplorerTabActivity) mContext).getActionMode();
                        if (mode != null) {
                            mode.finish();
                        }
                        broadcastFileChanged();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        clearSelection();
                        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("is_delete_from_search", false).commit();
                        ActionMode mode;
                        if (isSearchMode())
                            mode = ((SearchFragmentActivity) mContext).getActionMode();
                        else
                            mode = ((FileExplorerTabActivity) mContext).getActionMode();
                        if (mode != null) {
                            mode.finish();
                        }
                    }
                })
                .create().show();
    }

    /**
     * Details are shown for the first selected item only. An empty selection returns without any
     * feedback.
     */
    public final void showDetails() {
        if (selectedItems.size() == 0) {
            return;
        }
        final FileItem file = selectedItems.get(0);
        if (file == null) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_info_not_exit), Toast.LENGTH_SHORT).show();
        } else {
            new FileDetailDialog(mContext, file).show();
            clearSelection();
            ActionMode mode;
            if (isSearchMode())
                mode = ((SearchFragmentActivity) mContext).getActionMode();
            else
                mode = ((FileExplorerTabActivity) mContext).getActionMode();
            if (mode != null) {
                mode.finish();
            }
        }
    }

    /**
     * Same flow as showDetails, with the permission dialog, which also gets the list's icon
     * loader.
     */
    public final void showPermissions() {
        if (selectedItems.size() == 0) {
            return;
        }
        final FileItem file = selectedItems.get(0);
        if (file == null) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_info_not_exit), Toast.LENGTH_SHORT).show();
        } else {
            new PermissionDialog(mContext, file, fileListView.getIconLoader()).show();
            clearSelection();
            ActionMode mode;
            if (isSearchMode())
                mode = ((SearchFragmentActivity) mContext).getActionMode();
            else
                mode = ((FileExplorerTabActivity) mContext).getActionMode();
            if (mode != null) {
                mode.finish();
            }
        }
    }

    public final void createShortcut() {
        // The launcher broadcast carries the item name and an inner intent. That intent reopens
        // FileExplorerTabActivity with the path under "fileName", and "duplicate" false is also
        // passed.
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        if (selectedItems.size() == 0) {
            return;
        }
        FileItem selected = selectedItems.get(0);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, selected.name);
        shortcutIntent.putExtra("duplicate", false);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("fileName", selected.path);
        intent.setClassName("com.kk.kkfilemanager", "com.kk.kkfilemanager.FileExplorerTabActivity");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(mContext, R.drawable.ic_shortcut));
        mContext.sendBroadcast(shortcutIntent);
        clearSelection();
        ActionMode mode;
        if (isSearchMode())
            mode = ((SearchFragmentActivity) mContext).getActionMode();
        else
            mode = ((FileExplorerTabActivity) mContext).getActionMode();
        if (mode != null) {
            mode.finish();
        }
    }

    public final void processPending() {
        String.valueOf(fileOperator.isBusy());
        // A pending operation is discarded. Otherwise a busy fileOperator leads to a move into
        // currentPath, and an idle one to a paste.
        if (hasPendingOperation()) {
            pendingOperation = null;
            clearSelection();
        } else {
            if (fileOperator.isBusy()) {
                if (KKFileManagerApplication.externalStorage != null && currentPath.contains(KKFileManagerApplication.externalStorage.path) && (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                        || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.M)) {
                    switch (Build.VERSION.SDK_INT) {
                        case Build.VERSION_CODES.KITKAT:
                            showProgress(mContext.getString(R.string.prompt_moving_files));
                            boolean hasPendingOperation = fileOperator.moveTo(currentPath);
                            if (!hasPendingOperation) onOperationFinished();
                            pendingReloadMediaFileList = true;
                            break;
                        case Build.VERSION_CODES.LOLLIPOP:
                        case Build.VERSION_CODES.M:
                            if (DocumentFileUtils.hasFullUriPermission(mContext)) {
                                showProgress(mContext.getString(R.string.prompt_moving_files));
                                // Card moves under 21 and 23 run on a worker thread.
                                // onOperationFinished is then called from that thread and posts
                                // its UI work back.
                                new Thread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        fileOperator.runOperation(mContext, currentPath, KKFileManagerApplication.externalStorage.path, true);
                                        onOperationFinished();
                                    }
                                }).start();
                            } else {
                                DocumentFileUtils.showPermissionDialog(mContext);
                            }
                            break;
                    }
                } else {
                    showProgress(mContext.getString(R.string.prompt_moving_files));
                    boolean hasPendingOperation = fileOperator.moveTo(currentPath);
                    if (!hasPendingOperation) onOperationFinished();
                    pendingReloadMediaFileList = true;
                }
            } else {
                if (KKFileManagerApplication.externalStorage != null && currentPath.contains(KKFileManagerApplication.externalStorage.path) && (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                        || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.M)) {
                    switch (Build.VERSION.SDK_INT) {
                        case Build.VERSION_CODES.KITKAT:
                            pasteItems();
                            pendingReloadMediaFileList = true;
                            break;
                        case Build.VERSION_CODES.LOLLIPOP:
                        case Build.VERSION_CODES.M:
                            if (DocumentFileUtils.hasFullUriPermission(mContext)) {
                                showProgress(mContext.getString(R.string.prompt_copy_files));
                                new Thread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        fileOperator.runOperation(mContext, currentPath, KKFileManagerApplication.externalStorage.path, false);
                                        // Card copies broadcast a file change before finishing.
                                        broadcastFileChanged();
                                        onOperationFinished();
                                    }
                                }).start();
                            } else {
                                DocumentFileUtils.showPermissionDialog(mContext);
                            }
                            break;
                    }
                } else {
                    pasteItems();
                    pendingReloadMediaFileList = true;
                }
            }
        }
        // Runs after every branch, including the permission prompt.
        MediaScanner.scanStorage(mContext);
    }


    /**
     * Shares the installed package file from its sourceDir under the name "kkfilemanager.apk". A
     * failed package lookup or a missing share target is only printed.
     */
    public static void shareApp(Context context) {
        try {
            PackageManager pm = KKFileManagerApplication.getInstance().getPackageManager();
            PackageInfo packInfo = pm.getPackageInfo("com.kk.kkfilemanager", 0);
            ApplicationInfo appInfo = packInfo.applicationInfo;
            String sourceDir = appInfo.sourceDir;
            FileItem file = new FileItem();
            file.path = sourceDir;
            file.name = "kkfilemanager.apk";
            ArrayList<FileItem> selectedFiles = new ArrayList<FileItem>();
            selectedFiles.add(file);
            Intent intent = FileOpener.createShareIntent(selectedFiles);
            if (intent != null) {
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        com.d.a.b.a(context, "click_share_tab_para", "share");
    }


    /**
     * Handler for the right bottom button. It empties the clipboard and hides the panel before
     * anything else. When opened from a file category, the pager returns to the page at index
     * FileUtil.homePageIndex.
     */
    public final void onBackFromCategory() {
        fileOperator.clearItems();
        setBottomBarVisible(false);
        if (hasPendingOperation()) {
            pendingOperation = null;
            clearSelection();
        } else {
            // When fileOperator is busy, moveTo is called with null before the view reloads.
            boolean isBusy = fileOperator.isBusy();
            if (isBusy) {
                fileOperator.moveTo(null);
            }
            refreshView();
        }
        // Uses the tab activity's pager, so this flag must stay false in search.
        if (isFromFileCategory) {
            ((FileExplorerTabActivity) mContext).getViewPager().setCurrentItem(FileUtil.homePageIndex);
        }
        new StringBuilder("isFromFileCategoryActivity").append(isFromFileCategory);
    }


    /**
     * MenuItemListener dispatches on these ids: 1 search, 16 select all, 3 sort submenu with 11 to
     * 14, 20 rate, 23 share app, 100 new folder, 101 favourites, 117 hidden files, 15 refresh, 17
     * settings and 18 exit. Search, new folder, settings and exit are added only outside search.
     */
    public final boolean createOptionsMenu(Menu menu) {
        clearSelection();
        if (!isSearchMode()) {
            searchMenuItem = menu.add(Menu.NONE, 1, 0, R.string.title_search);
            searchMenuItem.setOnMenuItemClickListener(menuItemClick).setIcon(mContext.getResources().getDrawable(R.drawable.ic_search)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        addMenuItemWithIcon(menu, 16, 0, R.string.btn_select_all, R.drawable.ic_select_all);
        SubMenu mSubMenu = menu.addSubMenu(Menu.NONE, 3, 1, R.string.action_sort).setIcon(R.drawable.ic_sort);
        mSubMenu.clearHeader();
        addMenuItem(mSubMenu, 11, 0, R.string.label_name);
        addMenuItem(mSubMenu, 12, 1, R.string.menu_size);
        addMenuItem(mSubMenu, 13, 2, R.string.label_last_modified);
        addMenuItem(mSubMenu, 14, 3, R.string.menu_kk_type);
        // An exclusive check group, so checking one sort item unchecks the others.
        mSubMenu.setGroupCheckable(Menu.NONE, true, true);

        // The sort stored by setSortType decides the checked item. Example: "date" checks index 2,
        // and any value not listed checks name.
        String order = PreferenceHelper.getString(mContext, "SortMethod", "name");
        switch (order) {
            case "size":
                mSubMenu.getItem(1).setChecked(true);
                break;
            case "date":
                mSubMenu.getItem(2).setChecked(true);
                break;
            case "type":
                mSubMenu.getItem(3).setChecked(true);
                break;
            default:
                mSubMenu.getItem(0).setChecked(true);
        }

        addMenuItem(menu, 20, 2, R.string.menu_rate);
        addMenuItem(menu, 23, 2, R.string.menu_share);

        if (!isSearchMode())
            addMenuItemWithIcon(menu, 100, 3, R.string.create_folder, R.drawable.ic_new_folder);
        addMenuItemWithIcon(menu, 101, 4, R.string.action_add_to_favorites, R.drawable.ic_favorites_add);
        addMenuItemWithIcon(menu, 117, 5, R.string.menu_show_hidden_files, R.drawable.ic_show_dot);
        addMenuItemWithIcon(menu, 15, 6, R.string.btn_refresh, R.drawable.ic_menu_refresh);
        if (!isSearchMode()) {
            addMenuItemWithIcon(menu, 17, 7, R.string.menu_settings, android.R.drawable.ic_menu_preferences);
            addMenuItemWithIcon(menu, 18, 8, R.string.exit, android.R.drawable.ic_menu_close_clear_cancel);
        }
        return true;
    }

    private void addMenuItem(Menu menu, int itemId, int position, int titleId) {
        addMenuItemWithIcon(menu, itemId, position, titleId, -1);
    }

    /**
     * Passing -1 adds the item without an icon. Every item shares the same click listener.
     */
    private void addMenuItemWithIcon(Menu menu, int itemId, int position, int titleId, int iconId) {
        MenuItem item = menu.add(0, itemId, position, titleId)
                .setOnMenuItemClickListener(menuItemClick);
        if (iconId > 0)
            item.setIcon(iconId);
    }


    public final boolean updateMenuItems(Menu menu) {
        // Item 16 is added by createOptionsMenu in every mode, so findItem finds it. In LIST view
        // mode it is disabled.
        menu.findItem(16).setTitle(isAllSelected() ? R.string.btn_select_none : R.string.btn_select_all);
        menu.findItem(16).setEnabled(viewMode != FileSortMode.LIST);

        MenuItem showDotMenu = menu.findItem(117);
        // The hidden-files title flips with the SettingsHolder flag that item 117 toggles.
        if (showDotMenu != null) {
            boolean isShowDotFiles = SettingsHolder.getInstance()
                    .isShowHiddenFiles();
            showDotMenu.setTitle(isShowDotFiles ? R.string.menu_hidden_files
                    : R.string.menu_show_hidden_files);
        }
        return true;
    }


    public final boolean isOnClipboard(String path) {
        return fileOperator.containsPath(path);
    }

    public final void setViewMode(int mode) {
        viewMode = mode;
    }

    public final int getViewMode() {
        return viewMode;
    }


    /**
     * With a selection active, a tap toggles the row, and an action mode must then exist because
     * invalidate is called on it. Without a selection, files are previewed in LIST mode or opened
     * otherwise, and folders are entered.
     */
    public final void onItemClick(AdapterView<?> parent, View view, int position) {
        FileItem item = (FileItem) parent.getAdapter().getItem(position);
        if (item == null) {
            new StringBuilder("file does not exist on position:").append(position);
            return;
        }
        if (hasSelection()) {
            boolean selected = item.selected;
            ActionMode mode;
            if (isSearchMode()) {
                SearchFragmentActivity activity = (SearchFragmentActivity) mContext;
                mode = activity.getActionMode();
            } else {
                FileExplorerTabActivity activity = (FileExplorerTabActivity) mContext;
                mode = activity.getActionMode();
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview_is_checked);
            if (selected) {
                selectedItems.remove(item);
                imageView.setImageResource(selectedItems.size() == 0 ?
                        R.drawable.checkbox_default : R.drawable.checkbox_off_background);
            } else {
                selectedItems.add(item);
                imageView.setImageResource(R.drawable.checkbox_on_background);
            }
            mode.invalidate();
            item.selected = !selected;
            FileUtil.updateSelectionTitle(mode, mContext, selectedItems.size(), getAllItems().size());
            if (isSearchMode()) {
                ((SearchFragmentActivity) mContext).setLoading(!hasSelection());
            } else {
                fileListView.refresh();
            }
            // The select-all icon is updated only if the action mode menu has that item.
            MenuItem menuItem = mode.getMenu().findItem(R.id.file_action_select_all);
            if (menuItem != null) {
                menuItem.setIcon(isAllSelected() ? R.drawable.select_all_selected : R.drawable.select_all_unselected);
            }
        } else if (!item.isDirectory) {
            if (viewMode == FileSortMode.LIST) {
                fileListView.previewItem(item);
            } else {
                try {
                    FileOpener.openFile(mContext, item.path);
                } catch (ActivityNotFoundException e) {
                    new StringBuilder("fail to view file: ").append(e.toString());
                }
            }
        } else {
            if (!isSearchMode()) {
                currentPath = joinPath(currentPath, item.name);
                ActionMode mode = ((FileExplorerTabActivity) mContext).getActionMode();
                if (mode != null) {
                    mode.finish();
                }
            } else {
                // Search results come from many folders, so the item's full path is used instead
                // of joining it to currentPath.
                currentPath = item.path;
            }
            refreshView();
        }
    }


    public final void setInitialPath(String path) {
        // rootPath is not touched here.
        currentPath = initialPath = path;
    }

    public final String getInitialPath() {
        // Falls back to currentPath when no initial path was set.
        if (initialPath == null) {
            initialPath = currentPath;
        }
        return initialPath;
    }

    public final String getCurrentPath() {
        return currentPath;
    }

    public final void setCurrentPath(String path) {
        this.currentPath = path;
        rootPath = this.currentPath;
    }

    /**
     * Avoids a double slash at the root: "/" and "DCIM" give "/DCIM", while "/sdcard" and "DCIM"
     * give "/sdcard/DCIM".
     */
    private static String joinPath(String path, String file) {
        return path.equals("/") ? path + file : path + File.separator + file;
    }

    /**
     * The caller sets item.selected first; this method only mirrors it into the list, adding
     * without a duplicate check. It returns false, with no change, while fileOperator is busy or
     * holds items, or for a folder while a pending operation exists.
     */
    public final boolean updateSelection(FileItem item) {
        boolean selectChange = true;
        if (!isOperationPending()) {
            if (hasPendingOperation() && item.isDirectory) {
                // Disable selection activate if it is for copy
                selectChange = false;
            } else if (item.selected) {
                selectedItems.add(item);
            } else {
                selectedItems.remove(item);
            }
        } else {
            // Disable selection if during copy/cut/paste/move
            selectChange = false;
        }
        return selectChange;
    }


    private boolean hasPendingOperation() {
        return pendingOperation != null;
    }

    public final boolean isAllSelected() {
        // An empty list never counts as all selected. Only counts are compared.
        return fileListView.getItemCount() != 0
                && selectedItems.size() == fileListView.getItemCount();
    }

    /**
     * Does nothing on an empty selection. Otherwise it also hides the bottom bar, which is why
     * copyItems and moveSelected show the bar again afterwards.
     */
    public final void clearSelection() {
        if (selectedItems.size() > 0) {

            for (FileItem v : selectedItems) {
                if (v != null) {
                    v.selected = false;
                }
            }
            selectedItems.clear();
            fileListView.refresh();
            if (isSearchMode()) {
                ((SearchFragmentActivity) mContext).setLoading(!hasSelection());
            }
            setBottomBarVisible(false);
        }
    }

    /**
     * Returns true when back was consumed, either by dropping the selection or by going up one
     * level.
     */
    public final boolean handleBack() {
        if (hasSelection()) {
            clearSelection();
        } else if (!navigateUp()) {
            return false;
        }
        return true;
    }

    /**
     * Unlike moveSelected, the selection is kept until refreshView clears it, and the left button
     * is not disabled first.
     */
    public final void moveItems(ArrayList<FileItem> list) {
        fileOperator.setItemsIfIdle(list);
        setBottomBarVisible(true);
        updateBottomButton();
        refreshView();
    }

    @Override
    public final void onPathChanged(String path) {
        // A null or vanished path is ignored.
        if (path != null) {
            java.io.File f = new java.io.File(path);
            if (f.exists()) {
                fileListView.refresh();
                Intent intent;
                if (f.isDirectory()) {
                    // Before API 19, the media provider's receiver gets a media-mounted intent for
                    // the whole external storage. From 19 on, only the changed folder is sent for
                    // scanning.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                        intent.setClassName("com.android.providers.media",
                                "com.android.providers.media.MediaScannerReceiver");
                        intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
                        Log.v("MediaFileOperationHub", "directory changed, send broadcast:"
                                + intent.toString());
                    } else {
                        intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_DIR");
                        intent.setData(Uri.fromFile(new java.io.File(path)));
                        Log.v("MediaFileOperationHub", "directory changed, send broadcast:"
                                + intent.toString());
                    }
                } else {
                    // A single file is sent to the media scanner on its own.
                    intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new java.io.File(path)));
                    Log.v("MediaFileOperationHub", "file changed, send broadcast:" + intent.toString());
                }
                mContext.sendBroadcast(intent);
            }
        }
    }
}
