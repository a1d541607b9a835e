/*
 * Audio picker shown as a plain ListView. Each onCreateView creates a new list and starts a
 * background thread that asks MediaStore for all external audio files, newest first. That thread
 * posts the resulting FileItems to handler as message 1; the handler refills files and installs a
 * new MusicListAdapter that is passed selectedPaths. A tap toggles a row's check mark and its path
 * in selectedPaths; getSelectedItems turns that set into audio send tasks and clearSelection
 * empties it.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.Selector;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.Category.Sender.transfer.ByteRange;
import com.kk.kkfilemanager.Category.Sender.transfer.FileNames;
import com.kk.kkfilemanager.Category.Sender.wifisend.WorkaroundFragment;
import com.kk.kkfilemanager.Category.Sender.wifisend.callback.Resettable;
import com.kk.kkfilemanager.Category.Sender.wifisend.callback.SelectionProvider;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.FileType;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.TransferState;
import com.kk.kkfilemanager.fileops.FileUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class MusicSelectorFragment 
						extends WorkaroundFragment 
			implements			AdapterView.OnItemClickListener,
								Resettable,
								SelectionProvider {
 
	Context context;

    ListView listView;

    ArrayList<FileItem> files = new ArrayList<FileItem>();
    MusicListAdapter fileAdapter;
    
	HashSet<String> selectedPaths = new HashSet<String>();
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = inflater.getContext();
 
		listView = new ListView(context);
		
        // Query audio files in the background and hand the result to the handler
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<FileItem> musics = new ArrayList<FileItem>();
                Uri uri = MediaStore.Audio.Media.getContentUri("external");
                String[] projection = new String[] {
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.DATE_MODIFIED,
                };
                // There is no selection filter, so every external audio row is read. Column 1 is
                // DATA, the file path, by the projection order above.
                Cursor c = context.getContentResolver().query(uri, projection, null, null, "date_modified desc");
                while (c != null && c.moveToNext()) {
                    FileItem f = FileUtil.getFileInfo(c.getString(1));
                    // Rows for which getFileInfo returns null are left out of the list.
                    if (f != null) {
                        musics.add(f);
                    }
                }
                if (c != null) {
                    c.close();
                }
                Message msg = new Message();
                msg.what = 1;
                msg.obj = musics;
                // The list is handed over through the handler so the adapter work runs on the
                // handler's thread, not on this worker.
                handler.sendMessage(msg);
            }
        }).start();

		listView.setOnItemClickListener(this);
		return listView;
	}
	
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment. Messages with a what other than 1 are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    files.clear();
                    // The cast holds because the worker built an ArrayList; files is refilled in
                    // place rather than replaced.
                    files.addAll((ArrayList<FileItem>) msg.obj);
                    fileAdapter = new MusicListAdapter(context, files, selectedPaths);
                    listView.setAdapter(fileAdapter);
                    break;
            }
        }
    };
    
	private boolean firstSelection = true;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MusicViewHolder holder = (MusicViewHolder) view.getTag();

		// The row's tag must be a MusicViewHolder. The visible check box decides between deselect
		// and select, and each toggle reports one step through SelectorChangedReceiver.
		if (holder.checkBox.getVisibility() == View.VISIBLE) {
			holder.checkBox.setVisibility(View.GONE);
			selectedPaths.remove(holder.path);
	        SelectorChangedReceiver.broadcastIncrease(false);
		} else {
			holder.checkBox.setVisibility(View.VISIBLE);
			selectedPaths.add(holder.path);
	        SelectorChangedReceiver.broadcastIncrease(true);
		}   
		
		if (firstSelection) {
			com.d.a.b.a(getActivity(), "select_file_transfer_para", "music");
			firstSelection = false;
		}
	}

	@Override
	public Collection<SendTask> getSelectedItems() {

		// One audio task per selected path, starting in SendingBegin at zero progress; the
		// iteration order is that of the HashSet.
		Collection<SendTask> tasks = new LinkedList<SendTask>();

		for (String path : selectedPaths) {
				SendTask task = new SendTask();
				task.setFileType(FileType.audio); 
				task.setFileName(path);
				task.setTransfer(ByteRange.fromFile(path));
	
				task.setStatus(TransferState.SendingBegin);
				task.setFileDesc(FileNames.getFileName(path));
				task.setProgress(0.0f);
				tasks.add(task);
		}
		return tasks;
	}

	@Override
	public void clearSelection() {
	
		selectedPaths.clear();
		if (fileAdapter != null) {
			fileAdapter.notifyDataSetChanged();
		}
	}

}
