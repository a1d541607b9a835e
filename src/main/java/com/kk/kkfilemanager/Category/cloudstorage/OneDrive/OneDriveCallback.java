package com.kk.kkfilemanager.Category.cloudstorage.OneDrive;

import android.content.Context;
import android.widget.Toast;

/**
 * Result of a OneDrive sign-in: success gets the client; a failure is shown as a toast.
 */
public abstract class OneDriveCallback {
    private final Context context;

    public OneDriveCallback(Context context) {
        this.context = context;
    }

    public abstract void success(Object oneDriveObject);

    public void failure(Exception error) {
        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
