package com.kk.kkfilemanager.Category.picture.Activity;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import com.kk.kkfilemanager.Category.BaseCategoryActivity;
import com.kk.kkfilemanager.Category.CategoryHost;
import com.kk.kkfilemanager.Category.MultiMedia.actions.MediaSelectionController;
import com.kk.kkfilemanager.Category.picture.adapter.ImageListAdapter;
import com.kk.kkfilemanager.Category.picture.adapter.ListItemClickListener;
import com.kk.kkfilemanager.Category.picture.adapter.ListItemLongClickListener;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The picture category: the folders that hold images, each with its newest image as cover and its
 * image count. A tap opens the folder's grid (ImageActivity); a long press selects folders for the
 * actions of SelectionActionCallback, which work on the folders' images.
 */
public class FolderActivity extends BaseCategoryActivity implements CategoryHost {
    private final ArrayList<FileItem> items = new ArrayList<FileItem>();
    private ImageListAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_folder_layout);
        MediaSelectionController selectionManager = new MediaSelectionController(this);
        adapter = new ImageListAdapter(this, R.layout.image_list_item, items, selectionManager);
        GridView grid = (GridView) findViewById(R.id.folder_grid);
        emptyView = findViewById(R.id.folder_empty);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new ListItemClickListener(adapter, this, selectionManager));
        grid.setOnItemLongClickListener(new ListItemLongClickListener(adapter, this, selectionManager));
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts and covers may have changed in a folder's grid.
        reload();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public View findView(int id) {
        return findViewById(id);
    }

    @Override
    public void refresh() {
        post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** Groups the media store's non-empty images (the four types the grid shows) by folder, newest first. */
    @Override
    public void reload() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.getContentUri("external"), projection,
                MediaStore.Images.Media.SIZE + ">0 AND " + MediaStore.Images.Media.MIME_TYPE + " IN (?,?,?,?)",
                new String[]{"image/jpeg", "image/gif", "image/png", "image/bmp"},
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        LinkedHashMap<String, FileItem> folders = new LinkedHashMap<String, FileItem>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                FileItem image = FileUtil.getFileInfo(cursor.getString(0));
                if (image == null) {
                    continue;
                }
                String folderPath = FileUtil.getParentDir(image.path);
                FileItem folder = folders.get(folderPath);
                if (folder == null) {
                    folder = FileUtil.getFileInfo(folderPath);
                    if (folder == null) {
                        continue;
                    }
                    folder.cover = image;
                    folders.put(folderPath, folder);
                }
                folder.childCount++;
            }
            cursor.close();
        }
        items.clear();
        items.addAll(folders.values());
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void post(Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    public FileItem getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public ArrayList<FileItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
