/*
 * Lists archive files found through the media store and lets the user toggle them for sending.
 * onCreateView starts a background thread that queries for .rar, .zip and .7z paths, newest first.
 * It builds FileItems and posts the list to ArchiveListHandler, which fills archives and sets the
 * adapter. A click flips a row's check mark, updates selectedPaths and broadcasts the count
 * change. getSelectedItems turns selectedPaths into SendTasks, and clearSelection empties the set
 * and redraws.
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

/**
 * 压缩文件选择页
 */
public class ArchiveSelectorFragment extends WorkaroundFragment implements AdapterView.OnItemClickListener, Resettable, SelectionProvider {

	ListView listView;
	ArchiveListAdapter adapter;
	/**
	 * Package-private so ArchiveListHandler can replace its contents and build the adapter from
	 * it.
	 */
	ArrayList<FileItem> archives = new ArrayList<FileItem>();

	/**
	 * Selected file paths. Being a set, a path is held at most once, and it is handed to each
	 * ArchiveListAdapter the handler builds.
	 */
	HashSet<String> selectedPaths = new HashSet<String>();
	Context context;

	private boolean firstSelection = true;  //仅在首次选择时上报一次统计事件

	/**
	 * Constructed with the fragment, so it uses the looper of the thread creating the fragment.
	 * The scan result is applied on that thread.
	 */
	Handler handler = new ArchiveListHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.context = inflater.getContext();
		listView = new ListView(context);

		// The query and the per-file lookups run off the UI thread. The results reach the views
		// only through the handler message.
		new Thread(new Runnable() {
			@Override
			public final void run() {
				ArrayList<FileItem> list = new ArrayList<FileItem>();
				Uri uri = MediaStore.Files.getContentUri("external");
				String[] projection = {
						MediaStore.Files.FileColumns._ID,
						MediaStore.Files.FileColumns.DATA,
						MediaStore.Files.FileColumns.SIZE,
						MediaStore.Files.FileColumns.DATE_MODIFIED };
			    //.zip .rar .7z
				String selection = MediaStore.Files.FileColumns.DATA + " LIKE '%.rar' "
								 + "OR " + MediaStore.Files.FileColumns.DATA + " LIKE '%.zip' "
								 + "OR " + MediaStore.Files.FileColumns.DATA + " LIKE '%.7z'";
				// Sorting by DATE_MODIFIED desc puts the newest archive first. A LIKE pattern such
				// as '%.zip' matches a path ending in .zip, for example /sdcard/a.zip, but not
				// a.zip.bak.
				Cursor cursor = context.getContentResolver().query(uri, projection, 
						selection,  null, MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");
				while(cursor != null && cursor.moveToNext()) {
					// Column 1 is DATA in the projection above, i.e. the file path.
					String path = cursor.getString(1);
					FileItem item = FileUtil.getFileInfo(path);
					// Paths for which FileUtil.getFileInfo returns null are left out of the list.
					if(item != null) {
						list.add(item);
					}
				}
				// If the cursor is null, the loop never runs and an empty list is still posted.
				if(cursor != null) cursor.close();

				Message message = new Message();
				// what 1 is the only code ArchiveListHandler acts on.
				message.what = 1;
				message.obj = list;
				handler.sendMessage(message);
			}
		}).start();
		
		listView.setOnItemClickListener(this);
		return listView;
	}
	@Override
	public final Collection<SendTask> getSelectedItems() {
		LinkedList<SendTask> items = new LinkedList<SendTask>();
		// One task per selected path, starting at SendingBegin with progress 0. The description is
		// the bare file name.
		for(String path : selectedPaths) {
			SendTask task = new SendTask();
			task.setFileType(FileType.file);
			task.setFileName(path);
			task.setTransfer(ByteRange.fromFile(path));
			task.setStatus(TransferState.SendingBegin);
			task.setFileDesc(FileNames.getFileName(path));
			task.setProgress(0);
			items.add(task);
		}
		return items;
	}

	@Override
	public final void clearSelection() {
		selectedPaths.clear();
		// adapter stays null until the scan result has been applied, so a clear before then only
		// empties the set.
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Relies on each row carrying an ArchiveViewHolder tag that holds its path and check mark.
    	ArchiveViewHolder holder = (ArchiveViewHolder) view.getTag();
    	// The check mark's visibility is the toggle state. When visible, a click hides it,
    	// broadcasts a decrease and removes the path. Otherwise it shows the mark, broadcasts an
    	// increase and adds the path.
    	if(holder.checkMark.getVisibility() == View.VISIBLE) {
    		holder.checkMark.setVisibility(View.GONE);
        	SelectorChangedReceiver.broadcastIncrease(false);
        	selectedPaths.remove(holder.path);
    	}else{
    		holder.checkMark.setVisibility(View.VISIBLE);
        	SelectorChangedReceiver.broadcastIncrease(true);
        	selectedPaths.add(holder.path);
    	}
    	
    	// The flag is cleared after the first click in this fragment instance, whether that click
    	// selected or deselected.
    	if(firstSelection) {
    		com.d.a.b.a(getActivity(), "select_file_transfer_para", "zip");
    		firstSelection = false;
    	}

	}
}
