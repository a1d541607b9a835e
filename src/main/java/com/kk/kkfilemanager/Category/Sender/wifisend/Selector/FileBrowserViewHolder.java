/*
 * Caches the child views of one grid row and the path of the item it now shows, so
 * FileBrowserAdapter can rebind a recycled row without looking its views up again.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.widget.ImageView;
import android.widget.TextView;

 /**
     * 视图持有者
     */
    public final class FileBrowserViewHolder
    {
        /**
         * Holds the cached child views and path of one grid row. Stored as that row's tag.
         */
        public FileBrowserViewHolder(FileBrowserAdapter parent)
        {
            this.owner = parent;
        }
        
        /**
         * Set once at construction to the adapter that inflated the row.
         */
        final FileBrowserAdapter owner;
        
        public ImageView icon;
        
        public TextView nameView;
        
        public TextView sizeView;
        
        public TextView subtitleView;
        
        public TextView dateView;
        
        public ImageView checkMark;
        
        /**
         * Rewritten on every bind.
         */
        public String path;
    }
