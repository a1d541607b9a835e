/*
 * Deletes selected files as a started, unbound service. A start intent spawns a worker thread that
 * reads the current path and the selected paths, deletes each one through a FileOperator, and
 * posts a numbered message to DeleteHandler. The handler reads selectedFiles and appContext, so
 * the thread must set both before its first message is handled.
 */
package com.kk.kkfilemanager.FileOperationHub.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.kk.kkfilemanager.FileOperationHub.a.FileOperator;
import com.kk.kkfilemanager.KKFileManagerApplication;

import java.util.List;

public class DeleteService extends Service {
    Context appContext;
    String currentPath;
    List<String> selectedFiles;

    DeleteHandler deleteHandler = new DeleteHandler(this);

    @Override
    public void onCreate() {

    }

    @Override
    public IBinder onBind(Intent mIntent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The action literal comes first, so an intent with no action falls through to the default
        // return.
        if ("ACTION_DELETE_START".equals( intent.getAction())){ //START.
            new Thread() {
                @Override
                public final void run() {

                    appContext = KKFileManagerApplication.getAppContext();

                    currentPath = intent.getStringExtra("currentPath");

                    FileOperator deleteOperation = new FileOperator(DeleteService.this.currentPath);

                    selectedFiles = intent.getStringArrayListExtra("selectedFile");

                    for (int i = 0; i < selectedFiles.size(); i++) {
                        String selectedFile = selectedFiles.get(i);

                        deleteOperation.deleteFile(appContext, selectedFile);

                        // Message i+1 reports that i+1 files are done. The last one equals
                        // selectedFiles.size() and triggers the handler's stop and broadcast.
                        deleteHandler.sendEmptyMessageDelayed(i+1, 100);
                    }
                }
            }.start();
        }else if("ACTION_DELETE_CANCEL".equals(intent.getAction())){ //CANCEL.
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
