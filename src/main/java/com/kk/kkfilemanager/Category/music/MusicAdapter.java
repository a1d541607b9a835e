/*
 * Binds FileItem rows of the music list: name, child count for folders, modification date, size,
 * icon, and a selection check whose image depends on the shared CategorySelectionController. The
 * list passed in is the fragment's own items. Sorting or refilling it in place and then calling
 * notifyDataSetChanged therefore changes what is shown.
 */
package com.kk.kkfilemanager.Category.music;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.kk.kkfilemanager.Category.CategorySelectionController;
import com.kk.kkfilemanager.Category.ItemMenuListener;
import com.kk.kkfilemanager.FileIconProvider;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.util.ArrayList;
import java.util.List;

public final class MusicAdapter extends ArrayAdapter<FileItem> {

    private final LayoutInflater inflater;
    private int layoutResId;

    private Activity activity;
    private FileIconProvider iconProvider;

    private CategorySelectionController selectionController;
    private List<FileItem> items;

    public MusicAdapter(Context context, int resource, ArrayList<FileItem> items,CategorySelectionController selectionController) {
        // The resource argument is ignored and music_item_list is always used. The context must be
        // an Activity or the cast throws ClassCastException.
        super(context, R.layout.music_item_list, items);
        activity =  (Activity) context;
        inflater = LayoutInflater.from(context);
        layoutResId = R.layout.music_item_list;

        iconProvider = new FileIconProvider(activity);
        this.selectionController = selectionController;
        this.items = items;

    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views arrive holding the previous row's values, so every field below is set on
        // each call.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
        }

        FileItem item = getItem(position);

        FileUtil.setTextById(convertView, R.id.file_name, item.name);

        String infoText = "";
        if (item.isDirectory) {
            infoText = "(" + item.childCount + ")";
        }
        FileUtil.setTextById(convertView, R.id.file_info, infoText);

        String dateText = FileUtil.formatDateTime(activity, item.lastModified);
        FileUtil.setTextById(convertView, R.id.file_date, dateText);

        // Music 只是显示文件大小信息,文件夹隐藏
        String sizeText = item.isDirectory ? "" : FileUtil.formatFileSize(item.size);
        FileUtil.setTextById(convertView, R.id.file_size, sizeText);

        ImageView iconImage = (ImageView) convertView.findViewById(R.id.file_icon);
        iconImage.setTag(item);

        ImageView checkbox = (ImageView) convertView.findViewById(R.id.file_select_check);

        View menu = convertView.findViewById(R.id.item_menu);
        // A new listener is built on every bind; it gets the activity and the selection
        // controller, not the row's item.
        ItemMenuListener listener = new ItemMenuListener(this.activity,this.selectionController);
        menu.setOnClickListener(listener);

        iconProvider.setFileIcon(item, iconImage);

        // Selection is read from the controller by path on each bind. Check image: on when this
        // row is selected, off when nothing at all is selected, and the disabled image for
        // unselected rows while other rows are selected.
        item.selected = selectionController.containsPath(item.path);
        int imageResId = item.selected ? R.drawable.select_check_on
                : (selectionController.getSelectedItems().size() == 0 ? R.drawable.select_check_off
                : R.drawable.select_check_dis);
        checkbox.setImageResource(imageResId);
        checkbox.setTag(item);

        convertView.setSelected(item.selected);

        return convertView;
    }

}
