/*
 * Feeds a grid of files to send: one row per FileItem from the video_item layout, with name,
 * formatted size, a fixed icon and a check mark. Check marks come only from the shared path set.
 * Code that changes that set calls notifyDataSetChanged to redraw them.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.Category.Sender.wifisend.util.SizeFormatter;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Keeps the fragment's own list and set references, so changes there show after
 * notifyDataSetChanged.
 */
public final class ArchiveListAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Changes made to this list outside the adapter change what getCount reports.
     */
    private ArrayList<FileItem> mediaFiles;

    /**
     * Selection is keyed by path, so two items with the same path share one check mark.
     */
    private HashSet<String> selectedPaths;

    public ArchiveListAdapter(Context context, ArrayList<FileItem> mediaFiles, HashSet<String> selectedPaths) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mediaFiles = mediaFiles;
        this.selectedPaths = selectedPaths;
    }

    @Override
    public final int getCount() {
        return mediaFiles.size();
    }

    @Override
    public final Object getItem(int position) {
        return getMediaFile(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    private FileItem getMediaFile(int position) {
        return mediaFiles.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ArchiveViewHolder holder;
        // A row view is inflated once and then recycled. Its holder travels in the tag.
        if (convertView == null) {
            holder = new ArchiveViewHolder(this);
            convertView = inflater.inflate(R.layout.video_item, null);
            // The four view lookups happen only when a row is inflated; recycled rows reuse them
            // from the holder.
            holder.thumbnail = (ImageView)convertView.findViewById(R.id.grid_video_thumbnail);
            holder.checkMark = (ImageView)convertView.findViewById(R.id.grid_video_check);
            holder.titleView = (TextView)convertView.findViewById(R.id.grid_video_name);
            holder.sizeView = (TextView)convertView.findViewById(R.id.grid_video_size);
            convertView.setTag(holder);
        } else {
            holder = (ArchiveViewHolder) convertView.getTag();
        }
        FileItem fileItem = getMediaFile(position);
        // Rebound on every call, because a recycled view may now show a different file.
        holder.path = fileItem.path;
        // Derived from selectedPaths on each bind, so a recycled row never keeps an old check
        // mark.
        holder.checkMark
                .setVisibility(selectedPaths.contains(fileItem.path) ? View.VISIBLE
                        : View.GONE);
        holder.titleView.setText(fileItem.name);
        // SizeFormatter turns the byte count into display text.
        holder.sizeView.setText(SizeFormatter.format(fileItem.size));
        // Every row gets the same placeholder icon.
        holder.thumbnail.setImageResource(R.drawable.ic_fp_40px);
        return convertView;
    }
}
