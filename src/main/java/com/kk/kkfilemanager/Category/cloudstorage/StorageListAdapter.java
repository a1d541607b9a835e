/*
 * Feeds a list view a header row followed by one row per cloud storage item. The rows come from
 * the list given to the constructor, which the adapter reads and appends to directly. Position 0
 * is the header, and each later position p shows items.get(p - 1), with that item's type as its
 * view type. getView inflates a row once per view, tags it with its holder keyed by layout id, and
 * rebinds the holder when the row is recycled.
 */
package com.kk.kkfilemanager.Category.cloudstorage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.kkfilemanager.R;

import java.util.List;

/**
 * The adapter which hosts the storage list.
 */
public final class StorageListAdapter extends ArrayAdapter<CloudStorageItem> {

    private final LayoutInflater inflater;
    private Context context;
    private final List<CloudStorageItem> items;

    public StorageListAdapter(Context context, List<CloudStorageItem> storages) {
        super(context, 0, storages);
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = storages;
    }

    @Override
    public final int getCount() {
        // One extra row for the header: with items A and B the count is 3, and with no items it is
        // 1, the header alone.
        return (items.size() == 0 ? 1 : items.size() + 1);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final int viewType = getItemViewType(position);
        StorageViewHolder holder;

        if (convertView == null) {
            switch (viewType) {
                case 0:
                    convertView = inflater.inflate(R.layout.cloud_item_header, parent, false);
                    // The holder's constructor looks up the item-row ids, so icon and title are
                    // then pointed at the header's own views; nothing is bound to them.
                    holder = new StorageViewHolder(this, convertView);
                    holder.icon = ((ImageView) convertView.findViewById(R.id.header_icon));
                    convertView.setTag(R.layout.cloud_item_header, holder);
                    holder.title = ((TextView) convertView.findViewById(R.id.header_title));
                    break;

                case 1:
                    // position - 1 skips the header, so position 1 shows the first item.
                    CloudStorageItem bs = items.get(position - 1);
                    convertView = inflater.inflate(R.layout.cloud_item, parent, false);
                    holder = new StorageViewHolder(this, convertView);
                    convertView.setTag(R.layout.cloud_item, holder);

                    holder.bind(bs);
                    break;
                case 2:
                    CloudStorageItem fs = items.get(position - 1);
                    convertView = inflater.inflate(R.layout.cloud_item, parent, false);
                    holder = new StorageViewHolder(this, convertView);
                    convertView.setTag(R.layout.cloud_item, holder);

                    holder.bind(fs);
                    break;
                case 3:
                    CloudStorageItem cs = items.get(position - 1);
                    convertView = inflater.inflate(R.layout.cloud_item, parent, false);
                    holder = new StorageViewHolder(this, convertView);
                    convertView.setTag(R.layout.cloud_item, holder);

                    holder.bind(cs);
                    break;
            }
        } else if (viewType != 0) {
            // A recycled row shows this position's item; the header's views never change.
            ((StorageViewHolder) convertView.getTag(R.layout.cloud_item)).bind(items.get(position - 1));
        }

        return (convertView);
    }


    @Override
    public final int getItemViewType(int position) {
        // With items [A, B], position 2 gives B.getType(), and that value picks the case in
        // getView that inflates the row.
        return (position == 0 ? 0 : items.get(position - 1).getType());
    }

    @Override
    public final int getViewTypeCount() {
        return (3);
    }

    @Override
    public final void add(CloudStorageItem item) {
        // Routed to addItem, which appends to the shared list. No change notification is sent
        // here, so the list view shows the new item only once it is next notified or rebuilt.
        addItem(item);
    }

    /**
     * Adds a CloudStorageItem to the list.
     *
     * @param item the CloudStorageItem.
     */
    public void addItem(CloudStorageItem item) {
        items.add(item);
    }

}
