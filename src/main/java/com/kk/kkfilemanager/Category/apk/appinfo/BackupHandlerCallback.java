/*
 * Completes an ApkBackupTask on its handler's thread. When the progress count reaches total, it
 * closes the progress dialog, shows a tip naming the backup folder and clears queued messages.
 */
package com.kk.kkfilemanager.Category.apk.appinfo;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.kk.kkfilemanager.R;

final class BackupHandlerCallback implements Handler.Callback
{
	final ApkBackupTask task;
	
	BackupHandlerCallback(ApkBackupTask task) {
		this.task =task;
	}

	@Override
	public final boolean handleMessage(Message msg)
	{
		if(msg.what==task.total&&task.context!=null){
			task.progressDialog.dismiss();
			// A BadTokenException, thrown when the window is gone, is ignored, so the tip is just
			// skipped.
			try {
				new AlertDialog.Builder(task.context)
						.setMessage(
								String.format(task.context.getResources()
										.getString(R.string.backup_apk_tip),
										task.backupDir))
						.setPositiveButton(R.string.ok, null).show();
			} catch (WindowManager.BadTokenException e1) {

			}
			task.handler.removeCallbacksAndMessages(null);
		}
		return false;
	}

}
