package com.kk.kkfilemanager.Category.cloudstorage.Dropbox.tasks;

import java.util.ArrayList;

public interface FolderListCallback {
    void onFolderList(ArrayList<String> folderList);

    void onError(Exception error);
}
