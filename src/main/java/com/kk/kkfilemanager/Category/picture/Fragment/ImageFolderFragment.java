/*
 * Shows the images of one folder as a thumbnail grid and serves as the CategoryHost that the grid
 * adapter, click listeners and MediaSelectionController work through. onCreateView reads the
 * folder path from the launching intent, wires up the grid, then calls reload. reload queries
 * MediaStore, keeps the rows whose parent directory is that folder, and refreshes the adapter. The
 * items list is the same ArrayList the adapter displays, so reload edits it in place and then
 * notifies the adapter. Scroll position is kept in two ways: scrollPosition for reloads, and a
 * "savePosition" bundle in the fragment arguments that onPause writes and onResume reads.
 */
package com.kk.kkfilemanager.Category.picture.Fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.kk.kkfilemanager.Category.CategoryHost;
import com.kk.kkfilemanager.Category.MultiMedia.actions.MediaSelectionController;
import com.kk.kkfilemanager.Category.picture.adapter.GridItemClickListener;
import com.kk.kkfilemanager.Category.picture.adapter.GridItemLongClickListener;
import com.kk.kkfilemanager.Category.picture.adapter.ImageGridAdapter;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class ImageFolderFragment extends Fragment implements CategoryHost {
    /**
     * Inflated in onCreateView; handleMessage and findView search it, so both need onCreateView to
     * have run first.
     */
    View rootView;

    /**
     * 图片显示方式adapter
     */
    ImageGridAdapter adapter;

    private View loadingView;
    Bundle savedPosition;

    /**
     * 当前文件夹下图片列表
     */
    private ArrayList<FileItem> items = new ArrayList<FileItem>();
    /**
     * The first visible grid position, updated each time scrolling settles to idle; reload scrolls
     * back to it.
     */
    int scrollPosition = 0;
    /**
     * The message code the handler treats as "loading finished"; reload sends it after filling
     * items.
     */
    int msgLoaded = 1;
    /**
     * Built with the looper of the thread that constructs the fragment, normally the main thread,
     * so handleMessage can touch views. On the load message it hides the spinner and shows the
     * three empty-state views only when the adapter has no items. For example, a folder with zero
     * matching images shows them and a folder with one image hides them. If any one of the three
     * views is missing from the layout, none of them is changed.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            if (message.what == msgLoaded) {
                hideLoading();
                boolean isEmpty = adapter.isEmpty();
                View emptyForeground = rootView.findViewById(R.id.empty_foreground);
                View emptyBackground = rootView.findViewById(R.id.empty_background);
                View emptyText = rootView.findViewById(R.id.empty_text);
                if (emptyForeground != null && emptyBackground != null && emptyText != null) {
                    emptyForeground.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                    emptyBackground.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                    emptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                }
            }
        }
    };

    private Activity activity;
    private MediaSelectionController selectionManager;
    /**
     * 选择文件夹path
     */
    private String folderPath;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        folderPath = getActivity().getIntent().getStringExtra(
                "EXTRA_SELECTED_FOLDER");
        rootView = inflater.inflate(R.layout.image_grid_layout, container, false);
        selectionManager = new MediaSelectionController(this);
        setHasOptionsMenu(true);

        view = (GridView) rootView.findViewById(R.id.images_list);
        // Thumbnails load only while the grid is not flinging: a fling pauses Picasso requests
        // tagged "ImageSelector" and any other scroll state resumes them.
        view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Only the idle state records the position, so a position passed during a fling is
                // never stored.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    scrollPosition = view.getFirstVisiblePosition();
                }
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    Picasso.with(absListView.getContext()).resumeTag("ImageSelector");
                } else {
                    Picasso.with(absListView.getContext()).pauseTag("ImageSelector");
                }
            }

            @Override
            public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        loadingView = rootView.findViewById(R.id.loading);

        // The adapter and both listeners share one selectionManager, so a tap, a long press and
        // the adapter's check marks all read the same selection.
        adapter = new ImageGridAdapter(getActivity(),
                R.layout.image_item_layout, items, selectionManager);
        view.setOnItemClickListener(new GridItemClickListener(
                Objects.requireNonNull(adapter), getActivity(), selectionManager));
        view.setOnItemLongClickListener(new GridItemLongClickListener(
                Objects.requireNonNull(adapter), getActivity(), selectionManager));
        view.setAdapter(adapter);
        // Loads synchronously on the calling thread before the view is returned.
        reload();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending load message so handleMessage cannot run against a destroyed view.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getArguments() must be non-null here and in onPause, so the fragment has to be created
        // with an arguments bundle. The restore is posted so it runs on a later turn of the grid's
        // message queue, not inside onResume.
        savedPosition = getArguments().getBundle("savePosition");
        if (savedPosition != null && view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setSelection(savedPosition.getInt("FirstVisibleItem"));
                }
            });
        }
        com.d.a.b.a("ImageSelector");
    }

    @Override
    public void onPause() {
        super.onPause();
        Bundle bundle = new Bundle();
        AbsListView gridView = view;
        // Picks which position to save. If the last item is on screen and its bottom edge fits
        // within the grid height, the last position is saved; otherwise the first is saved.
        // Example: with 20 items, first visible 12 and last visible 19, the child index is 19 - 12
        // = 7, and if that child's bottom is 600 in a grid 640 high, 19 is stored.
        boolean lastFullyVisible = false;
        if (gridView.getLastVisiblePosition() == gridView.getCount() - 1) {
            View lastChild = gridView.getChildAt(gridView.getLastVisiblePosition() - gridView.getFirstVisiblePosition());
            if (lastChild != null && gridView.getHeight() >= lastChild.getBottom()) {
                lastFullyVisible = true;
            }
        }
        if (lastFullyVisible) {
            bundle.putInt("FirstVisibleItem", view.getLastVisiblePosition());
        } else {
            bundle.putInt("FirstVisibleItem", view.getFirstVisiblePosition());
        }
        savedPosition = bundle;
        if (savedPosition != null)
            getArguments().putBundle("savePosition", savedPosition);
        com.d.a.b.b("ImageSelector");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        com.d.a.b.a(activity, "click_file_tab_menu_para");
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the hosting activity, which is null before attach or after detach.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * 在UI线程中刷新列表
     */
    @Override
    public final void refresh() {
        // Callers off the main thread can request a redraw this way; it depends on activity, which
        // onCreateView sets.
        post(new Runnable() {
            @Override
            public final void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Set in onCreateView and read by the scroll listener, onPause, onResume and reload.
     */
    GridView view;

    /**
     * 根据文件夹path获取文件列表
     */
    @Override
    public final void reload() {
        String folder = folderPath;
        Uri uri = MediaStore.Images.Media
                .getContentUri("external");
        String[] projections = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media._ID};
        // Asks MediaStore for every external image with a size above zero and one of four MIME
        // types, newest modification first; the folder filter is applied row by row below.
        Cursor cursor = getActivity().getContentResolver()
                .query(uri, projections,
                        projections[4] + ">0 AND ("
                                + projections[3] + "=? OR "
                                + projections[3] + "=? OR "
                                + projections[3] + "=? OR "
                                + projections[3] + "=?)", new String[]{
                                "image/jpeg", "image/gif", "image/png",
                                "image/bmp"},
                        MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // Cleared before the cursor is read, so a null cursor or zero rows leaves the grid empty
        // instead of showing the previous list.
        items.clear();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String path = cursor
                            .getString(cursor
                                    .getColumnIndex(projections[0]));
                    File file = new File(path);
                    // An exact string match on the parent path. With folder "/a/b", "/a/b/x.jpg"
                    // is kept but "/a/b/c/y.jpg" is not, so subfolders never contribute.
                    if (folder.equals(file.getParent())) {
                        items.add(FileUtil
                                .getFileInfo(path));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        getActivity().getActionBar().setTitle(
                new File(folder).getName());
        adapter.notifyDataSetChanged();

        // The spinner and empty-state update happen in handleMessage once this message is
        // processed.
        handler.sendEmptyMessage(msgLoaded);

        // Restores the last idle scroll position, posted so it runs on a later turn of the grid's
        // queue.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setSelection(scrollPosition);
            }
        });
    }

    /**
     * 在UI线程中执行
     */
    @Override
    public final void post(Runnable runnable) {
        // runOnUiThread runs the task at once when already on the UI thread; otherwise it queues
        // the task.
        activity.runOnUiThread(runnable);
    }

    @Override
    public final FileItem getItem(int position) {
        // Returns null outside 0..size-1. With 3 items, positions -1 and 3 give null and positions
        // 0 to 2 return items.
        if ((position < 0) || (position > -1 + items.size())) {
            return null;
        }
        return items.get(position);
    }

    /**
     * 返回文件列表
     */
    @Override
    public final ArrayList<FileItem> getItems() {
        // This is the live list, not a copy; after changing it, call refresh so the grid shows the
        // change.
        return items;
    }

    /**
     * 返回item总数
     */
    @Override
    public final int getCount() {
        return items.size();
    }

    /**
     * Does nothing if the layout had no loading view.
     */
    public final void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public final View findView(int id) {
        return rootView.findViewById(R.id.button);
    }
}
