/*
 * Feeds the fragment's shared item list to a ListView, reusing row views through a ViewHolder kept
 * in each row's tag. Each bind copies the selection state from ApkSelector into the item, so the
 * selector decides the check icon. Sorting the shared list in AppFragment shows up after
 * notifyDataSetChanged.
 */
package com.kk.kkfilemanager.Category.apk.appinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.Category.Cleaner.model.AppCleanItem;

import java.util.ArrayList;

public final class AppAdapter extends BaseAdapter
{
	Context context;
	ApkSelector selectionManager;
	private ArrayList<AppCleanItem> items;

	@Override
	public final Object getItem(int position)
	{
		return getCleanItem(position);
	}

	public AppAdapter(Context context, ArrayList<AppCleanItem> items,
			ApkSelector selectionManager)
	{
		super();
		this.context = context;
		this.items = items;
		this.selectionManager = selectionManager;
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	private AppCleanItem getCleanItem(int position)
	{
		return items.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_app_detail, parent, false);
			holder = new ViewHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AppCleanItem item = getCleanItem(position);
		holder.bind(item);

		item.setSelected(selectionManager.containsPackage(item));
		// Only the last row shows the bottom padding: with 5 items, only position 4. GONE must be
		// set on the others, since a recycled view may have been the last row.
		if (position == getCount() - 1) {
			convertView.findViewById(R.id.item_layout_padding)
					.setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.item_layout_padding).setVisibility(
					View.GONE);
		}

		ImageView check = (ImageView) convertView
				.findViewById(R.id.list_check_box);
		// Three states: chosen when selected, the up variant while nothing at all is selected, and
		// plain unchosen otherwise.
		check.setImageResource(item.isSelected() ? R.drawable.icon_chosen
				: selectionManager.getSelectedItems().size() == 0 ? R.drawable.icon_unchosen_up
						: R.drawable.icon_unchosen);
		// AppItemClickListener and the details click in ViewHolder read the row's item from this
		// tag, so it is reset on every bind.
		check.setTag(item);
		convertView.setSelected(item.isSelected());
		return convertView;
	}
}
