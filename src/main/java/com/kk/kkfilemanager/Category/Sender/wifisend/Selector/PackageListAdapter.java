/*
 * Adapts a list of installed PackageInfo entries to list rows showing icon, label, APK size and a
 * check mark. Rows are recycled through PackageViewHolder tags. Each bind records the package's
 * sourceDir as the row path and shows the check mark when that path is in the shared selectedPaths
 * set.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.Category.Sender.wifisend.util.SizeFormatter;

import java.io.File;
import java.util.HashSet;
import java.util.List;

final class PackageListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<PackageInfo> packages;
	private PackageManager packageManager;
	private HashSet<String> selectedPaths;
	
	public PackageListAdapter(Context context, List<PackageInfo> packages, HashSet<String> selectedPaths) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.packages = packages;
		this.packageManager = this.context.getPackageManager();
		this.selectedPaths = selectedPaths;
	}
	
	@Override
	public final int getCount() {
		// A null package list shows as zero rows.
		return packages == null ? 0 : packages.size();
	}

	@Override
	public final Object getItem(int position) {
		return packages.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids follow list order, not the package.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PackageInfo packageInfo = packages.get(position);
		// Only new rows inflate the layout and look up views; recycled rows reuse the holder
		// stored in their tag.
		if(convertView == null) {
			PackageViewHolder holder = new PackageViewHolder(this);
			convertView = inflater.inflate(R.layout.picker_item_package, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.sizeText = (TextView) convertView.findViewById(R.id.size);
			holder.checkMark = (ImageView) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		}
		
		PackageViewHolder holder = (PackageViewHolder) convertView.getTag();
    	// getCurrent returns the drawable currently shown when the icon is a state-based
    	// container.
    	holder.icon.setImageDrawable(packageInfo.applicationInfo.loadIcon(packageManager).getCurrent());
    	holder.title.setText(packageInfo.applicationInfo.loadLabel(packageManager));
    	// The path is reassigned on every bind because a recycled holder may have shown another
    	// package.
    	holder.path = packageInfo.applicationInfo.sourceDir;
		// Visibility is set in both branches so a recycled row never keeps the previous row's
		// mark.
		if(selectedPaths.contains(holder.path)) {
			holder.checkMark.setVisibility(View.VISIBLE);
		}else{
			holder.checkMark.setVisibility(View.GONE);
		}
		File file = new File(packageInfo.applicationInfo.sourceDir);
		// File.length returns 0 when the APK cannot be found, which shows as a zero size. The size
		// is recomputed on every bind.
		long size = file.length();
		holder.sizeText.setText(SizeFormatter.format(size));
		return convertView;
	}
}
