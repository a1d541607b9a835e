/*
 * One page of the send picker: a bare ListView filled from the media store on a worker thread. The
 * worker queries external files matching CategoryManager's MIME selection, turns each path into a
 * FileItem and posts the list to handler. handler copies it into files and installs a
 * FileListAdapter that shares files and selectedPaths. Clicks toggle a path in selectedPaths and
 * broadcast the change. getSelectedItems turns the set into SendTasks, and clearSelection empties
 * it.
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
import com.kk.kkfilemanager.MainPage.CategoryManager;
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
import java.util.List;

/**
 * Lists media-store files, newest first, and tracks the selected paths for sending.
 */
public class DocumentSelectorFragment extends WorkaroundFragment implements AdapterView.OnItemClickListener,
																		Resettable, SelectionProvider{

	ListView listView;
	FileListAdapter adapter;
	Context context;
	/**
	 * Changed only on the main thread, by handler; the worker builds its own list and never
	 * touches this one.
	 */
	ArrayList<FileItem> files=new ArrayList<FileItem>();
	/**
	 * The only selection record: the adapter reads it to draw check marks, and getSelectedItems
	 * builds tasks from it.
	 */
	HashSet<String> selectedPaths = new HashSet<String>();
	/**
	 * Held per fragment instance, so the first-click call below fires once per instance.
	 */
	private boolean firstSelection=true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context=getActivity();
		
		// Each onCreateView makes a new list and starts a new load thread; the worker reads
		// context, which is set just above.
		listView=new ListView(context);
		// The adapter stays null until the background load posts its result.
		listView.setOnItemClickListener(this);
		
		//化加载为线程task
		new Thread(new Runnable() {
            @Override
            public final void run() {
                List<FileItem> result = new ArrayList<FileItem>();
                // Runs off the main thread. The result goes back through handler, which runs on
                // the thread that created the fragment.
                Uri fileUri = MediaStore.Files.getContentUri("external");
                // FileUtil.excludedPaths is iterated on the worker thread while the query's where
                // clause is built.
                String selection = CategoryManager.buildMimeSelection(FileUtil.excludedPaths.iterator());
                // DATA is at index 1 of this projection, and the loop below reads the path from
                // that index.
                String[] fileProjection =
                        { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA
                                , MediaStore.Files.FileColumns.SIZE,
                                MediaStore.Files.FileColumns.DATE_MODIFIED };
                // Sorting by DATE_MODIFIED descending gives the newest-first order. A null cursor
                // skips the loop and an empty list is still posted.
                Cursor cursor = context.getContentResolver().query(fileUri, fileProjection, selection, null,
                        MediaStore.Files.FileColumns.DATE_MODIFIED + " desc");

                // Rows whose path FileUtil.getFileInfo cannot turn into an item are skipped.
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    FileItem item = FileUtil.getFileInfo(path);
                    if (item != null)
                        result.add(item);
                }

                if (cursor != null)
                    cursor.close();

                Message msg = new Message();
                // Must match case 1 in handleMessage.
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
			
		return listView;
	}

	@Override
	public final Collection<SendTask> getSelectedItems() {
		// An empty selection gives an empty list. Each task covers the whole file through
		// ByteRange.fromFile and starts in SendingBegin at progress 0.
		List<SendTask> batchTransfers = new LinkedList<SendTask>();
		// One task per selected path. HashSet iteration order is unspecified, so send order is
		// too.
		for (String path : selectedPaths) {
			SendTask transfer = new SendTask();
			transfer.setFileType(FileType.file);
			transfer.setFileName(path);
			transfer.setTransfer(ByteRange.fromFile(path));
			transfer.setStatus(TransferState.SendingBegin);
			String fileName = FileNames.getFileName(path);
			// The task's description is the file name taken from the path.
			transfer.setFileDesc(fileName);
			transfer.setProgress(0f);
			batchTransfers.add(transfer);
		}
		return batchTransfers;
	}

	@Override
	public final void clearSelection() {
		this.selectedPaths.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast needs the row's tag to be a FileViewHolder that carries the row's path.
		FileViewHolder holder =(FileViewHolder)view.getTag();
		
		// Visibility is kept in step with selectedPaths by getView, so it reflects whether the
		// path is selected.
		if(holder.checkMark.getVisibility()==View.VISIBLE){
			holder.checkMark.setVisibility(View.GONE);
			
			// Each toggle sends one broadcast, false on removal and true on addition, together
			// with the matching change to selectedPaths.
			SelectorChangedReceiver.broadcastIncrease(false);
			selectedPaths.remove(holder.path);
		}else{
			holder.checkMark.setVisibility(View.VISIBLE);
			
			SelectorChangedReceiver.broadcastIncrease(true);
			selectedPaths.add(holder.path);
		}
		// Runs only on the first item click, after the toggle.
		if(firstSelection){
			com.d.a.b.a(getActivity(), "select_file_transfer_para", "doc");
			firstSelection=false;
		}
	}
	
	 Handler handler = new Handler() {
	        @Override
	        public final void handleMessage(Message msg) {
	            switch (msg.what) {
	                case 1:
	                    // Refills the existing list in place, then gives a new adapter the same
	                    // list and selection set.
	                    files.clear();
	                    // msg.obj is the worker's ArrayList, so the cast holds. Old rows are
	                    // replaced, but selectedPaths is kept, so paths selected before a reload
	                    // stay checked if they reappear.
	                    files.addAll((ArrayList<FileItem>) msg.obj);
	                    // A new adapter is made on each load. Before the first load arrives,
	                    // adapter is null, and clearSelection then only empties the set.
	                    adapter = new FileListAdapter(context, files, selectedPaths);
	                    listView.setAdapter(adapter);
	                    break;
	                default:
	                    break;
	            }
	        }
	    };
	
	@Override
	 public void onDestroy()
	    {
	        super.onDestroy();
	        // Drops result messages still queued so they are not delivered after destroy.
	        handler.removeCallbacksAndMessages(null);
	    }
	
}
