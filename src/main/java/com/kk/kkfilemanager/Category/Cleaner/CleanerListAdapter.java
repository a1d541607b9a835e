/*
 * Backs the plain list shown while scanning. Each row gets a badge from the activity's groupIcons
 * at its position and its group's title. The row swaps its progress bar for a done icon once
 * checked[position] is true, and CleanerActivity sets that array as scan stages finish.
 */
package com.kk.kkfilemanager.Category.Cleaner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kk.kkfilemanager.R;

import java.util.List;
import java.util.Map;

final class CleanerListAdapter extends BaseAdapter {
    private List<Map<String, GroupInfo>> items;
    private LayoutInflater inflater;
    public boolean[] checked;
    CleanerListViewHolder holder;
    final CleanerActivity activity;

    public CleanerListAdapter(CleanerActivity activity, Context context, List items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(context);
        // checked has as many slots as items had at construction.
        this.checked = new boolean[items.size()];
    }

    public final void setItems(List<Map<String, GroupInfo>> items) {
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // getItem returns null and every id is 0, so rows cannot be looked up through the adapter.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new CleanerListViewHolder(this, (byte) 0);
            convertView = inflater.inflate(R.layout.cleaner_activity_listview_item_row, null);
            holder.title = (TextView) convertView.findViewById(R.id.mainTextView);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progressBar);
            holder.icon = (ImageView) convertView.findViewById(R.id.imageView);
            holder.badge = (ImageView) convertView.findViewById(R.id.badgeView);
            convertView.setTag(holder);
        } else {
            holder = (CleanerListViewHolder) convertView.getTag();
        }

        // groupIcons needs an entry for every position shown.
        holder.badge.setBackgroundResource(activity.groupIcons[position]);
        holder.title.setText(items.get(position).get("group").title);

        // 扫描完成的项隐藏进度条，显示完成图标
        if (checked[position]) {
            holder.progress.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
