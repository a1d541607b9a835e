/*
 * Walks one directory level and sends each entry to the media scanner. Files go straight to
 * scanFile, and subfolders go to scanDirectory, which starts a new thread running this task, so a
 * deep tree gets one thread per folder.
 */
package com.kk.kkfilemanager.Category;

import android.content.Context;

import java.io.File;

final class DirectoryScanTask
  implements Runnable
{
  final String path;
  final Context context;

  DirectoryScanTask(String path, Context context)
  {
    this.path = path;
    this.context = context;
  }

  @Override
  public final void run()
  {
    File dir = new File(this.path);
    // A path that is not a directory is ignored.
    if (dir.isDirectory())
    {
      File[] files = dir.listFiles();
      // listFiles() returns null when the directory cannot be read
      if (files == null)
        return;
      int count = files.length;
      for (int j = 0; ; j++)
      {
        if (j >= count)
          return;
        File file = files[j];
        if (file.isFile())
          MediaScanner.scanFile(this.context, file.getAbsolutePath());
        else
          MediaScanner.scanDirectory(this.context, file.getAbsolutePath());
      }
    }
  }
}
