/*
 * Binds FileItems to music_file_item rows and shows a check image for paths in the caller's
 * selection set. Both the file list and the set are the caller's own instances, held by reference,
 * so the caller changes them and then notifies the adapter. getView reuses offered rows through a
 * MusicViewHolder kept in the tag.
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
 * List adapter for the music tab. Each row shows name, size and a generic icon, plus a check mark
 * for paths in the shared selection set.
 */
final class MusicListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied. getCount and getFile read it directly.
     */
    private ArrayList<FileItem> files;

    /**
     * Stored but only used here to obtain the inflater.
     */
    private Context context;
    private LayoutInflater inflater;

    /**
     * The same set instance the fragment changes; this adapter only reads it.
     */
    private HashSet<String> selectedPaths;

    public MusicListAdapter(
            Context context,
            ArrayList<FileItem> files,
            HashSet<String> selectedPaths) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        this.files = files;
        this.selectedPaths = selectedPaths;
    }

    @Override
    public final int getCount() {
        return files.size();
    }

    private FileItem getFile(int position) {
        return files.get(position);
    }

    @Override
    public final Object getItem(int position) {
        return getFile(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled with the holder kept in the view's tag. Every field, including path
        // and check mark, is rewritten so a reused row drops the old row's state.
        MusicViewHolder holder = null;
        if (convertView == null) {
            holder = new MusicViewHolder(this);
            // With a null parent the layout_ attributes of the row's root element are not applied,
            // and the ListView gives the row default layout params.
            convertView = inflater.inflate(R.layout.music_file_item,
                    null);

            // Child lookups happen once per inflated row and are reused on later binds.
            holder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.iv_file_icon);
            holder.checkBox = (ImageView) convertView
                    .findViewById(R.id.iv_select);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.file_name);
            holder.sizeText = (TextView) convertView
                    .findViewById(R.id.file_size);
            convertView.setTag(holder);
        } else {
            holder = (MusicViewHolder) convertView.getTag();
        }
        // ArrayList.get throws for a position outside the list, so the list must match what
        // getCount last reported.
        FileItem fileItem = getFile(position);
        holder.path = fileItem.path;
        // A path in the set shows the check image. Any other path hides it with GONE, which also
        // frees its space.
        holder.checkBox.setVisibility(selectedPaths.contains(fileItem.path) ? View.VISIBLE : View.GONE);
        holder.nameText.setText(fileItem.name);
        // SizeFormatter turns the byte count into display text.
        holder.sizeText.setText(SizeFormatter.format(fileItem.size));
        // Every row gets the same generic drawable.
        holder.thumbnail.setImageResource(R.drawable.icon_file);

        return convertView;
    }

}
