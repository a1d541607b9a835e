/*
 * Feeds search results to the list view, inflating the file-browser row layout and filling in
 * name, modification time, size and icon. The row count comes from the results list given to the
 * constructor, while each row's FileItem comes from fileOperator.getItemAt, so both must hold the
 * same entries in the same order. The fragment is kept so every row reads its current keyword,
 * whose matches in the name are highlighted.
 */
package com.kk.kkfilemanager.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.kk.kkfilemanager.FileBrowserPresenter;
import com.kk.kkfilemanager.FileIconProvider;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.util.ArrayList;

public final class ResultAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    final SearchResultFragment fragment;
    /**
     * Held by reference, so getCount follows later changes made to the caller's list.
     */
    private ArrayList<FileItem> items;
    private FileBrowserPresenter fileOperator;
    private FileIconProvider thumbnailLoader;

    public ResultAdapter(SearchResultFragment f, Context context, ArrayList<FileItem> results,
                         FileBrowserPresenter fileOperator, FileIconProvider thumbnailLoader) {
        this.fragment = f;
        this.inflater = LayoutInflater.from(context);
        this.items = results;
        this.context = context;
        this.fileOperator = fileOperator;
        this.thumbnailLoader = thumbnailLoader;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, and every field is rewritten below, so no data
        // from an earlier row survives.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_file_browser_entry, parent, false);
        }

        FileItem item = fileOperator.getItemAt(position);
        String keyword = this.fragment.keyword;
        FileUtil.highlightMatches(convertView, R.id.filename, item.name, keyword);
        FileUtil.setTextById(convertView, R.id.modified_time, FileUtil.formatDateTime(context, item.lastModified));
        // Folders show an empty size and the fixed folder icon; files get a formatted size and an
        // icon set by thumbnailLoader.
        FileUtil.setTextById(convertView, R.id.file_size, item.isDirectory ? "" : FileUtil.formatFileSize(item.size));
        ImageView iconImage = (ImageView) convertView.findViewById(R.id.file_icon_image);
        if (item.isDirectory) {
            iconImage.setImageResource(R.drawable.ic_file_type_folder);
        } else {
            thumbnailLoader.setFileIcon(item, iconImage);
        }

        return convertView;
    }
}
