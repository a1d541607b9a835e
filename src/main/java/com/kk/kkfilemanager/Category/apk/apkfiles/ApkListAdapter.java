/*
 * Binds each FileItem of the apk list to a row: name, date, size, install label, icon and
 * selection checkbox. The ListView hands back reused row views, so every field is set on each call
 * to avoid showing values left from an earlier item. Selection is looked up in
 * CategorySelectionController by path and written back onto the item. The checkbox image depends
 * on that item's state and on whether anything at all is selected.
 */
package com.kk.kkfilemanager.Category.apk.apkfiles;

import android.app.Activity;
import android.content.Context;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.kkfilemanager.Category.CategorySelectionController;
import com.kk.kkfilemanager.Category.ItemMenuListener;
import com.kk.kkfilemanager.FileIconProvider;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.util.List;

public final class ApkListAdapter extends ArrayAdapter<FileItem> {

    //定义ListView读取文件类型
    private FileIconProvider iconLoader;
    private final LayoutInflater inflater;
    private Activity activity;
    private int layoutResId;
    private CategorySelectionController selectionManager;

    public ActionMode actionMode;



    public ApkListAdapter(Context context, int resource,
                              List<FileItem> objects, CategorySelectionController selector) {
        super(context, R.layout.item_file_in_list, objects);
        this.inflater = LayoutInflater.from(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        iconLoader = new FileIconProvider(activity);
        layoutResId = R.layout.item_file_in_list;
        selectionManager = selector;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row is reused as is, and a new one is inflated only when none is passed in.
        if (view == null) {
            view = inflater.inflate(layoutResId, viewGroup, false);
        }

        FileItem fileInf = getItem(position);
        final int installState = fileInf.installState;
        FileUtil.setTextById(view, R.id.item_file_name, fileInf.name);
        // Directories show their child count in parentheses and files show nothing; the size
        // column does the reverse.
        FileUtil.setTextById(view, R.id.item_file_count,
                fileInf.isDirectory ? ("(" + fileInf.childCount + ")") : "");
        FileUtil.setTextById(view, R.id.item_file_time,
                FileUtil.formatDateTime(activity, fileInf.lastModified));
        FileUtil.setTextById(view, R.id.item_file_size,
                fileInf.isDirectory ? "" : FileUtil.formatFileSize(fileInf.size));
        TextView statusView=(TextView)view.findViewById(R.id.apk_install_status);
        if(statusView!=null){
            // Only installState 1 gets the green yes label. Every other value, 0 included, gets
            // the orange no label.
            if(installState ==1) {
                statusView.setTextColor(activity.getResources().getColor(R.color.md_green_700));
                statusView.setText(R.string.apk_install_status_yes);
            }
            else {
                statusView.setTextColor(activity.getResources().getColor(R.color.md_orange_A400));
                statusView.setText(R.string.apk_install_status_no);
            }
        }
        ImageView appIcon = (ImageView) view.findViewById(R.id.item_file_icon);

        // The item is stored as the tag of the icon and checkbox views, so a reused view always
        // points at the row it now shows.
        appIcon.setTag(fileInf);
        ImageView checkboxView = (ImageView) view.findViewById(R.id.file_checkbox);
        View moreView = view.findViewById(R.id.item_more);
        moreView.setOnClickListener(new ItemMenuListener(activity, selectionManager));
        iconLoader.setFileIcon(fileInf, appIcon);

        fileInf.selected = selectionManager.containsPath(fileInf.path);
        // Unselected rows use the padded unchecked image while nothing is selected, and the
        // no-padding variant once any item is selected.
        checkboxView.setImageResource(
                fileInf.selected ? R.drawable.checkbox_checked_small
                        : selectionManager.getSelectedItems().size() == 0 ?
                        R.drawable.checkbox_unchecked_small
                        : R.drawable.checkbox_unchecked_nopadding_small);
        checkboxView.setTag(fileInf);
        view.setSelected(fileInf.selected);
        return view;
    }
}
