/*
 * Worker thread that fills IconLoader's memory cache. Each message it receives runs one pass over
 * all pending requests, loading any entry still at state 0 and marking it 2. It then posts message
 * 2 to the owner's handler, so results are applied on that handler's thread.
 */
package com.kk.kkfilemanager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;

import com.kk.kkfilemanager.MainPage.Category;
import com.kk.kkfilemanager.fileops.FileUtil;

final class IconLoaderThread extends HandlerThread implements Handler.Callback {

    private Handler workerHandler;
    final IconLoader owner;

    public IconLoaderThread(IconLoader loader) {
        super("FileIconLoader");
        owner = loader;
    }

    /**
     * The handler is built on the first call, as getLooper waits for the started thread's looper;
     * each call queues one more pass.
     */
    public final void requestLoad() {
        if (workerHandler == null) {
            workerHandler = new Handler(getLooper(), this);
        }
        workerHandler.sendEmptyMessage(0);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        for (LoadRequest request : owner.pendingRequests.values()) {
            IconCacheEntry entry = IconLoader.memoryCache.get(request.path);
            // Entries at state 1 or 2 are skipped, so a path requested by several views is loaded
            // once per pass.
            if (entry != null && entry.state == 0) {
                entry.state = 1;
                Object value;
                switch (request.mediaType) {
                    case App:
                        value = FileUtil.getApkIcon(owner.context, request.path);
                        entry.setValue(value);
                        break;
                    case Picture:
                    case Video:
                        boolean isVideo = request.mediaType == Category.Video;
                        // An id of 0 means unknown; it is looked up once and kept in the request
                        // for later passes.
                        if (request.mediaId == 0L) {
                            request.mediaId = owner.queryMediaId(request.path, isVideo);
                        }
                        if (request.mediaId == 0L) {
                            new StringBuilder("Fail to get dababase id for:").append(request.path);
                        }
                        if (isVideo) {
                            long mediaId = request.mediaId;
                            // A missing id or thumbnail stores null, which leaves the entry empty.
                            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(owner.context.getContentResolver(), mediaId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                            entry.setValue(bitmap);
                        } else {
                            long mediaId = request.mediaId;
                            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(owner.context.getContentResolver(), mediaId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                            entry.setValue(bitmap);
                        }
                        break;
                    default:
                        break;
                }
                // State 2 is set even when null was stored, so a failed load counts as loaded and
                // empty.
                entry.state = 2;
                IconLoader.memoryCache.put(request.path, entry);
            }
        }
        // Sent after every pass, even one that loaded nothing, so the owner always re-checks
        // pending views.
        owner.handler.sendEmptyMessage(2);
        return true;
    }

}
