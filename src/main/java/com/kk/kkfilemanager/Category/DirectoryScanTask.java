package com.kk.kkfilemanager.Category;

import android.content.Context;

import java.io.File;

/**
 * A path that is not a directory does nothing. Each file gets its own scan broadcast.
 */
final class DirectoryScanTask
  implements Runnable
{
  final String path;
  final Context context;

  DirectoryScanTask(String paramString, Context paramContext)
  {
    this.path = paramString;
    this.context = paramContext;
  }

  @Override
  public final void run()
  {
    File localFile = new File(this.path);
    if (localFile.isDirectory())
    {
      File[] arrayOfFile = localFile.listFiles();
      // listFiles() returns null when the directory cannot be read
      if (arrayOfFile == null)
        return;
      int i = arrayOfFile.length;
      for (int j = 0; ; j++)
      {
        if (j >= i)
          return;
        File localFile2 = arrayOfFile[j];
        if (localFile2.isFile())
          MediaScanner.scanFile(this.context, localFile2.getAbsolutePath());
        else
          MediaScanner.scanDirectory(this.context, localFile2.getAbsolutePath());
      }
    }
  }
}
