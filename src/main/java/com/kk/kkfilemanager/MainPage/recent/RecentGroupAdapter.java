/*
 * Binds one row per day group: a date title and a nested ListView of that day's files. The nested
 * list's height is forced to the sum of its rows, so the outer list does all the scrolling. Each
 * bind builds a fresh FileRowAdapter over the group's list and wires taps to FileOpener.
 * FileRowAdapter shares the outer inflater, context and icon provider.
 */
package com.kk.kkfilemanager.MainPage.recent;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.kkfilemanager.FileIconProvider;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.FileOpener;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.util.List;

/**
 * The home page's recent files: one row per day with its date and the list of that day's files;
 * a tap on a file opens it.
 */
public class RecentGroupAdapter extends BaseAdapter {
    private final Context context;
    private final int layoutRes;
    /**
     * Each group must hold at least one file, since getView titles it from the first; groupByDate
     * only ever creates non-empty groups.
     */
    private final List<List<FileItem>> groups;
    private final LayoutInflater inflater;
    private final FileIconProvider iconProvider;

    public RecentGroupAdapter(Context context, int layoutRes, List<List<FileItem>> groups) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
        this.iconProvider = new FileIconProvider(context);
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Views are recycled through a GroupViewHolder stored as the tag, so the lookups by id run
        // only on first inflation.
        if (convertView == null) {
            convertView = inflater.inflate(layoutRes, parent, false);
            holder = new GroupViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.recent_group_title);
            holder.listView = (ListView) convertView.findViewById(R.id.recent_group_list);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        final List<FileItem> files = groups.get(position);
        // All files of a group fall on the same day, so the first file's time stands for the whole
        // group.
        holder.title.setText(DateUtils.formatDateTime(context, files.get(0).lastModified,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
        // A recycled row may have shown another day, so the inner adapter and click listener are
        // replaced on every bind.
        holder.adapter = new FileRowAdapter(files);
        holder.listView.setAdapter(holder.adapter);
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View view, int pos, long id) {
                try {
                    // pos indexes the files list captured for this bind, which matches the inner
                    // adapter's order.
                    FileOpener.openFile(context, files.get(pos).path);
                } catch (ActivityNotFoundException e) {
                    // When no app can open the type, the error is only logged and nothing is shown
                    // to the user.
                    e.printStackTrace();
                }
            }
        });
        // The inner list does not scroll: it is as tall as all its rows.
        int height = 0;
        for (int i = 0; i < holder.adapter.getCount(); i++) {
            // Passing null makes the inner adapter inflate a throwaway row that is only measured,
            // never attached.
            View row = holder.adapter.getView(i, null, holder.listView);
            row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // One divider height is added per row: three rows of 60 px with a 1 px divider give
            // 183 px.
            height += row.getMeasuredHeight() + holder.listView.getDividerHeight();
        }
        ViewGroup.LayoutParams lp = holder.listView.getLayoutParams();
        lp.height = height;
        // Setting the params again makes the new height take effect in the next layout pass.
        holder.listView.setLayoutParams(lp);
        return convertView;
    }

    /**
     * Row order and indices match the group list, which the click listener relies on.
     */
    private class FileRowAdapter extends BaseAdapter {
        private final List<FileItem> files;

        FileRowAdapter(List<FileItem> files) {
            this.files = files;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled only when the ListView hands one back; the measuring pass
                // always gets a new one.
                convertView = inflater.inflate(R.layout.recent_file_item, parent, false);
            }
            FileItem item = files.get(position);
            ((TextView) convertView.findViewById(R.id.recent_file_name)).setText(item.name);
            ((TextView) convertView.findViewById(R.id.recent_file_info)).setText(
                    FileUtil.formatFileSize(item.size) + "  " + FileUtil.formatDateTime(context, item.lastModified));
            ((ImageView) convertView.findViewById(R.id.recent_file_icon)).setImageResource(
                    iconProvider.getIconResId(FileUtil.getFileExtension(item.name)));
            return convertView;
        }
    }
}
