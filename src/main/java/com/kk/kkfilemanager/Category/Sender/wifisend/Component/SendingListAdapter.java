/*
 * Adapts a list of SendTask items to rows of the transfer_list_item layout, showing an icon, byte
 * count, percent, description and progress bar for each task. A new row gets a SendingItemHolder
 * stored as its view tag, and a recycled row reuses that holder. Every call rebinds all fields
 * from the current task. The list is held by reference, so changes made to it show after
 * notifyDataSetChanged.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;
import com.kk.kkfilemanager.Category.Sender.wifisend.util.FileIcons;
import com.kk.kkfilemanager.Category.Sender.wifisend.util.SizeFormatter;

import java.util.ArrayList;

public final class SendingListAdapter extends BaseAdapter {

    final Activity activity;
    private ArrayList<SendTask> items;
    private LayoutInflater inflater;

    public SendingListAdapter(Activity sendingActivity, LayoutInflater inflater, ArrayList items) {
        activity = sendingActivity;
        this.inflater = inflater;
        this.items = items;
    }

    @Override
    public final int getCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Expects a non-null list and a position in range.
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the row id, so an id follows the position rather than the task.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView;

        if (convertView == null) {
            itemView = inflater.inflate(R.layout.transfer_list_item, null);
            SendingItemHolder holder = new SendingItemHolder(activity);
            itemView.setTag(holder);

            holder.icon = (ImageView) itemView.findViewById(R.id.icon);
            holder.sizeText = (TextView) itemView.findViewById(R.id.size_text);
            holder.percentText = (TextView) itemView.findViewById(R.id.percent_text);
            holder.infoText = (TextView) itemView.findViewById(R.id.info_text);
            holder.progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            // Progress uses a 0 to 100 scale, matching the progress times 100 values set below.
            holder.progressBar.setMax(100);
        } else {
            itemView = convertView;
        }

        SendingItemHolder holder = (SendingItemHolder) itemView.getTag();
        holder.item = items.get(position);

        holder.icon.setImageDrawable(FileIcons.getIcon(holder.item.getFileType(), holder.item.getFileName()));
        // Size is the length of the byte range, end minus begin; a range from 100 to 1100 formats
        // 1000 bytes.
        holder.sizeText.setText(SizeFormatter.format(holder.item.getTransfer().getEndByte() - holder.item.getTransfer().getBeginByte()));
        // The float product is joined to the text as is, so a progress of 0.5 reads 50.0%.
        holder.percentText.setText(holder.item.getProgress() * 100 + "%");
        holder.infoText.setText(holder.item.getFileDesc());
        holder.progressBar.setProgress((int) (holder.item.getProgress() * 100));

        return itemView;
    }

}
