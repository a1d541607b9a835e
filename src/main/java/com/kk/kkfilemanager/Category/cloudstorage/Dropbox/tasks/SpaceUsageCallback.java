package com.kk.kkfilemanager.Category.cloudstorage.Dropbox.tasks;

import com.dropbox.core.v2.users.SpaceUsage;

public interface SpaceUsageCallback {
    void onSpaceUsage(SpaceUsage spaceUsage);

    void onError(Exception error);
}
