/*
 * Binds SendingListFragment's task list to rows of transfer_list_item, creating a
 * TransferItemHolder for each new row and storing it as the view tag. Recycled rows reuse the
 * holder and are fully rebound on each call, so the holder's item matches the row's current
 * position, which findItemView and onItemClick rely on. The list is the fragment's own list, held
 * by reference.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Component;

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

final class TransferListAdapter extends BaseAdapter {

    final SendingListFragment fragment;
    private ArrayList<SendTask> items;
    private LayoutInflater inflater;

    public TransferListAdapter(SendingListFragment sendingListFragment, LayoutInflater inflater, ArrayList items) {
        this.fragment = sendingListFragment;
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
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView;

        SendTask item = items.get(position);
        if (convertView == null) {
            itemView = inflater.inflate(R.layout.transfer_list_item, null);

            TransferItemHolder transferItemHolder = new TransferItemHolder(fragment);
            itemView.setTag(transferItemHolder);

            transferItemHolder.icon = (ImageView) itemView.findViewById(R.id.icon);
            transferItemHolder.sizeText = (TextView) itemView.findViewById(R.id.size_text);
            transferItemHolder.percentText = (TextView) itemView.findViewById(R.id.percent_text);
            transferItemHolder.infoText = (TextView) itemView.findViewById(R.id.info_text);
            transferItemHolder.progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            transferItemHolder.progressBar.setMax(100);
        } else {
            itemView = convertView;
        }

        TransferItemHolder itemHolder = (TransferItemHolder) itemView.getTag();
        itemHolder.item = item;

        // An exact comparison with 1.0, so only tasks set fully finished, such as by AllFinish in
        // the fragment, get the full-size icon; all others get the small one.
        if (item.getProgress() == 1.0f) {
            itemHolder.icon.setImageDrawable(FileIcons.getIcon(item.getFileType(), item.getFileName()));
        } else {
            itemHolder.icon.setImageDrawable(FileIcons.getSmallIcon(item.getFileType(), item.getFileName()));
        }
        // Size is end minus begin of the byte range; a range from 0 to 2048 formats 2048 bytes.
        itemHolder.sizeText.setText(SizeFormatter.format(item.getTransfer().getEndByte() - item.getTransfer().getBeginByte()));
        // The percent is truncated to a whole number, so 0.999 shows 99%.
        itemHolder.percentText.setText((int) (item.getProgress() * 100) + "%");
        itemHolder.infoText.setText(item.getFileDesc());
        itemHolder.progressBar.setProgress((int) (item.getProgress() * 100));

        return itemView;
    }

}
