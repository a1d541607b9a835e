/*
 * Grid adapter that shows a list of image FileItems as thumbnails, each with a date and size
 * caption and a check mark when selected. getView recycles rows through an ImageViewHolder stored
 * as the view's tag and reads the item at the given position. It decides the check mark by looking
 * up the item's path in the selectedPaths set the caller handed in, so selections made elsewhere
 * show on the next redraw. Thumbnails are loaded from the file path with Glide.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public final class ImageGridAdapter extends BaseAdapter {

    private ArrayList<FileItem> images;

    private Context context;
    private LayoutInflater inflater;

    /**
     * The same set object the constructor received; whether an item's path is in it decides
     * whether that row's check mark is visible.
     */
    private HashSet<String> selectedPaths;

    public ImageGridAdapter(
            Context context,
            ArrayList<FileItem> images,
            HashSet<String> selectedPaths) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        this.images = images;
        this.selectedPaths = selectedPaths;
    }

    public final int getCount() {
        return images.size();
    }

    private FileItem getImage(int position) {
        return images.get(position);
    }

    public final Object getItem(int position) {
        return getImage(position);
    }

    public final long getItemId(int position) {
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {

        ImageViewHolder holder = null;
        // Only a freshly inflated row needs its child views looked up; a recycled row already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.image_item, null);
            holder = new ImageViewHolder(this);

            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_file_icon);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.dateText = (TextView) convertView.findViewById(R.id.date_text);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        FileItem imageItem = getImage(position);

        String[] date = FileUtil.splitDate(imageItem.lastModified);
        holder.path = imageItem.path;
        // The caption starts with a space, then the three parts from splitDate joined by slashes,
        // then two spaces and the formatted size.
        holder.dateText.setText(" " + date[0] + "/" + date[1] + "/" + date[2]
                + "  " + FileUtil.formatFileSize(imageItem.size));
        holder.checkBox.setVisibility(selectedPaths.contains(imageItem.path) ? View.VISIBLE : View.GONE);
        // Loads the file centre-cropped into the thumbnail, showing image_loading while it loads
        // and image_failed if it fails, and caches the transformed result on disk.
        Glide.with(context).load(Uri.fromFile(new File(holder.path))).crossFade().centerCrop().placeholder(R.drawable.image_loading).diskCacheStrategy(DiskCacheStrategy.RESULT).dontAnimate().error(R.drawable.image_failed).into(holder.thumbnail);
        return convertView;
    }

}
