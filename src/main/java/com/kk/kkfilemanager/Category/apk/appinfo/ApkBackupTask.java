/*
 * Copies the installed APK of each given app into a Backup_apk folder on external storage, on a
 * worker thread, while a progress dialog shows. After each item the worker posts a delayed message
 * whose what is the count done so far. BackupHandlerCallback closes the dialog once that count
 * equals total. The static cancelled flag is cleared by startBackup and set by
 * AppFragment.finishWithResult, and it stops those messages. Build and start the task on the UI
 * thread, where the handler and dialog belong.
 */
package com.kk.kkfilemanager.Category.apk.appinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.Category.Cleaner.model.AppCleanItem;
import com.kk.kkfilemanager.Category.MediaScanner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public final class ApkBackupTask
{
	Context context;
	List<AppCleanItem> items;

	AlertDialog progressDialog;

	String backupDir = null;
	public static boolean cancelled=false;
	int total;

	/**
	 * Created without a looper, so it delivers on the looper of the constructing thread.
	 */
	Handler handler =new Handler(new BackupHandlerCallback(this));

	public ApkBackupTask(Context context, List<AppCleanItem> items) 
	{
		this.context = context;
		this.items = items;
		backupDir = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + "Backup_apk";
		// Fixed here; the completion check compares progress counts with it, so the list should
		// keep its size during a backup.
		total = items.size();
	}

	// Returns true only when the whole file was copied.
	static boolean copyFile(File file, String to) 
	{
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = new FileInputStream(file);
			// Only len bytes are written, because the last chunk read is usually shorter than the
			// buffer.
			byte[] buffer = new byte[4096];
			outputStream = new FileOutputStream(to);
			while (true) {
				int len = inputStream.read(buffer);
				if (len == -1)
					break;
				outputStream.write(buffer, 0, len);
			}
			outputStream.close();
			inputStream.close();
			return true;
		} catch (FileNotFoundException exception) {
			exception.printStackTrace();
		} catch (IOException exception) {
			exception.printStackTrace();
		} finally {
			try {
				if (outputStream != null)
					outputStream.close();
				if (inputStream != null)
					inputStream.close();
			} catch (IOException exception) {

			}
		}
		return false;
	}

	public final void startBackup() {
		cancelled=false;
		File backupFile = new File(backupDir);

		if (!backupFile.exists()) {
            backupFile.mkdirs();
		}
		View layout = LayoutInflater.from(context).inflate(
				R.layout.progress_dialog, null);
		progressDialog = new AlertDialog.Builder(context).setView(layout)
				.create();
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public final void run() {
				for (int i = 0; i < items.size(); i++) {
					AppCleanItem item = items.get(i);
					String source = item.getSourceDir();
					File file = new File(source);
					// Apps with the same label share one file name, and the later copy overwrites
					// the earlier.
					String dest = backupDir + File.separator + item.getLabel()
							+ ".apk";
					// A failed copy is not scanned but still counts as progress, so the dialog
					// closes after the last item anyway.
					if (copyFile(file, dest)) {
						MediaScanner.scanFile(context, dest);
					}
					if(!cancelled){
						handler.sendEmptyMessageDelayed(i + 1, 100);
					}else{
						handler.removeCallbacksAndMessages(null);
					}
				}
			}
		}).start();
	}
}
