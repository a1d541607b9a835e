/*
 * Shows FileItem entries as grid rows with an icon, name, size and modification date, and marks
 * rows whose path is in a selection set. getView inflates a row only when no recycled view is
 * offered, caches its children in a FileBrowserViewHolder stored as the view's tag, and rebinds
 * every field on each call. Regular files get their icon from the FileIconProvider, while
 * directories use one fixed drawable. The adapter only reads the selection set, so after the owner
 * changes it the check marks update on the next bind.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.kkfilemanager.FileIconProvider;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.util.HashSet;
import java.util.List;

    /**
     * Binds FileItem entries to grid_list_item views. The selected path set is shared with its
     * owner and never copied.
     */
    public final class FileBrowserAdapter extends ArrayAdapter<FileItem>
    {
        
        /**
         * Called once per bind, and only for items that are not directories.
         */
        private FileIconProvider thumbnailLoader;
        
        private LayoutInflater inflater;
        
        /**
         * Kept only so getView can format each item's modification date.
         */
        private Context context;
        
        /**
         * Held by reference, so paths the owner adds or removes show on the next bind through
         * contains(path).
         */
        private HashSet<String> selectedPaths;
        
        public FileBrowserAdapter(Context context, int textViewResourceId,
                List<FileItem> objects, FileIconProvider thumbnailLoader,
                HashSet<String> selectedPaths)
        {
            super(context, R.layout.app_list_item, objects);
            inflater = LayoutInflater.from(context);
            this.thumbnailLoader = thumbnailLoader;
            this.context = context;
            this.selectedPaths = selectedPaths;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The item comes from the list given to the constructor, which is the ArrayAdapter's
            // backing list.
            FileItem item = getItem(position);
            FileBrowserViewHolder holder;
            if (convertView == null)
            {
                // A holder is made only for a freshly inflated view. A recycled view already
                // carries one in its tag.
                holder = new FileBrowserViewHolder(this);
                // Passing the parent with attachToRoot false keeps the layout params of the item's
                // root.
                convertView = inflater.inflate(R.layout.grid_list_item, parent, false);
                // Child lookups run once per inflated view. Later binds reuse these cached
                // references.
                holder.icon = (ImageView) convertView.findViewById(R.id.grid_item_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.grid_item_name);
                holder.sizeView = (TextView) convertView.findViewById(R.id.grid_item_size);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.grid_info_subtitle);
                holder.dateView = (TextView) convertView.findViewById(R.id.grid_item_date);
                holder.checkMark = (ImageView) convertView.findViewById(R.id.grid_item_check);
                convertView.setTag(holder);
            }
          
            // Read back in both branches, so the holder always comes from the view being returned.
            holder = (FileBrowserViewHolder) convertView.getTag();
            
            // Directories get a fixed icon and an empty size text. Files get a loaded icon and a
            // formatted size.
            if (item.isDirectory)
            {
                holder.icon.setImageResource(R.drawable.file_white_48dp_i1);
            }
            else
            {
                thumbnailLoader.setFileIcon(item, holder.icon);
            }
            
            holder.nameView.setText(item.name);
            holder.sizeView.setText(item.isDirectory ? "" : FileUtil
                    .formatFileSize(item.size));
            // The context lets the date follow the device's locale and settings.
            holder.dateView.setText(FileUtil.formatDateTime(context, item.lastModified));
            
            // Rebound every time so a recycled view reports the path of the item it now shows.
            holder.path = item.path;
            holder.checkMark
                    .setVisibility(selectedPaths.contains(holder.path) ? View.VISIBLE
                            : View.GONE);
            // The image is set on each bind as well as the visibility, so recycled rows always
            // show it.
            holder.checkMark.setImageResource(R.drawable.checkbox);
            
            // Returns the recycled view when one was offered, so no new row is inflated on scroll.
            return (convertView);
        }
    }
