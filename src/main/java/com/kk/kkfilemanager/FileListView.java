package com.kk.kkfilemanager;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.Collection;

/**
 * The list screen a FileBrowserPresenter drives: it shows a folder's items, and gives the
 * presenter its views, its context and its icon loader.
 */
public interface FileListView {
    Context getContext();

    View findViewById(int id);

    void refresh();

    void runOnUiThread(Runnable runnable);

    Collection<FileItem> getItems();

    FileItem getItemAt(int index);

    int getItemCount();

    void addItem(FileItem item);

    void applySorter(FileSorter sorter);

    /** Lists the folder sorted by the sorter; false when it can't be listed. */
    boolean showPath(String path, FileSorter sorter);

    void startActivity(Intent intent);

    void previewItem(FileItem item);

    FileIconProvider getIconLoader();
}
