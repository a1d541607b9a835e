/*
 * One queued icon load: the path, its category, and a MediaStore id, where 0 makes the worker look
 * it up.
 */
package com.kk.kkfilemanager;

import com.kk.kkfilemanager.MainPage.Category;

public final class LoadRequest {
    public long mediaId;
    public String path;
    public Category mediaType;

    public LoadRequest(String path, long mediaId, Category mediaType) {
        this.path = path;
        this.mediaId = mediaId;
        this.mediaType = mediaType;
    }
}
