/*
 * Shows image folders as rows with a square cover thumbnail and the label "name(count)". getView
 * works out a side of a quarter of the screen width and recycles row views through an
 * ImageFolderViewHolder kept in the tag. It then loads each folder's cover file through Picasso,
 * resized and center-cropped to that side. setItems swaps or clears the list and then refreshes
 * the view. getCount and getItem are overridden, so the items field alone sets what is shown.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ImageFolderAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    /**
     * getCount and getItem read this field, so after setItems replaces it, the list held by the
     * ArrayAdapter superclass no longer matters.
     */
    private List<FileItem> items = new ArrayList<FileItem>();
    private Context context;
    /**
     * Used only as the Picasso request tag, so every load this adapter starts shares one tag
     * object that can pause or cancel them together.
     */
    private Object placeholder = new Object();

    public ImageFolderAdapter(Context context, int resourceId,
                            ArrayList<FileItem> items) {
        super(context, R.layout.file_item, items);
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    /**
     * A null or empty argument clears the current list in place rather than replacing it. That
     * list may be the same instance the constructor received.
     */
    public final void setItems(List<FileItem> items) {
        if (items == null || items.size() <= 0) {
            this.items.clear();
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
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
        // The id is the position, so ids change when the list is replaced.
        return position;
    }

    @Override
    public final View getView(final int position, View convertView,
                              ViewGroup parent) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Point size;// 概述：是一个类，通过点x,y值来 描述 一个二维空间的一个点。
        int screenWidth;
        // Display.getSize exists from API 13 (HONEYCOMB_MR2). Older devices fall back to getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
        } else {
            screenWidth = windowManager.getDefaultDisplay().getWidth();
        }
        // Integer division: a 1080-pixel screen gives 270-pixel thumbnails, and so does a
        // 1081-pixel one.
        int imageWidthHeight = screenWidth / 4;
        ImageFolderViewHolder viewHolder;
        final View view;

        // Views are inflated only when none is offered for reuse. Otherwise the holder is read
        // back from the tag.
        if (convertView == null) {
            view = inflater.inflate(R.layout.file_item, parent,
                    false);
            viewHolder = new ImageFolderViewHolder(this);

            viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
            viewHolder.nameText = (TextView) view.findViewById(R.id.name_text);
            viewHolder.checkMark = (ImageView) view
                    .findViewById(R.id.checkmark);
            viewHolder.checkContainer = view.findViewById(R.id.check_container);

            view.setTag(viewHolder);

        } else {
            view = convertView;
            viewHolder = (ImageFolderViewHolder) convertView.getTag();
        }

        FileItem fileItem = getFileItem(position);
        FileItem fileItem2 = fileItem.cover;

        // When a folder has no cover, no load is requested and the icon keeps whatever it last
        // showed.
        if (fileItem2 != null) {
            // Decodes the cover file at side by side pixels. RGB_565 uses 2 bytes a pixel, so a
            // 270-pixel side costs 145,800 bytes. centerCrop fills the square without stretching,
            // and the placeholder shows until the load finishes.
            Picasso.with(context).load(new File(fileItem2.path))
                    .resize(imageWidthHeight, imageWidthHeight) // 设置显示的大小
                    .placeholder(R.drawable.default_picture) // 加载中
                    .config(Bitmap.Config.RGB_565)
                    .tag(placeholder)
                    .centerCrop()
                    .into(viewHolder.icon);
        }

        if (fileItem.name != null) {
            // A folder named "Camera" with childCount 12 shows "Camera(12)".
            viewHolder.nameText.setText(fileItem.name + "(" + fileItem.childCount + ")");
        } else {
            // Cleared explicitly, so a recycled row never keeps the previous folder's label.
            viewHolder.nameText.setText("");
        }

        return view;
    }

}
