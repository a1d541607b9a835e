/*
 * On any broadcast it receives, it shows a long toast that names the public Downloads directory as
 * the file's location; the intent's contents are not read.
 */
package com.kk.kkfilemanager.cloudstorage.OneDrive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

//Broadcast 文件接收
public class DownloadReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		Toast.makeText(
				context,
				"File is Downloaded at "
						+ Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				Toast.LENGTH_LONG).show();
	}
}
