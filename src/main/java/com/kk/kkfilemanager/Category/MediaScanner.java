package com.kk.kkfilemanager.Category;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

public final class MediaScanner
{
  public static void scanFile(Context paramContext, String paramString)
  {
    Uri localUri = Uri.parse("file://" + paramString);
    paramContext.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri));
  }

  public static void scanDirectory(Context paramContext, String paramString)
  {
    new Thread(new DirectoryScanTask(paramString, paramContext)).start();
  }

  public static void scanStorage(Context paramContext)
  {
    // The scanner takes only file URIs, so the broadcast names the storage folder.
    paramContext.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(Environment.getExternalStorageDirectory())));
  }
}
