/*
 * Receives the outcome of DropboxAccountTask, which calls exactly one method per run.
 */
package com.kk.kkfilemanager.Category.cloudstorage.Dropbox.tasks;

import com.dropbox.core.v2.users.FullAccount;

public interface AccountCallback {
    void onAccount(FullAccount account);

    void onError(Exception error);
}
