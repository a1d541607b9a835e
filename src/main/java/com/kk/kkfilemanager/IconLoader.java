/*
 * Loads app icons and media thumbnails on a worker thread and applies them to ImageViews. Each
 * view has at most one pending LoadRequest, and results live in the static memoryCache keyed by
 * path, where an entry moves from state 0 to 1 to 2. On the creating thread's handler, message 1
 * starts or wakes IconLoaderThread, which fills waiting entries and answers with message 2. That
 * pass applies ready entries, notifies the listener, then schedules another pass or stops the
 * worker.
 */
package com.kk.kkfilemanager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.kk.kkfilemanager.MainPage.Category;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class IconLoader implements Handler.Callback {

    /**
     * Static, so every loader shares it; values sit behind soft references, so an entry may lose
     * its icon and need reloading.
     */
    static final ConcurrentHashMap<String, IconCacheEntry> memoryCache = new ConcurrentHashMap<String, IconCacheEntry>();
    private IconLoaderThread loaderThread;
    private boolean scheduled;
    /**
     * Keyed by view, so a new request for a reused view replaces the older one.
     */
    final ConcurrentHashMap<ImageView, LoadRequest> pendingRequests = new ConcurrentHashMap<ImageView, LoadRequest>();
    private boolean paused;
    final Handler handler = new Handler(this);
    private IconLoadListener listener;
    final Context context;

    public IconLoader(Context context, IconLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns true when the icon was applied from cache or is cached as empty, dropping any
     * pending request; otherwise queues the request and wakes the worker unless paused.
     */
    public final boolean requestIcon(ImageView imageView, String path, long id, Category category) {
        boolean load = tryLoadFromCache(imageView, path, category);
        if (load) {
            pendingRequests.remove(imageView);
        } else {
            LoadRequest request = new LoadRequest(path, id, category);
            pendingRequests.put(imageView, request);
            if (!paused) {
                scheduleLoad();
            }
        }
        return load;
    }

    public final void cancelRequest(ImageView view) {
        pendingRequests.remove(view);
    }

    /**
     * Only App, Picture and Video get entries; other categories return false and are not cached.
     */
    private static boolean tryLoadFromCache(ImageView view, String path, Category category) {
        IconCacheEntry entry = memoryCache.get(path);
        if (entry == null) {
            entry = category == Category.App ? new DrawableCacheEntry((byte) 0) : (category == Category.Picture || category == Category.Video) ? new BitmapCacheEntry((byte) 0) : null;
            if (entry == null) return false;
            memoryCache.put(path, entry);
        } else if (entry.state == 2) {
            // A loaded entry counts as done when it is empty, leaving the view's current image, or
            // when applyTo succeeds; a cleared soft reference makes applyTo fail.
            if (entry.isEmpty() || entry.applyTo(view)) {
                return true;
            }
        }
        // A new entry, one still loading, or one whose icon was reclaimed is set to 0, so the
        // worker loads it.
        entry.state = 0;
        return false;
    }

    /**
     * Returns the _id of the MediaStore row whose _data equals path, or 0 when no row matches or
     * no cursor comes back.
     */
    public final long queryMediaId(String path, boolean isVideo) {
        long id = 0L;
        Uri uri = isVideo ? MediaStore.Video.Media.getContentUri("external") : MediaStore.Images.Media.getContentUri("external");
        String[] selectionArgs = new String[]{path};
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id", "_data"}, "_data=?", selectionArgs, null);
        if (cursor != null) {
            id = cursor.moveToNext() ? cursor.getLong(0) : 0L;
            cursor.close();
        }
        return id;
    }

    /**
     * The flag keeps at most one message 1 queued; handleMessage clears it when that message runs.
     */
    private void scheduleLoad() {
        if (!scheduled) {
            scheduled = true;
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
            case 1:
                scheduled = false;
                if (!paused) {
                    // The worker thread is created lazily, whenever none runs, and started before
                    // requestLoad, which needs its looper.
                    if (loaderThread == null) {
                        loaderThread = new IconLoaderThread(this);
                        loaderThread.start();
                    }
                    loaderThread.requestLoad();
                }
                handled = true;
                break;
            case 2:
                if (!paused) {
                    Iterator<ImageView> iterator = pendingRequests.keySet().iterator();
                    while (iterator.hasNext()) {
                        ImageView imageView = iterator.next();
                        LoadRequest request = pendingRequests.get(imageView);
                        if (tryLoadFromCache(imageView, request.path, request.mediaType)) {
                            iterator.remove();
                            listener.onIconLoaded(imageView);
                        }
                    }
                    // Anything still pending triggers another worker pass; otherwise the worker
                    // thread ends, so a discarded loader leaves none behind.
                    if (!pendingRequests.isEmpty()) {
                        scheduleLoad();
                    } else if (loaderThread != null) {
                        loaderThread.quit();
                        loaderThread = null;
                    }
                }
                handled = true;
                break;
        }
        return handled;
    }

}
