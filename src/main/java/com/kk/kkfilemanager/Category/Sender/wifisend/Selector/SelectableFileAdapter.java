/*
 * Supplies list cells that each show a file item's image as a square thumbnail a quarter of the
 * screen wide, with a check mark shown when the item's path is in the selected-path set. The set
 * is the caller's own object and is read on every getView, so a cell reflects selection changes
 * once it is redrawn. Cells are recycled through a holder kept in the view tag.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

final class SelectableFileAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Replaced by the constructor argument, so selection is read straight from the caller's set
     * rather than from this empty one.
     */
    private HashSet<String> selectedPaths = new HashSet<String>();
    Context context;
    private ArrayList<FileItem> items;
    /**
     * One tag shared by every Picasso request made here, so those requests can be handled as a
     * group.
     */
    private Object placeholder = new Object();

    public SelectableFileAdapter(Context context, ArrayList<FileItem> items, HashSet<String> selectedPaths) {
        inflater = LayoutInflater.from(context);
        this.selectedPaths = selectedPaths;
        this.items = items;
        this.context = context;
    }

    @Override
	public final int getCount() {
        return items.size();
    }

    private FileItem getFileItem(int position) {
        return items.get(position);
    }

    @Override
	public final Object getItem(int position) {
        return getFileItem(position);
    }

    @Override
	public final long getItemId(int position) {
        // Every row reports id 0, so ids never tell rows apart.
        return 0;
    }

    @Override
	public final View getView(final int position, View convertView,
							  ViewGroup parent) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Point size;
        int screenWidth;
        // Display.getSize exists only from API 13; older devices fall back to getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
        } else {
            screenWidth = windowManager.getDefaultDisplay().getWidth();
        }
        // Square edge in pixels, for example a 1080-pixel-wide screen gives 270.
        int imageWidthHeight = screenWidth / 4;

        SelectableFileViewHolder viewHolder;
        final View view;

        // A recycled view already carries its holder in its tag; only a fresh inflation builds a
        // new one.
        if (convertView == null) {
            view = inflater.inflate(R.layout.selectable_file_item_new, parent,
                    false);
            viewHolder = new SelectableFileViewHolder(this);
            viewHolder.thumbnail = (ImageView) view
                    .findViewById(R.id.thumbnail);
            viewHolder.checkMark = (ImageView) view
                    .findViewById(R.id.check_mark);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (SelectableFileViewHolder) convertView.getTag();
        }

        String path = getFileItem(position).path;
        viewHolder.path = path;

        // Visibility is set both ways because a recycled cell may still show the mark from its
        // previous file.
        boolean isSelected = selectedPaths.contains(viewHolder.path);
        viewHolder.checkMark
                .setVisibility(isSelected ? View.VISIBLE : View.GONE);

        // RGB_565 uses two bytes per pixel instead of four, and centerCrop fills the square after
        // resizing without distorting the image.
        Picasso.with(context).load(new File(viewHolder.path))
                .resize(imageWidthHeight, imageWidthHeight) // 设置显示的大小
                .placeholder(R.drawable.default_picture) // 加载中
                .config(Bitmap.Config.RGB_565)
                .tag(placeholder)
                .centerCrop()
                .into(viewHolder.thumbnail);
        return view;
    }
}
