/*
 * Binds video FileItems into grid cells. getView reuses a VideoHolder stored as the cell's tag,
 * fills in title, date and size, asks Glide for a thumbnail, and draws the check state from the
 * MediaSelectionController's selected list. toggleSelection edits that same list and redraws, so
 * the listeners and the action mode share one selection.
 */
package com.kk.kkfilemanager.Category.video;

import android.content.Context;
import android.net.Uri;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kk.kkfilemanager.Category.MultiMedia.actions.MediaSelectionController;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.io.File;
import java.util.List;

/**
 * 视频类的Adapter
 * */
public final class VideoAdapter extends ArrayAdapter<FileItem> {
    /**
     * 布局文件的ID
     * */
    private int layoutId;
    /**
     * 上下文
     * */
    private Context context;
    /**
     * 媒体选择器
     * */
    private MediaSelectionController selector;
    /**
     * 视图布局
     * */
    private LayoutInflater inflater;
    /**
     * 当前View
     * */
    private View currentView;
    /**
     * ActionMode
     * */
    public ActionMode actionMode;
    /**
     * 数据List
     * */
    List<FileItem> items;


    /**
     * 视频Adapter的构造方法
     *
     * @param context 上下文
     * @param resource 布局资源
     * @param videos 数据集合
     * @param selector 媒体选择器
     * */
    public VideoAdapter(Context context, int resource, List<FileItem> videos,
                        MediaSelectionController selector) {
        // The resource argument is not used; picturelayout is passed here and stored as layoutId,
        // and the given list becomes the adapter's backing data.
        super(context, R.layout.picturelayout, videos);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = R.layout.picturelayout;
        this.context = context;
        this.selector = selector;
        this.items = videos;
    }

    /**
     * @param position 数据集的位置
     * @param convertView 复用的视图
     * @param parent 父View
     * */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Items are read through the controller, not from this adapter's list. A null item returns
        // the cell unchanged, so a recycled cell keeps what it last showed.
        FileItem item = this.selector.getItem(position);
        VideoHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(this.layoutId, parent, false);
            holder = new VideoHolder(convertView, this.selector);
            convertView.setTag(holder);
        } else {
            holder = (VideoHolder) convertView.getTag();
        }
        this.currentView = convertView;
        if (item == null) {
            return this.currentView;
        }
        holder.title.setText(item.name);
        // Indexes 0 to 2 are read: year, month and day.
        String[] dateParts = FileUtil.splitDate(item.lastModified);
        // Builds a leading space, the three date parts joined by slashes, two spaces, then the
        // formatted size.
        holder.info.setText(" " + dateParts[0] + "/" + dateParts[1] + "/" + dateParts[2] + "  "
            + FileUtil.formatFileSize(item.size));
        // thum_video_def shows while the frame loads and thum_video if loading fails.
        // DiskCacheStrategy.RESULT caches the center-cropped result rather than the source.
        Glide.with(this.context).load(Uri.fromFile(new File(item.path))).centerCrop().placeholder(R.drawable.thum_video_def)
                .diskCacheStrategy(DiskCacheStrategy.RESULT).error(R.drawable.thum_video).into(holder.thumbnail);
        // Check icons appear only while something is selected, so ordinary browsing shows no
        // boxes. A selected cell gets the on icon and the visible overlay.
        if (this.selector.getSelected().size() > 0) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            if (this.selector.getSelected().contains(item)) {
                holder.checkIcon.setImageResource(R.drawable.btn_check_on_holo_dark);
                holder.overlay.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setImageResource(R.drawable.btn_check_off_holo_dark);
                holder.overlay.setVisibility(View.GONE);
            }
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.overlay.setVisibility(View.GONE);
        }
        return this.currentView;
    }

    /**
     * 监听选中条目，所选条目列表中有则删除，否则添加
     */
    public final void toggleSelection(FileItem item) {
        // Edits the controller's list in place, and that list is what every other selection check
        // reads. contains and remove match by FileItem equals, and notifyDataSetChanged then
        // redraws the check states.
        List<FileItem> selected = this.selector.getSelected();
        if (selected.contains(item)) {
            selected.remove(item);
        } else {
            selected.add(item);
        }
        this.notifyDataSetChanged();
    }
}
