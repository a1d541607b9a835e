/*
 * Lists every video the MediaStore reports on external storage in a grid, and acts as the
 * CategoryHost the MediaSelectionController reads items from. onCreateView builds the controller,
 * adapter and click listeners around one shared items list. reload then fills that list from a
 * cursor and messages VideoFragmentHandler, which swaps the loading view for the empty hint or the
 * grid. refresh and post push work onto the UI thread, and finishWithResult ends the host activity
 * with the count of loaded videos.
 */
package com.kk.kkfilemanager.Category.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.kk.kkfilemanager.Category.CategoryHost;
import com.kk.kkfilemanager.Category.MultiMedia.actions.MediaSelectionController;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.util.ArrayList;

public class VideoFragment extends Fragment implements CategoryHost {
    /**
     * 数据集合
     */
    private ArrayList<FileItem> items = new ArrayList<>();

    /**
     * 加载完成后隐藏的视图
     */
    public View emptyView;
    /**
     * 视图文件
     */
    View rootView;
    /**
     * GridView
     */
    private GridView gridView;
    /**
     * Activity对象
     */
    private Activity activity;
    /**
     * Handler消息
     */
    int messageWhat = 1;
    /**
     * 媒体选择器
     */
    private MediaSelectionController selector;
    /**
     * Handler
     */
    Handler handler = new VideoFragmentHandler(this);
    /**
     * Adapter
     */
    VideoAdapter adapter;

    /**
     * 创建界面
     *
     * @param inflater           填充器
     * @param container          ViewGroup容器
     * @param savedInstanceState Bundle
     * @return  根布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is cached because post and finishWithResult use it, so both need
        // onCreateView to have run first.
        this.activity = getActivity();
        this.rootView = inflater.inflate(R.layout.videolayout, container, false);
        // This fragment becomes the controller's host, and the one controller is shared by the
        // adapter, both listeners and the action modes they start.
        this.selector = new MediaSelectionController(this);
        //设置有系统菜单项
        setHasOptionsMenu(true);
        this.emptyView = this.rootView.findViewById(R.id.empty_list);
        this.gridView = (GridView) this.rootView.findViewById(R.id.content_frame);
        //初始化Adapter
        this.adapter = new VideoAdapter(getActivity(), R.layout.picturelayout, this.items, this.selector);
        //设置Item监听器
        this.gridView.setOnItemClickListener(new VideoItemClickListener(this.adapter, getActivity(), this.selector));
        // Both listeners get the same adapter and controller, so taps and long presses edit one
        // shared selection.
        this.gridView.setOnItemLongClickListener(new VideoItemLongClickListener(this.adapter, getActivity(),
            this.selector));
        //设置GridView的适配器
        this.gridView.setAdapter(adapter);
        // The MediaStore query runs right here on the calling thread, before the view is returned.
        reload();
        return this.rootView;
    }

    /**
     * 移除Handler的所有回调
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all pending messages keeps the handler from touching this fragment's views
        // after it is destroyed.
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * 结束该Fragment，并传递结果
     */
    public final void finishWithResult() {
        Intent data = new Intent();
        // Returns the number of loaded videos under video_count.
        data.putExtra("video_count", this.items.size());
        // The result is set before finish so the caller receives RESULT_OK with the extra.
        this.activity.setResult(Activity.RESULT_OK, data);
        this.activity.finish();
    }

    /**
     * 当Fragment可见时调用分析统计
     */
    @Override
    public void onResume() {
        super.onResume();
        com.d.a.b.a("VideoFragment");
    }

    /**
     * 当Fragment不可见时调用分析统计
     */
    @Override
    public void onPause() {
        super.onPause();
        com.d.a.b.b("VideoFragment");
    }

    /**
     * 菜单选项选择监听事件
     * @param item 选中的菜单项
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        com.d.a.b.a(this.activity, "click_file_tab_menu_para");
        return super.onOptionsItemSelected(item);
    }

    /**
     * @return 上下文
     */
    @Override
    public Context getContext() {
        // Returns the host activity, which is null while the fragment is detached.
        return getActivity();
    }

    /**
     * 刷新Adapter
     */
    @Override
    public final void refresh() {
        // notifyDataSetChanged must run on the UI thread, so the redraw is posted, which lets
        // refresh be called from any thread.
        post(new Runnable() {
            @Override
            public final void run() {
                VideoFragment.this.adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 加载视频
     */
    @Override
    public final void reload() {
        // Queries external video content sorted by date_modified descending, so the newest video
        // comes first.
        Uri uri = MediaStore.Video.Media.getContentUri("external");
        String[] projection = new String[]{"_data", "_display_name", "date_modified", "mime_type", "_size", "_id"};
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, "date_modified desc");
        // The list is cleared before the null check, so a query that returns no cursor leaves an
        // empty list.
        this.items.clear();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The count check keeps moveToFirst off an empty cursor, and the do-while after it
                // visits each row once.
                do {
                    String filePath = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                    // Rows whose path gives null from getFileInfo are skipped, so getCount can be
                    // lower than the cursor's row count.
                    FileItem item = FileUtil.getFileInfo(filePath);
                    if (item != null) {
                        // Unlike getColumnIndexOrThrow above, getColumnIndex gives -1 for an
                        // unknown column. _id is in the projection, so it is found.
                        item.id = cursor.getLong(cursor.getColumnIndex("_id"));
                        this.items.add(item);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        this.adapter.notifyDataSetChanged();
        // The handler sees this message only after the adapter already holds the new data, so its
        // isEmpty check reflects this load.
        this.handler.sendEmptyMessage(this.messageWhat);
    }

    /**
     * ui线程运行
     * @param callback 回调
     * */
    @Override
    public final void post(Runnable callback) {
        this.activity.runOnUiThread(callback);
    }

    /**
     * 通过position获取数据项
     * @param position 数据项的索引
     * @return FileItem 数据项
     * */
    @Override
    public final FileItem getItem(int position) {
        // Any position outside 0 to size-1 gives null instead of throwing. For example, with 3
        // items, 0 to 2 return items and 3 or -1 return null; on an empty list every index gives
        // null.
        return position >= 0 && position <= this.items.size() - 1 ? this.items.get(position) : null;
    }

    /**
     * @return 数据items
     * */
    @Override
    public final ArrayList<FileItem> getItems() {
        return this.items;
    }

    /**
     * @return 视频数量
     * */
    @Override
    public final int getCount() {
        return this.items.size();
    }

    /**
     * @param pageNumber 未使用
     * @return 底部视图
     * */
    @Override
    public final View findView(int pageNumber) {
        // pageNumber is ignored, and the same footer view is returned every time.
        return this.rootView.findViewById(R.id.footer);
    }
}
