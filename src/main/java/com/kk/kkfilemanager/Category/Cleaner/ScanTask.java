/*
 * Scans external storage off the main thread to fill the activity's collector, then reports back
 * through the handler. The external root is scanned first. The target directory follows only when
 * it exists as a directory, and its path length is recorded before its scan. onPostExecute sends
 * message 2, which CleanerHandler turns into groups 0 and 2 being done.
 */
package com.kk.kkfilemanager.Category.Cleaner;

import android.os.AsyncTask;
import android.os.Message;

public final class ScanTask extends AsyncTask {
    final CleanerActivity activity;

    public ScanTask(CleanerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        activity.collector.scanDirectory(activity.externalRoot);
        activity.collector.scanRootFiles(activity.externalRoot);
        //无待删除临时文件时，跳过临时文件扫描
        if (CleanerActivity.targetDir != null && CleanerActivity.targetDir.isDirectory()) {
            // The length of the target directory's path, so "/sdcard/tmp" gives 11.
            CleanerActivity.targetPathLength = CleanerActivity.targetDir.getAbsolutePath().length();
            activity.collector.scanDirectory(CleanerActivity.targetDir);
            activity.collector.scanTempFiles(CleanerActivity.targetDir);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // obtainMessage takes a pooled Message already targeted at this handler, and sendMessage
        // delivers it on the handler's thread.
        Message msg = activity.handler.obtainMessage();
        msg.what = 2;
        activity.handler.sendMessage(msg);

        super.onPostExecute(result);
    }
}
