/*
 * Shows the device's videos from the media store in a two-column grid and lets the user tick them
 * for sending. onCreateView builds the grid and its adapter, then loadVideos fills the list the
 * adapter was given and refreshes it. Each click toggles a path in the static selection set and
 * broadcasts the change. getSelectedItems turns that set into send tasks, and clearSelection
 * empties it.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.Category.Sender.transfer.ByteRange;
import com.kk.kkfilemanager.Category.Sender.transfer.FileNames;
import com.kk.kkfilemanager.Category.Sender.wifisend.WorkaroundFragment;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;
import com.kk.kkfilemanager.Category.Sender.wifisend.callback.Resettable;
import com.kk.kkfilemanager.Category.Sender.wifisend.callback.SelectionProvider;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.FileType;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.TransferState;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;

public class VideoSelectFragment extends WorkaroundFragment implements
        AdapterView.OnItemClickListener, Resettable, SelectionProvider {

    private GridView gridView;

    private ImageGridAdapter adapter;

    private ArrayList<FileItem> mediaFiles;

    /**
     * Static, so one selection is shared by every instance of this fragment and outlives view
     * recreation; the adapter is handed this same set object.
     */
    private static HashSet<String> selectedPaths = new HashSet<String>();

    private Context context;

    /**
     * Limits the call in onItemClick to the first click on each fragment instance.
     */
    private boolean firstSelect = true;

    public VideoSelectFragment() {
        super();
        mediaFiles = new ArrayList<FileItem>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = inflater.getContext();
        gridView = new GridView(context);
        gridView.setNumColumns(2);
        // The adapter is given the list and set objects themselves; loadVideos and clearSelection
        // change them in place and then call notifyDataSetChanged.
        adapter = new ImageGridAdapter(context, mediaFiles, selectedPaths);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setVerticalSpacing(0);
        gridView.setHorizontalSpacing(10);
        gridView.setPadding(5, 5, 5, 5);
        loadVideos();
        return gridView;
    }

    private void loadVideos() {
        Uri uri = MediaStore.Video.Media.getContentUri("external");
        String[] projection = {MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media._ID};

        // Newest first: rows are ordered by modification time, descending.
        Cursor cursor = getActivity().getContentResolver().query(uri,
                projection, null, null,
                MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");
        mediaFiles.clear();
        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();
            do {
                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(projection[0]));
                // Rows whose path yields no FileItem are skipped, so the grid can hold fewer items
                // than the cursor has rows.
                FileItem fileItem = FileUtil.getFileInfo(path);
                if (fileItem != null) {
                    // The media store row id is kept on the item alongside its path.
                    fileItem.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    mediaFiles.add(fileItem);
                }
            } while (cursor.moveToNext());
            cursor.close();
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Selection state is read from the checkbox visibility in the clicked cell's holder, not
        // from selectedPaths; a visible box means the item was selected and this click deselects
        // it.
        ImageViewHolder holder = (ImageViewHolder) view.getTag();
        if (holder.checkBox.getVisibility() == View.VISIBLE) {

            holder.checkBox.setVisibility(View.GONE);
            selectedPaths.remove(holder.path);
            SelectorChangedReceiver.broadcastIncrease(false);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            selectedPaths.add(holder.path);
            SelectorChangedReceiver.broadcastIncrease(true);
        }
        if (firstSelect) {
            com.d.a.b.a(getActivity(), "select_file_transfer_para", "video");
            firstSelect = false;
        }
    }

    @Override
    public final Collection<SendTask> getSelectedItems() {
        LinkedList<SendTask> list = new LinkedList<SendTask>();
        // HashSet order, so the tasks do not follow the order in which items were picked.
        for (String path : selectedPaths) {
            // Each task starts in SendingBegin with zero progress, typed as video, named by the
            // full path and described by the bare file name.
            SendTask transfer = new SendTask();
            transfer.setFileType(FileType.video);
            transfer.setFileName(path);
            transfer.setTransfer(ByteRange.fromFile(path));
            transfer.setStatus(TransferState.SendingBegin);
            transfer.setFileDesc(FileNames.getFileName(path));
            transfer.setProgress(0.0f);
            list.add(transfer);
        }
        return list;
    }

    @Override
    public final void clearSelection() {
        selectedPaths.clear();
        // Null until onCreateView has run, so clearing before the view exists only empties the
        // set.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
