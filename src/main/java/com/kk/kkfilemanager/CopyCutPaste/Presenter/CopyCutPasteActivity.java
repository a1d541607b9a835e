/*
 * Lets the user browse to a target folder and copies the paths passed in the intent into it. A
 * storage chooser comes first; tapping a volume lists that volume's folders, tapping a folder
 * descends into it, and back climbs to the parent folder or returns to the chooser. fileList backs
 * the adapter and is rebuilt in place, sorted, before each notifyDataSetChanged. currentPath stays
 * null until a volume is opened, and paste does nothing until then. Paste runs the copies on a
 * worker thread, deletes each source that copied when isMove is set, and finally clears the
 * clipboard.
 */
package com.kk.kkfilemanager.CopyCutPaste.Presenter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.kkfilemanager.FileOperationHub.documents.FileItemAdapter;
import com.kk.kkfilemanager.FileClipboard;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.FileSorter;
import com.kk.kkfilemanager.KKFileManagerApplication;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.SettingsHolder;
import com.kk.kkfilemanager.StorageVolume;
import com.kk.kkfilemanager.fileops.FileUtil;
import com.kk.kkfilemanager.fileops.MimeTypeHelper;
import com.kk.kkfilemanager.fileops.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***
 *  Lets the user pick a target folder and pastes the copied files there;
 *  when moving, the source files are deleted afterwards.
 *
 */
public class CopyCutPasteActivity extends Activity implements OnClickListener {
	LinearLayout pathLayout ,rootLayout;
	ListView ListView;
	ArrayList<FileItem> fileList = new ArrayList<FileItem>();
	FileClipboard fileClipboard;
	FileItemAdapter adapter;
	String currentPath;
	FileSorter sorter;
	/**
	 * Action of the broadcast sent after a moved image's media store row has been removed.
	 */
	static String imageDeletedAction = "android.intent.action.IMAGE_FILE_DELETED_BROADCAST";
	ArrayList<String> copyPaths = new ArrayList<String>();
	TextView pathText ,internalTitle,externalTitle,internalUsed,internalTotal,externalUsed,externalTotal;
	StorageVolume internalStorage = null;
	StorageVolume externalStorage = null;
	private LinearLayout internalLayout,externalLayout;
	private Button pasteButton,cancelButton;
	/**
	 * Read from the "isMove" extra. When true, each source that copied successfully is deleted.
	 */
	boolean isMove = false;
    AlertDialog dialog;
	/**
	 * Built with this activity. The paste thread posts a message with what 1 to it after each
	 * path.
	 */
	PasteHandler handler = new PasteHandler(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_activity);
		fileClipboard = new FileClipboard(this);
		adapter = new FileItemAdapter(this, R.layout.filerow, fileList);
		ListView = (ListView)findViewById(R.id.l);
		ListView.setAdapter(adapter);
		// Replaces the initial empty list with the source paths sent in the "Copy_path" extra.
		copyPaths = (ArrayList<String>) getIntent().getSerializableExtra("Copy_path");
		isMove = getIntent().getBooleanExtra("isMove", false);
		if(isMove)
		    getActionBar().setTitle(R.string.paste_title);
		
		internalTitle = (TextView)findViewById(R.id.internal_title);
		externalTitle = (TextView)findViewById(R.id.external_title);
		internalUsed = (TextView)findViewById(R.id.internal_usedspace);
		externalUsed = (TextView)findViewById(R.id.external_usedspace);
		internalTotal = (TextView)findViewById(R.id.internal_totalspace);
		externalTotal = (TextView)findViewById(R.id.external_totalspace);
		externalLayout = (LinearLayout)findViewById(R.id.external);
		internalLayout = (LinearLayout)findViewById(R.id.internal);
		rootLayout = (LinearLayout)findViewById(R.id.root);
		pathLayout = (LinearLayout)findViewById(R.id.pathLayout);
		pasteButton = (Button)findViewById(R.id.btn_paste);
		cancelButton = (Button)findViewById(R.id.btn_cancel);
		pathText = (TextView)findViewById(R.id.path);
		
		// On M and later only the internal volume is taken, so externalStorage stays null and its
		// row is hidden below. Before M, both volumes come from the application only when
		// getStorageVolumes finds at least one volume.
		if(android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.M){
			internalStorage = KKFileManagerApplication.internalStorage;
		}else{
			List<StorageVolume> VolumeHelperList = StorageVolume.getStorageVolumes(this);
			if(VolumeHelperList.size() > 0){
				internalStorage = KKFileManagerApplication.internalStorage;
				externalStorage = KKFileManagerApplication.externalStorage;
			}
		}
		
		if(internalStorage != null) {
			internalTitle.setText(R.string.InternalStorageName);
			// Used space is total minus available. For example, totalSize 32000 and availableSize
			// 20000 show 12000 used, then "/" and 32000, each passed through formatFileSize.
			internalUsed.setText(FileUtil.formatFileSize(internalStorage.totalSize-internalStorage.availableSize));
			internalTotal.setText("/"+FileUtil.formatFileSize(internalStorage.totalSize));
		}
		if(externalStorage != null){
			externalTitle.setText(R.string.ExternalStorageName);
			externalUsed.setText(FileUtil.formatFileSize(externalStorage.totalSize-externalStorage.availableSize));
			externalTotal.setText("/"+FileUtil.formatFileSize(externalStorage.totalSize));
		}else{
			externalLayout.setVisibility(View.GONE);
		}

		
		sorter = new FileSorter();
		internalLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String InternalPath = internalStorage.path;
				File file = new File(InternalPath);
				fileList.clear();
				// Only folders are kept: entries must pass both path checks and give a non-null
				// FileItem that is a directory. The clipboard selection and the hidden-files
				// setting are passed in when each item is built.
				for (File f : listOrEmpty(file)) {
					if (FileUtil.isNotSecureDir(f.getPath()) && FileUtil.isVisiblePath(f.getPath())) {
						FileItem fileItem = FileUtil.getFileInfoWithChildCount(f,fileClipboard.getSelectedFiles(), SettingsHolder.getInstance().isShowHiddenFiles());
						if (fileItem != null && fileItem.isDirectory)
							fileList.add(fileItem);
					}
				}
				Collections.sort(fileList, sorter.getComparator());
				
				currentPath = InternalPath;
				rootLayout.setVisibility(View.GONE);
				ListView.setVisibility(View.VISIBLE);
				pathLayout.setVisibility(View.VISIBLE);
				pathText.setVisibility(View.VISIBLE);
				pathText.setText(currentPath);
				adapter.notifyDataSetChanged();
			}
		});
		// The listener is attached only when the row is visible, which holds exactly when
		// externalStorage is non-null, so externalStorage.path is never read while it is null.
		if (externalLayout.getVisibility() == View.VISIBLE){
			externalLayout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String ExternalPath = externalStorage.path;
					File file = new File(ExternalPath);
					fileList.clear();
					for (File f : listOrEmpty(file)) {
						if (FileUtil.isNotSecureDir(f.getPath()) && FileUtil.isVisiblePath(f.getPath())) {
							FileItem fileItem = FileUtil.getFileInfoWithChildCount(f,fileClipboard.getSelectedFiles(), SettingsHolder.getInstance().isShowHiddenFiles());
							if (fileItem != null && fileItem.isDirectory)
								fileList.add(fileItem);
						}
					}
					currentPath = ExternalPath;
					rootLayout.setVisibility(View.GONE);
					ListView.setVisibility(View.VISIBLE);
					pathLayout.setVisibility(View.VISIBLE);
					pathText.setVisibility(View.VISIBLE);
					pathText.setText(currentPath);
					Collections.sort(fileList, sorter.getComparator());
					adapter.notifyDataSetChanged();
				}
			});
		}
		
		ListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				// The tapped item is read before clear() because clear empties the same list that
				// position indexes.
				FileItem fileItem = fileList.get(position);

				File f = new File(fileItem.path);
				fileList.clear();
				for (File i : listOrEmpty(f)) {
					if(FileUtil.isNotSecureDir(i.getPath()) && FileUtil.isVisiblePath(i.getPath())){
					FileItem fi = FileUtil.getFileInfoWithChildCount(i,fileClipboard.getSelectedFiles(), SettingsHolder.getInstance().isShowHiddenFiles());
					if (fi != null && fi.isDirectory)
						fileList.add(fi);
					}
				}
				currentPath = fileItem.path;
				Collections.sort(fileList, sorter.getComparator());
				pathText.setText(currentPath);
				adapter.notifyDataSetChanged();
				// The empty views show when the opened folder has no listable subfolders. Opening
				// a volume root from the chooser never calls this.
				if (adapter.isEmpty()) {
					setEmptyState(true);
				} else {
					setEmptyState(false);
				}
			}
		});
		
		cancelButton.setOnClickListener(this);
		pasteButton.setOnClickListener(this);
	}
	
	/**
	 * Handles any result that carries data. On API 21 and 22 only, it takes a persistable read and
	 * write grant on the returned URI and stores the URI string under "ExternalStorageName".
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		if (resultData != null) {
			resultData.getData().toString();
			if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.LOLLIPOP || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
				final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
				getContentResolver().takePersistableUriPermission(resultData.getData(), takeFlags);
				PreferenceHelper.putString(this, "ExternalStorageName", resultData.getDataString());
			}
		}

	}

	/**
	 * Toggles the two "no data" views and the list together. If either view is not found, nothing
	 * changes.
	 */
	final void setEmptyState(boolean shouldShow) {

		View e = findViewById(R.id.l_nodatalayout);
		View n = findViewById(R.id.l_nonefound);
		if (e != null && n != null) {
			e.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
			n.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
			ListView.setVisibility(shouldShow ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// No volume has been opened yet, so back leaves the screen.
		if (currentPath == null)
			super.onBackPressed();
		else {
			// At a volume root, the first back hides the list and shows the chooser again.
			// currentPath keeps the root, so a second back, with the chooser now visible, leaves
			// the screen.
			if (currentPath.equals(internalStorage.path) || (externalStorage != null && currentPath.equals(externalStorage.path))) {
				if (rootLayout.getVisibility() == View.VISIBLE)
					super.onBackPressed();
				else {
					pathLayout.setVisibility(View.GONE);
					rootLayout.setVisibility(View.VISIBLE);
					ListView.setVisibility(View.GONE);
					pathText.setVisibility(View.GONE);
					pathText.setText("");
				}
				return;
			}
			File file = new File(currentPath);
			fileList.clear();
			// Lists the parent of the current folder with the same folder filter used for
			// descending, then makes the parent current.
			File f = file.getParentFile();
			String path = currentPath;
			for (File i : listOrEmpty(f)) {
				if(FileUtil.isNotSecureDir(i.getPath()) && FileUtil.isVisiblePath(i.getPath())){
				FileItem fileItem = FileUtil.getFileInfoWithChildCount(i,fileClipboard.getSelectedFiles(), SettingsHolder.getInstance().isShowHiddenFiles());
				if (fileItem != null && fileItem.isDirectory)
					fileList.add(fileItem);
				}
			}
			Collections.sort(fileList, sorter.getComparator());
			currentPath = f.getPath();
			pathText.setText(currentPath);
			// Called unconditionally so the list comes back even if the folder just left had shown
			// the empty views.
			setEmptyState(false);
			adapter.notifyDataSetChanged();
		}
	}

	/** A folder's files; an unreadable folder lists null, which is shown as an empty one. */
	private static File[] listOrEmpty(File folder) {
		File[] files = folder.listFiles();
		return files == null ? new File[0] : files;
	}

	@Override
	public void onClick(View v) {
		// Handles the paste and cancel buttons. Cancel finishes without copying.
		switch (v.getId()) {
		case R.id.btn_paste:
			// On the volume chooser no folder has been opened yet, so there is nowhere to paste.
			if (currentPath == null)
				break;
			View pasterView = LayoutInflater.from(this).inflate(R.layout.progress_dialog,null);
			// The dialog is created here but shown only when the copy actually starts.
			dialog = new AlertDialog.Builder(this).setView(pasterView).create();
			boolean externalStorageIsroot = true;
			if(externalStorage != null){
				// This is a substring test. For example, "/storage/sdcard1/Music" contains
				// "/storage/sdcard1", so the target counts as being on the external volume.
				externalStorageIsroot = currentPath.contains(externalStorage.path);
			}
			
			// On API 19 (KitKat), pasting into the external volume only shows the notice toast and
			// copies nothing.
			if (externalStorage != null && externalStorageIsroot && android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
				Toast.makeText(this, R.string.notice, Toast.LENGTH_SHORT).show();
				}   else {
					// The dialog is shown here, on the UI thread; the copies run on a worker and
					// the handler, on the UI thread, closes the dialog and the screen.
					dialog.show();
					new Thread() {
						@Override
						public void run() {
							// Paths are handled one at a time in list order. currentPath is read
							// from this worker thread.
							for(String path : copyPaths){
								File file = new File(path);
								// Large files go through copyFileByChannel to currentPath/name. For
								// example, "/sdcard/a.mp4" into "/sdcard/Movies" becomes
								// "/sdcard/Movies/a.mp4". Other files use copyFile. Both give null
								// when the copy failed.
								String copied;
								if(FileUtil.isLargeSize(file.length())){
									copied = FileUtil.copyFileByChannel(path, currentPath);
								}else{
								copied = FileUtil.copyFile(path, currentPath);
								}
								// For a move, the source is deleted after a successful copy. For the
								// four listed image types, its media store row is removed by the old
								// path and imageDeletedAction is broadcast.
								if(isMove && copied != null){
									file.delete();
									//媒体库数据处理
									ArrayList<String> types = new ArrayList<String>();
						   			types.add("image/jpeg");
						   			types.add("image/gif");
						   			types.add("image/png");
						   			types.add("image/bmp");
						   			 String mimeType = MimeTypeHelper.getMimeType(FileUtil.getFileExtension(path));
						   			if(types.contains(mimeType)){
						   			// Removes the media store rows whose DATA column equals the
						   			// old source path.
						   			getContentResolver().delete(Media.EXTERNAL_CONTENT_URI, Media.DATA + "=?", new String[]{path});
						   			Intent deleteIntent = new Intent(imageDeletedAction);
						   			sendBroadcast (deleteIntent); 
						   			}
								}
								// One message is posted per path, each 100 ms after that path
								// finishes.
								handler.sendEmptyMessageDelayed(1, 100);
							}
							// Runs after every path has been tried, whether or not any copy
							// failed.
							fileClipboard.clear();
						};
					}.start();

				}
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}
}
