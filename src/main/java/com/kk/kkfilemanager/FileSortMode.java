package com.kk.kkfilemanager;

/**
 * View modes of a file list (FileBrowserPresenter.viewMode): the plain browser, a picker without
 * check boxes, a list that previews files instead of opening them, and the search result view.
 */
public final class FileSortMode {
    public static final int DEFAULT = 0;
    public static final int PICK = 1;
    public static final int LIST = 2;
    public static final int VIEW = 3;

    private FileSortMode() {
    }
}
