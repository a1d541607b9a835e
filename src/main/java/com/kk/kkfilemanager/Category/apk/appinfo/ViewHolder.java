/*
 * Caches a row's child views, looked up once when AppAdapter inflates the row, and fills them for
 * one item per bind. bind shows the size when AppFragment.sortMode is 1 and the date otherwise. It
 * attaches new click listeners each time, because the row may now hold a different item.
 */
package com.kk.kkfilemanager.Category.apk.appinfo;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.d.a.b;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.Category.Cleaner.model.AppCleanItem;

final class ViewHolder
{
	final AppAdapter adapter;
	ImageView checkView;
	View detailsView;
	ImageView iconView;
	TextView nameView;
	TextView sizeView;
	FrameLayout checkContainer;

	void bind(AppCleanItem item)
	{
		nameView.setText(item.getLabel());
		sizeView.setText(AppFragment.sortMode == 1 ? item.getSizeText()
				: item.getDateText());
		iconView.setImageDrawable(item.getIcon());
		checkContainer.setOnClickListener(new AppItemClickListener(
				adapter.context, adapter.selectionManager));

		detailsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// The item comes from the check view's tag, which AppAdapter.getView sets right
				// after bind.
				AppCleanItem tag = (AppCleanItem) checkView.getTag();
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// Opens the system app details screen for that package through a "package:" URI.
				intent.setData(Uri.parse("package:" + tag.getPackageName()));
				adapter.context.startActivity(intent);
				b.a(adapter.context, "click_app_para", "app");
			}
		});
	}

	public ViewHolder(AppAdapter adapter, View view) {
		super();
		this.adapter = adapter;

		nameView = (TextView) view.findViewById(R.id.item_name);
		sizeView = (TextView) view.findViewById(R.id.item_size);
		iconView = (ImageView) view.findViewById(R.id.item_icon);
		checkView = (ImageView) view.findViewById(R.id.list_check_box);
		checkContainer = (FrameLayout) view
				.findViewById(R.id.vFrameLayout_checkbox);
		detailsView = view.findViewById(R.id.item_details);
	}

}
