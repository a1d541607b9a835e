/*
 * Asks the system media scanner to index paths by broadcasting scan requests for a single file or
 * for the external storage folder, or by walking a directory on a background thread with
 * DirectoryScanTask.
 */
package com.kk.kkfilemanager.Category;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

public final class MediaScanner
{
  public static void scanFile(Context context, String path)
  {
    Uri uri = Uri.parse("file://" + path);
    context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
  }

  public static void scanDirectory(Context context, String path)
  {
    new Thread(new DirectoryScanTask(path, context)).start();
  }

  public static void scanStorage(Context context)
  {
    // The scanner takes only file URIs, so the broadcast names the storage folder.
    context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(Environment.getExternalStorageDirectory())));
  }
}
