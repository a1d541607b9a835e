/*
 * Drives the destination picker: the user picks internal storage, the SD card or a favorite,
 * browses folders, then pastes the paths passed in the launching intent into currentPath.
 * currentPath is the shared state; each navigation step sets it and calls refreshFileList, which
 * rebuilds fileItems with folders only, then the path bar and the empty view. Paste and folder
 * creation take an SD-card branch on API 19, 21 and 23 and plain java.io work elsewhere. Copies
 * run on a worker thread that posts progress counts to PresenterHandler, which shows the finish
 * dialog when a count equals the number of paths.
 */
package com.kk.kkfilemanager.FileOperationHub.Presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.AnalyticsAgent;
import com.kk.kkfilemanager.Category.Favorite.FavoriteAdapter;
import com.kk.kkfilemanager.Category.Favorite.FavoriteDatabase;
import com.kk.kkfilemanager.Category.Favorite.FavoriteItem;
import com.kk.kkfilemanager.Category.MediaScanner;
import com.kk.kkfilemanager.FileIconProvider;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.FileOperationHub.a.FileOperator;
import com.kk.kkfilemanager.FileOperationHub.documents.DocumentFileUtils;
import com.kk.kkfilemanager.FileOperationHub.documents.FileItemAdapter;
import com.kk.kkfilemanager.FileSorter;
import com.kk.kkfilemanager.KKFileManagerApplication;
import com.kk.kkfilemanager.MainPage.CategoryManager;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.SettingsHolder;
import com.kk.kkfilemanager.dialog.ConfirmDialog;
import com.kk.kkfilemanager.dialog.RenameCallback;
import com.kk.kkfilemanager.fileops.FileUtil;
import com.kk.kkfilemanager.fileops.MimeTypeHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Presenter of FileOperationActivity
 */
public final class FileOperationPresenter implements View.OnClickListener {
    /**
     * Custom broadcast action sent after a moved or encrypted image's MediaStore row has been
     * deleted.
     */
    static String MEDIA_FILE_DELETED_ACTION = "android.intent.action.MEDIA_FILE_DELETED_BROADCAST";
  
    /**
     * Must be an Activity, since it is cast to Activity and to FileOperationActivity; it is also
     * used by dialogs, the handler and the worker threads.
     */
    Context context;
    /**
     * Folder being listed and the paste target; null until a storage root or favorite is picked,
     * and while null refreshFileList does nothing and goBack closes the view.
     */
    String currentPath;
    /**
     * The adapter is built over fileItems itself, so code mutates that list and then calls
     * notifyDataSetChanged.
     */
    FileItemAdapter fileAdapter;
    ArrayList<FavoriteItem> favorites = new ArrayList<FavoriteItem>();
    ArrayList<FileItem> fileItems = new ArrayList<FileItem>();
    /**
     * Replaced in the constructor by the intent's Copy_path extra; the workers iterate it, and
     * PresenterHandler compares message counts against its size.
     */
    ArrayList<String> copyPaths = new ArrayList<String>();
    /**
     * In the plain copy branch, move mode or encrypt mode deletes each source after its copy
     * succeeds.
     */
    boolean moveMode = false;
    boolean encryptMode = false;
    /**
     * Built during the constructor on the UI thread, so messages posted from worker threads are
     * handled on the thread that may show dialogs.
     */
    PresenterHandler handler = new PresenterHandler(this);
    private CategoryManager fileFilterProvider;
    private FileSorter sorter;

    // file list view related
    private ListView fileList;

    // favorite view related
    private ListView favoriteList;
    private ArrayAdapter<FavoriteItem> favoriteAdapter;
    private FileIconProvider imageLoader;
    private FavoriteDatabase favoriteDb;

    // path view related
    private LinearLayout pathContainer = null;
    HorizontalScrollView pathScroll = null;

    private FileOperationView view;
    
    // storage list view related
    private TextView internalStorageLabel;
    private TextView externalStorageLabel;
    private TextView internalStorageFree;
    private TextView externalStorageFree;
    private TextView internalStorageTotal;
    private TextView externalStorageTotal;
    private LinearLayout externalStorageLayout;
    private LinearLayout internalStorageLayout;
    
    // footer & header related
    private LinearLayout pasteBar;
    /**
     * Its visibility tells goBack whether the storage chooser is showing, which decides between
     * closing and returning to the chooser.
     */
    LinearLayout storageChooser;
    private LinearLayout footerBar;
    private Button newFolderButton;
    private Button pasteButton;
    private Button cancelButton;
    /**
     * A new dialog is created on every showProgress call; dismissProgress closes the latest one.
     */
    private ProgressDialog progressDialog;
    
    /**
     * constructor
     */
    public FileOperationPresenter(Context ctx, FileOperationView view) {
        context = ctx;
        this.view = view;

        // Its filter is used both to list a folder and to count each child's entries.
        fileFilterProvider = new CategoryManager(context);
        fileAdapter = new FileItemAdapter(context, R.layout.file_list_item, fileItems);
        fileList = (ListView) view.findView(R.id.file_list);
        fileList.setAdapter(fileAdapter);

        favoriteList = (ListView) view.findView(R.id.favorite_list);
        favoriteDb = new FavoriteDatabase(ctx);
        imageLoader = new FileIconProvider(context);
        // Favorites are loaded before the adapter is made, so the list is filled when first shown.
        loadFavorites();
        favoriteAdapter = new FavoriteAdapter(ctx, R.layout.favorite_list_item, favorites, imageLoader);
        favoriteList.setAdapter(favoriteAdapter);

        copyPaths = (ArrayList<String>) ((Activity)context).getIntent().getSerializableExtra("Copy_path");
        moveMode = ((Activity)context).getIntent().getBooleanExtra("isMove", false);
        if (moveMode) {
            ((Activity)context).getActionBar().setTitle(R.string.move_to_title);
        }

        // Checked after move mode, so if both extras are true the encrypt title is the one shown.
        encryptMode = ((Activity)context).getIntent().getBooleanExtra("isEncrypt", false);
        if (encryptMode) {
            ((Activity)context).getActionBar().setTitle(R.string.encrypt_title);
        }

        internalStorageLabel = (TextView) view.findView(R.id.internal_meminfo_icon);
        externalStorageLabel = (TextView) view.findView(R.id.external_meminfo_icon);
        internalStorageFree = (TextView) view.findView(R.id.int_storage_bar_free);
        externalStorageFree = (TextView) view.findView(R.id.ext_storage_bar_free);
        internalStorageTotal = (TextView) view.findView(R.id.int_storage_bar_total);
        externalStorageTotal = (TextView) view.findView(R.id.ext_storage_bar_total);
        externalStorageLayout = (LinearLayout) view.findView(R.id.external_meminfo_layout);
        internalStorageLayout = (LinearLayout) view.findView(R.id.internal_meminfo_layout);

        pasteBar = (LinearLayout) view.findView(R.id.paste_bar);
        storageChooser = (LinearLayout) view.findView(R.id.storage_selector_layout);
        footerBar = (LinearLayout) view.findView(R.id.fileop_action_bar);

        newFolderButton = (Button) view.findView(R.id.create_folder_button);
        pasteButton = (Button) view.findView(R.id.past_button);
        cancelButton = (Button) view.findView(R.id.cancel_button);
        if (encryptMode) {
            pasteButton.setText(R.string.encrypt_toast);
        }

        // The "free" views get total minus available, which is the used space: a 32 GB volume with
        // 12 GB available shows the formatted 20 GB, then "/" and the formatted 32 GB. A null
        // storage hides its row.
        if (KKFileManagerApplication.internalStorage != null) {
            internalStorageLabel.setText(R.string.internal_storage);
            internalStorageFree.setText(FileUtil.formatFileSize(KKFileManagerApplication.internalStorage.totalSize
                    - KKFileManagerApplication.internalStorage.availableSize));
            internalStorageTotal.setText("/" + FileUtil.formatFileSize(KKFileManagerApplication.internalStorage.totalSize));
        } else {
            internalStorageLayout.setVisibility(View.GONE);
        }

        if (KKFileManagerApplication.externalStorage != null) {
            externalStorageLabel.setText(R.string.external_sd_card);
            externalStorageFree.setText(FileUtil.formatFileSize(KKFileManagerApplication.externalStorage.totalSize
                    - KKFileManagerApplication.externalStorage.availableSize));
            externalStorageTotal.setText("/" + FileUtil.formatFileSize(KKFileManagerApplication.externalStorage.totalSize));
        } else {
            externalStorageLayout.setVisibility(View.GONE);
        }

        sorter = new FileSorter();

        // initialize events and hook up event handlers
        internalStorageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Picking a storage root sets currentPath to it, lists it and switches from the
                // chooser to the folder list with the footer and paste bars.
                AnalyticsAgent.onEvent(context, "click_copy_move_path_para ", "internal_storage");
                currentPath = KKFileManagerApplication.internalStorage.path;
                refreshFileList();
                storageChooser.setVisibility(View.GONE);
                setSelectionMode(true);
                fileAdapter.notifyDataSetChanged();
            }
        });

        externalStorageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AnalyticsAgent.onEvent(context, "click_copy_move_path_para ", "external_sd_card");
                currentPath = KKFileManagerApplication.externalStorage.path;
                refreshFileList();
                // setSelectionMode(true) also hides the storage chooser here.
                setSelectionMode(true);
                fileAdapter.notifyDataSetChanged();
            }
        });

        // The item must be read before clear(), since position indexes the current list. The
        // tapped folder becomes currentPath.
        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView parent, View view, int position, long id) {
                FileItem item = fileItems.get(position);
                fileItems.clear();
                currentPath = item.path;
                refreshFileList();
                fileAdapter.notifyDataSetChanged();
            }
        });

        favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // The analytics event is sent only when the favorite has a location; navigation
                // uses the resolved fileInfo.path, which loadFavorites has already checked as
                // valid.
                FavoriteItem favorite  = favorites.get(position);
                if (favorite.location != null) {
                    AnalyticsAgent.onEvent(context, "click_copy_move_path_para ", "favorite");
                }
                currentPath = favorite.fileInfo.path;
                refreshFileList();
                storageChooser.setVisibility(View.GONE);
                setSelectionMode(true);
                fileAdapter.notifyDataSetChanged();
            }
        });

        // All three buttons share this presenter's onClick, which switches on the view id.
        newFolderButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        pasteButton.setOnClickListener(this);

        // Both views are looked up again in updatePathBar if still null.
        pathContainer = (LinearLayout) view.findView(R.id.pathBar);
        pathScroll = (HorizontalScrollView) view.findView(R.id.pathBar_Scroll);
    }

    /**
     * Rebuilds favorites from the database, reading columns 0, 1 and 2 by index and keeping only
     * entries whose location still resolves to valid file info, so stale entries are left out of
     * this list. A null cursor leaves the list empty.
     */
    private void loadFavorites() {
        favorites.clear();

        // database
        Cursor cursor = favoriteDb.queryAll();
        FavoriteItem item;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                item = new FavoriteItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2));
                item.fileInfo = FileUtil.getFileInfo(item.location);
                if(item.fileInfo != null && item.fileInfo.valid) {
                    favorites.add(item);
                }
            }
            cursor.close();
        }
    }

    /**
     * Swaps the list for the empty image and text, and does nothing if the layout lacks either
     * empty view.
     */
    private void showEmptyView(boolean state) {
        View imageView = view.findView(R.id.empty_view_image);
        View textView = view.findView(R.id.empty_view_text);
        if (imageView == null || textView == null) {
            return;
        }

        imageView.setVisibility(state ? View.VISIBLE : View.GONE);
        textView.setVisibility(state ? View.VISIBLE : View.GONE);
        fileList.setVisibility(state ? View.GONE : View.VISIBLE);
    }

    /**
     * Update the navigation path bar when path or files changed.
     */
    private void updatePathBar() {
        if (pathContainer == null) {
            pathContainer = (LinearLayout) view.findView(R.id.pathBar);
        }
        // Rebuilt from scratch on each call: one segment per path from FileUtil.getParentPaths,
        // each tagged with its full path so a tap can navigate there.
        pathContainer.removeAllViews();
        List<String> parentDirList = FileUtil.getParentPaths(currentPath);
        for (int i = 0; i < parentDirList.size(); i++) {
            final String folder = parentDirList.get(i);
            View pathView = LayoutInflater.from(context).inflate(R.layout.path_bar_item, null);
            TextView textView = (TextView) pathView.findViewById(R.id.path);
            textView.setText(FileUtil.getFileNameFromPath(folder));
            pathView.setTag(folder);
            pathView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // A tap jumps straight to that ancestor and relists it.
                    currentPath = (String) v.getTag();
                    refreshFileList();
                }
            });
            pathContainer.addView(pathView);
            if (pathScroll == null) {
                pathScroll = (HorizontalScrollView) view.findView(R.id.pathBar_Scroll);
            }
            // The scroll is posted so it runs after layout has measured the new segments, which
            // keeps the deepest folder visible at the right end.
            pathScroll.post(new Runnable() {
                public final void run() {
                    pathScroll.fullScroll(View.FOCUS_RIGHT);
                }
            });
        }
    }

    /**
     * Indeterminate and not cancelable, so it stays up until dismissProgress runs, normally from
     * PresenterHandler.
     */
    private void showProgress(String title) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(title);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Skips dismissal once the activity is finishing, when its window may already be going away.
     */
    final void dismissProgress() {
        if (progressDialog != null
                && context != null
                && !((FileOperationActivity) context).isFinishing()) {
            progressDialog.dismiss();
        }
    }

    final void refreshFileList() {
        if (currentPath == null) {
            return;
        }
        // Cleared first so rows from the previous folder never mix with the new one.
        fileItems.clear();

        File[] files = new File(currentPath).listFiles(fileFilterProvider.getFilter());
        // listFiles returns null when the path is not a readable directory or an I/O error occurs;
        // that is treated as an empty folder.
        if(files == null) {
            files = new File[0];
        }

        for (File file: files) {
            // Entries failing either FileUtil path check are skipped before any file info is
            // built.
            if (!FileUtil.isNotSecureDir(file.getPath())
                    || !FileUtil.isVisiblePath(file.getPath())) {
                continue;
            }
            FileItem item = FileUtil.getFileInfoWithChildCount(file, fileFilterProvider.getFilter(), SettingsHolder.getInstance().isShowHiddenFiles());
            // Only folders are destinations (the rows all show the folder icon), as in the
            // older CopyCutPaste picker.
            if (item.valid && item.isDirectory) {
                fileItems.add(item);
            }
        }

        // Sorted with the FileSorter's comparator before the adapter is notified.
        Collections.sort(fileItems, sorter.getComparator());

        updatePathBar();
        fileAdapter.notifyDataSetChanged();

        // Empty here means no subfolder passed the filters, even if the folder holds files.
        if (fileAdapter.isEmpty()) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_folder_button:
                // The dialog's callback returns createFolder's result.
                new ConfirmDialog(context,
                        context.getString(R.string.create_folder_dialog_title),
                        context.getString(R.string.create_folder_dialog_message),
                        context.getString(R.string.new_folder_default_name),
                        new RenameCallback() {
                            @Override
                            public boolean onRename(String newName) {
                                return createFolder(newName);
                            }}).show();
                break;
            // Cancel finishes the activity directly and skips goBack.
            case R.id.cancel_button:
                ((Activity) context).finish();
                break;
            case R.id.past_button:
                // the external SD card needs special handling on API 19, 21 and 23
                if (KKFileManagerApplication.externalStorage != null
                        && currentPath.contains(KKFileManagerApplication.externalStorage.path)
                        && (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                        || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                        || Build.VERSION.SDK_INT == Build.VERSION_CODES.M)) {
                    // The SD-card test is a substring match of the external root within
                    // currentPath. On API 19 only a notice is shown and nothing is copied. On 21
                    // and 23, once full URI permission is held, FileOperator.copyAll copies the
                    // whole batch on a worker thread; it is passed moveMode but not encryptMode.
                    switch (Build.VERSION.SDK_INT) {
                        case Build.VERSION_CODES.KITKAT:
                            new AlertDialog.Builder(context).setMessage(R.string.cant_access_sdcard).setPositiveButton(R.string.yes, null).create().show();
                            break;
                        case Build.VERSION_CODES.LOLLIPOP:
                        case Build.VERSION_CODES.M:
                            if (DocumentFileUtils.hasFullUriPermission(context)) {
                                showProgress(context.getString(R.string.copying));
                                new Thread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        FileOperator operator = new FileOperator(KKFileManagerApplication.externalStorage.path);
                                        operator.copyAll(context, copyPaths, currentPath, moveMode);
                                        // A single message whose what equals copyPaths.size()
                                        // meets PresenterHandler's check at once, after a 100 ms
                                        // delay.
                                        handler.sendEmptyMessageDelayed(copyPaths.size(), 100);
                                    }
                                }).start();
                            } else {
                                DocumentFileUtils.showPermissionDialog(context);
                            }
                            break;
                    }
                } else {
                    // Plain file copy for internal storage, and for the SD card on other API
                    // levels.
                    showProgress(context.getString(R.string.copying));
                    new Thread(){
                        @Override
                        public final void run(){
                            for (int i=0; i<copyPaths.size(); i++) {
                                String path = copyPaths.get(i);
                                File sfile = new File(path);
                                String filePath = null;
                                // Files FileUtil deems large are copied through a channel; both
                                // helpers return the new file's path, or null on failure.
                                if(FileUtil.isLargeSize(sfile.length())){
                                    filePath = FileUtil.copyFileByChannel(path, currentPath);
                                } else {
                                    filePath = FileUtil.copyFile(path, currentPath);
                                }
                                // A success is scanned into the media store; a failure shows a
                                // toast through runOnUiThread, because this code runs on the
                                // worker thread.
                                if (context != null && filePath != null) {
                                    MediaScanner.scanFile(context, filePath);
                                } else if (context != null && filePath == null && context instanceof Activity) {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            Toast.makeText(context, R.string.copy_fail, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                // If copy is moving or encrypting and copy is successful, delete the source file.
                                if ((moveMode || encryptMode) && filePath != null) {
                                    sfile.delete();
                                    // For JPEG, GIF, PNG and BMP sources, the MediaStore image row
                                    // whose DATA column equals the old path is deleted and the
                                    // custom broadcast is sent.
                                    List<String> photoMimeTypeList = new ArrayList<String>();
                                    photoMimeTypeList.add("image/jpeg");
                                    photoMimeTypeList.add("image/gif");
                                    photoMimeTypeList.add("image/png");
                                    photoMimeTypeList.add("image/bmp");
                                    if (photoMimeTypeList.contains(MimeTypeHelper.getMimeType(FileUtil.getFileExtension(path)))) {
                                        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                MediaStore.MediaColumns.DATA + "=?", new String[]{path});
                                        Intent intent=new Intent(MEDIA_FILE_DELETED_ACTION);
                                        context.sendBroadcast(intent);
                                    }
                                }
                                // Each file posts its 1-based count after 100 ms: with three paths
                                // the messages are 1, 2 and 3, and only 3 equals copyPaths.size(),
                                // so the finish dialog appears once, after the last file. A failed
                                // copy still counts.
                                handler.sendEmptyMessageDelayed(i + 1, 100);
                            }
                        }
                    }.start();
                }
                // Sent when paste is tapped, before the worker finishes, and in every branch,
                // including API 19 on the SD card. It names the storage folder, as the scanner needs.
                MediaScanner.scanStorage(context);
                break;
        }
    }

    /**
     * Its result goes back to the ConfirmDialog callback: false for an empty name or a failed
     * mkdir, and true otherwise, including every SD-card branch.
     */
    private boolean createFolder(String name) {
        if (KKFileManagerApplication.externalStorage != null
                && currentPath.contains(KKFileManagerApplication.externalStorage.path)
                && (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.M)) {
            switch (Build.VERSION.SDK_INT) {
                case Build.VERSION_CODES.KITKAT:
                    try {
                        // On API 19 FileOperator.createDirectory is tried, and an IOException
                        // becomes a short toast.
                        FileOperator.createDirectory(context, new File(FileUtil.joinPath(currentPath, name)));
                    } catch (IOException ex) {
                        Toast.makeText(context, R.string.cant_access_sdcard, Toast.LENGTH_SHORT).show();
                    }
                    dismissProgress();
                    break;
                case Build.VERSION_CODES.LOLLIPOP:
                case Build.VERSION_CODES.M:
                    // On API 21 and 23 the folder is made through FileOperator only when full URI
                    // permission is held; otherwise the permission dialog is shown and nothing is
                    // created.
                    if (DocumentFileUtils.hasFullUriPermission(context)) {
                        FileOperator operator = new FileOperator(KKFileManagerApplication.externalStorage.path);
                        operator.createFolder(context, currentPath, name);
                    } else {
                        DocumentFileUtils.showPermissionDialog(context);
                    }
                    break;
            }
            // The SD-card branches relist the folder to show whatever now exists there.
            refreshFileList();
            fileAdapter.notifyDataSetChanged();
        } else {
            // Create the directory.
            if (TextUtils.isEmpty(name)) {
                return false;
            }
            boolean successful = false;
            File file = new File(FileUtil.joinPath(currentPath, name));
            // False if the name already exists or mkdir fails; mkdir makes one level only, so the
            // parent must already exist.
            successful = !file.exists() && file.mkdir();
            if (successful) {
                // Appended unsorted at the end, and the list, shown even if the folder was empty,
                // scrolls to it. The next refresh restores sort order.
                fileItems.add(FileUtil.getFileInfo(FileUtil.joinPath(currentPath, name)));
                fileAdapter.notifyDataSetChanged();
                showEmptyView(false);
                fileList.setSelection(fileList.getCount() - 1);
            } else {
                // On failure the list is left unchanged and an error dialog is shown.
                new AlertDialog.Builder(context)
                        .setMessage(context.getString(R.string.create_folder_dialog_error))
                        .setPositiveButton(R.string.ok, null)
                        .create().show();
                return false;
            }
        }

        return true;
    }

    /**
     * Handle the back press event, either exiting when the browsing file list or
     * entering parent directory
     */
    public final void goBack() {
        // currentPath is null while the storage chooser has never been left, so back just closes.
        if (currentPath == null) {
            view.close();
            return;
        }

        // True only when currentPath equals a storage root exactly.
        boolean isStorage = (KKFileManagerApplication.internalStorage != null && currentPath.equals(KKFileManagerApplication.internalStorage.path)) ||
                (KKFileManagerApplication.externalStorage != null && currentPath.equals(KKFileManagerApplication.externalStorage.path));

        if (isStorage) {
            // At a root, back leaves if the chooser is showing and otherwise shows the chooser
            // again. currentPath stays at the root, so for example internal root with the list
            // shown goes back to the chooser, and a second back press closes.
            if (storageChooser.getVisibility() == View.VISIBLE) {
                view.close();
            } else {
                setSelectionMode(false);
            }
        } else {
            // Elsewhere, back moves up one level: /storage/emulated/0/Download becomes
            // /storage/emulated/0. If getParent returns null, currentPath becomes null, the
            // cleared list shows no rows and the next back press closes.
            File current = new File(currentPath);
            fileItems.clear();
            currentPath = current.getParent();
            refreshFileList();
            fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @param state if true, the selection mode will be on
     */
    private void setSelectionMode(boolean state) {
        // True shows the folder list, footer and paste bar and hides the chooser; false does the
        // reverse. currentPath is not changed.
        storageChooser.setVisibility(state ? View.GONE : View.VISIBLE);
        fileList.setVisibility(state ? View.VISIBLE : View.GONE);
        footerBar.setVisibility(state ? View.VISIBLE : View.GONE);
        pasteBar.setVisibility(state ? View.VISIBLE : View.GONE);
    }
}
