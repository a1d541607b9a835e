/*
 * Binds folder images to grid cells. Each cell gets a square Picasso thumbnail sized to a quarter
 * of the screen width, plus a check icon and overlay that reflect the shared
 * MediaSelectionController. The backing list is the fragment's items list, kept in items so the
 * click listeners can read the total. actionMode is written by those listeners, so the adapter
 * holds the current mode.
 */
package com.kk.kkfilemanager.Category.picture.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.kk.kkfilemanager.Category.MultiMedia.actions.MediaSelectionController;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public final class ImageGridAdapter extends ArrayAdapter<FileItem> {
    /**
     * Set by the grid click listeners to the activity's current ActionMode; nothing in this class
     * clears it.
     */
    public ActionMode actionMode;
    /**
     * All thumbnail requests from this adapter carry this one tag.
     */
    private Object requestTag = new Object();
    private LayoutInflater inflater;
    private Context context;
    MediaSelectionController selectionManager;
    /**
     * The same list object as the fragment's items; the listeners read its size as the total for
     * the title.
     */
    ArrayList<FileItem> items;

    /**
     * @param objects 当前文件夹下所有图片列表
     */
    public ImageGridAdapter(Context context, int resource,
                            ArrayList<FileItem> objects, MediaSelectionController selectionManager) {
        super(context, R.layout.image_item_layout, objects);
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.selectionManager = selectionManager;
        this.items = objects;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        // The screen width is read on every call. getSize needs API 13 (HONEYCOMB_MR2), so older
        // devices use getWidth.
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            width = size.x;
        } else {
            width = windowManager.getDefaultDisplay().getWidth();
        }
        PictureHolder holder;

        // Four thumbnails fit across the screen width. A 1080 px wide screen gives 270 px squares,
        // and at 2 bytes per pixel for RGB_565 each decoded bitmap is 270 × 270 × 2 = 145,800
        // bytes.
        int thumbSize = width / 4;
        // Recycled cells reuse the holder stored in their tag; new cells inflate the layout and
        // attach a new holder.
        if (convertView != null) {
            holder = (PictureHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.image_item_layout, viewGroup,
                    false);
            holder = new PictureHolder(convertView, selectionManager);
            convertView.setTag(holder);
        }

        ImageView imageview = (ImageView) convertView
                .findViewById(R.id.thumbnail);
        // The file comes from the selection controller's getItem for this position; a null result
        // leaves the thumbnail untouched.
        FileItem fileitem = selectionManager.getItem(position);
        if (fileitem != null)
            Picasso
                    .with(context)
                    .load(new File(fileitem.path))
                    .resize(thumbSize, thumbSize)
                    .placeholder(R.drawable.img_default_list)
                    .config(Bitmap.Config.RGB_565)
                    .tag(requestTag)
                    .centerCrop().into(imageview);

        // When any image is selected, every cell shows a check icon: checked with the overlay for
        // selected images, unchecked without it. With no selection, both are hidden. Each branch
        // sets both views because recycled cells keep whatever state the previous item left.
        if (holder.selector.getSelected().size() > 0) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            if (holder.selector.getSelected().contains(fileitem)) {
                holder.checkIcon.setImageResource(R.drawable.checked);
                holder.overlay.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setImageResource(R.drawable.check_off);
                holder.overlay.setVisibility(View.GONE);
            }
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.overlay.setVisibility(View.GONE);
        }

        return convertView;
    }
}
