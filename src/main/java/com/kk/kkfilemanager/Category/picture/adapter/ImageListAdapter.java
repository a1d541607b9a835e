/*
 * Binds image folders to list rows. Each row shows the folder's cover image as a
 * quarter-screen-width thumbnail and a title made of the name and image count, for example
 * "Camera(12)". Folder selection is read from the controller's getVisibleItems, not getSelected;
 * SelectionActionCallback later fills getSelected with the images inside those folders. The list
 * click listeners read items and write actionMode here.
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
import android.widget.TextView;

import com.kk.kkfilemanager.Category.MultiMedia.actions.MediaSelectionController;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ImageListAdapter extends ArrayAdapter {
    /**
     * Written by ListItemClickListener and ListItemLongClickListener with the activity's current
     * mode.
     */
    ActionMode actionMode;
    private Object requestTag = new Object();
    private LayoutInflater inflater;
    /**
     * Replaced by the constructor's list, so getCount and getItem read the caller's list directly.
     */
    List<FileItem> items = new ArrayList<FileItem>();
    private Context context;
    MediaSelectionController selectionManager;

    public ImageListAdapter(Context context, int resource,
                            ArrayList<FileItem> objects, MediaSelectionController selectionManager) {
        super(context, R.layout.image_list_item, objects);
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = objects;
        this.selectionManager = selectionManager;
    }

    /**
     * The same list object is also handed to ArrayAdapter, so both views of the data stay in step.
     */
    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        Integer.toString(items.size());
        return items.get(position);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the row id, so ids shift when the list is reordered.
        return i;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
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
        // Uses the same sizing as the grid: a 1080 px wide screen gives 270 px square covers.
        int thumbSize = width / 4;

        ViewHolder viewholder = null;
        // A new row inflates image_list_item and looks up its four views once, storing them in a
        // ViewHolder tag; recycled rows reuse that holder.
        if (convertView != null) {
            viewholder = (ViewHolder) convertView.getTag();
        } else {
            view = inflater.inflate(R.layout.image_list_item, viewGroup, false);
            viewholder = new ViewHolder(this);
            viewholder.thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);
            viewholder.titleView = (TextView) view.findViewById(R.id.title);
            viewholder.checkView = (ImageView) view.findViewById(R.id.selected);
            viewholder.checkedOverlay = view.findViewById(R.id.overlay);
            view.setTag(viewholder);
        }

        ImageView imageview = (ImageView) view.findViewById(R.id.thumbnail);
        // The folder comes from the selection controller's getItem for this position, and its
        // cover FileItem supplies the thumbnail path. A folder with no cover keeps whatever image
        // the recycled view already had.
        FileItem fileItem = selectionManager.getItem(position);
        FileItem cover = fileItem.cover;
        if (cover != null) {
            Picasso
                    .with(context)
                    .load(new File(cover.path))
                    .resize(thumbSize, thumbSize)
                    .placeholder(R.drawable.img_default_list)
                    .config(Bitmap.Config.RGB_565)
                    .tag(requestTag)
                    .centerCrop().into(imageview);
        }

        if (fileItem != null) {
            if (fileItem.name != null) {
                // A null name gives an empty title rather than "null(n)".
                viewholder.titleView.setText(fileItem.name + "(" + fileItem.childCount + ")");
            } else {
                viewholder.titleView.setText("");
            }

            // Selection marks work as in the grid but are keyed on visible items. Any selected
            // folder puts a check on every row, and only selected folders get the filled check and
            // overlay.
            if (viewholder.adapter.selectionManager.getVisibleItems().size() > 0) {
                viewholder.checkView.setVisibility(View.VISIBLE);
                if (viewholder.adapter.selectionManager.getVisibleItems().contains(fileItem)) {
                    viewholder.checkView.setImageResource(R.drawable.checked);
                    viewholder.checkedOverlay.setVisibility(View.VISIBLE);
                } else {
                    viewholder.checkView.setImageResource(R.drawable.check_off);
                    viewholder.checkedOverlay.setVisibility(View.GONE);
                }
            } else {
                viewholder.checkView.setVisibility(View.GONE);
                viewholder.checkedOverlay.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
