/*
 * Builds the strongbox list from the folder contents each time the screen resumes, sorted by path,
 * and acts as the SelectionHost that a SelectionManager works on. The items list is shared by
 * reference with both the adapter and the manager. reload therefore clears and refills it in
 * place, and refresh tells the adapter. Row taps pass the row view to SelectClickListener, which
 * finds the item through the thumbnail tag set in getView.
 */
package com.kk.kkfilemanager.Category.Encrypt.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.kkfilemanager.Category.Encrypt.Selection.SelectClickListener;
import com.kk.kkfilemanager.Category.Encrypt.Selection.SelectionHost;
import com.kk.kkfilemanager.Category.Encrypt.Selection.SelectionManager;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.KKFileManagerApplication;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the strongbox folder ".kkfile" under the internal storage, where the browser's pack and
 * the media screens' encrypt put files. A row tap selects it (SelectClickListener reads the row's
 * FileItem from the tag of file_mod_thumbnail); the action mode restores or deletes the selection.
 */
public class EncryptFragment extends Fragment implements SelectionHost {
    /**
     * The same list object backs the adapter, so it must be changed in place, never replaced, or
     * the adapter would keep showing the old one.
     */
    private final ArrayList<FileItem> items = new ArrayList<FileItem>();
    private SelectionManager manager;
    private ArrayAdapter<FileItem> adapter;
    private View emptyView;

    public static EncryptFragment newInstance() {
        return new EncryptFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.encrypt_fragment_list, container, false);
        // Created before the adapter, because getView reads the manager's selection.
        manager = new SelectionManager(this);
        emptyView = view.findViewById(R.id.encrypt_empty);
        adapter = new ArrayAdapter<FileItem>(getActivity(), R.layout.encrypt_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused. Every field is set again below, so nothing of the old
                // item remains.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.encrypt_item, parent, false);
                FileItem item = getItem(position);
                ImageView check = (ImageView) row.findViewById(R.id.file_mod_thumbnail);
                // The tag carries the item to SelectClickListener, which receives only the row.
                check.setTag(item);
                // Three states: checked for a selected item, an open box for the others while any
                // selection exists, and idle when nothing is selected.
                check.setImageResource(item.selected ? R.drawable.file_check_on
                        : manager.getSelected().size() != 0 ? R.drawable.file_check_open : R.drawable.file_check_idle);
                ((TextView) row.findViewById(R.id.file_name)).setText(item.name);
                ((TextView) row.findViewById(R.id.file_size)).setText(FileUtil.formatFileSize(item.size));
                return row;
            }
        };
        ListView list = (ListView) view.findViewById(R.id.encrypt_list);
        list.setAdapter(adapter);
        final SelectClickListener clickListener = new SelectClickListener(getActivity(), manager);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                clickListener.onClick(row);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Files restored through the destination picker leave the folder while this screen waits.
        reload();
    }

    @Override
    public ArrayList<FileItem> getItems() {
        return items;
    }

    @Override
    public void reload() {
        // The selection is cleared before the items, since items selected from the old list would
        // not match the new ones.
        manager.getSelected().clear();
        items.clear();
        File[] files = new File(FileUtil.joinPath(KKFileManagerApplication.internalStorage.path, ".kkfile")).listFiles();
        if (files != null) {
            // Files sort by path, so rows appear in name order within the folder.
            Arrays.sort(files);
            for (File file : files) {
                FileItem item = FileUtil.getFileInfo(file.getAbsolutePath());
                // Files that getFileInfo returns null for are skipped.
                if (item != null) {
                    items.add(item);
                }
            }
        }
        refresh();
    }

    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
        // A missing folder and an empty one both show the empty view.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
