/*
 * Application subclass that, at start, stores itself in a static field and picks the primary and
 * removable storage volumes. It turns their sizes into FileRecord space figures, registers two
 * run-time receivers and starts GrayService. The static accessors give code without a Context the
 * app as one, and showMessage lets any thread show a toast through the main looper. Every static
 * member here depends on onCreate having run, since they read instance. The instance also keeps
 * the process's single OneDriveClient: loginOneDrive stores it on success, checkOneDriveSession
 * hands it out and logoutOneDrive drops it.
 */
package com.kk.kkfilemanager;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.kk.kkfilemanager.fileops.FileRecord;
import com.kk.kkfilemanager.notification.GrayService;
import com.kk.kkfilemanager.notification.ScreenOnBroadcastReceiver;

/**
 * The app: finds the storage volumes at start and gives the app-wide context to classes that have
 * none of their own.
 */
public class KKFileManagerApplication extends Application {
    /**
     * Set in onCreate; getInstance and getAppContext return null before that.
     */
    private static KKFileManagerApplication instance;
    /** The primary storage. */
    public static StorageVolume internalStorage;
    /** The removable card, or null. */
    public static StorageVolume externalStorage;
    /** Space figures of the primary storage and the card for the analysis screen. */
    public static FileRecord internalSpace, externalSpace;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must come after the assignment above, because findStorageVolumes reads instance.
        findStorageVolumes();
        // SCREEN_ON reaches only receivers registered at run time: the daily recent-files notice.
        registerReceiver(new ScreenOnBroadcastReceiver(), new IntentFilter(Intent.ACTION_SCREEN_ON));
        // The keep-alive service holds the process, and so this receiver, while the app is away.
        startService(new Intent(this, GrayService.class));
        // The notice's tap opens the recent files on the home page.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent home = new Intent("show_recent_files");
                home.setClassName(context, "com.kk.kkfilemanager.FileExplorerTabActivity");
                // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP
                // makes a running FileExplorerTabActivity take the intent after the activities
                // above it are finished.
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(home);
            }
        }, new IntentFilter("show_recent_files"));
    }

    /** Finds the primary storage and the card, and their space figures for the analysis. */
    public static void findStorageVolumes() {
        // Cleared first so that a card removed since the last call ends as null rather than stale,
        // which makes the method safe to call again for a rescan.
        internalStorage = null;
        externalStorage = null;
        for (StorageVolume volume : StorageVolume.getStorageVolumes(instance)) {
            // Only the first volume of each kind counts; with two removable volumes the second is
            // ignored.
            if (!volume.removable && internalStorage == null) {
                internalStorage = volume;
            } else if (volume.removable && externalStorage == null) {
                externalStorage = volume;
            }
        }
        internalSpace = spaceRecord(internalStorage);
        externalSpace = spaceRecord(externalStorage);
    }

    private static FileRecord spaceRecord(StorageVolume volume) {
        // No volume gives a null record, so externalSpace is null when there is no card.
        if (volume == null) {
            return null;
        }
        FileRecord record = new FileRecord();
        // The FileRecord fields are reused: createdTime holds total bytes, fileSize used bytes and
        // modifiedTime free bytes. For example, a total of 64,000,000,000 with 20,000,000,000
        // available gives fileSize 44,000,000,000.
        record.createdTime = volume.totalSize;
        record.fileSize = volume.totalSize - volume.availableSize;
        record.modifiedTime = volume.availableSize;
        return record;
    }

    public static KKFileManagerApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /** Shows a message from any thread. */
    public static void showMessage(final String message) {
        // Toast needs a looper thread, so posting to the main looper lets background threads call
        // this; the toast appears after the main thread's current work.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(String message) {
        showMessage(message);
    }

    // OneDrive sign-in, kept for the whole app (cloud storage screens).
    private com.onedrive.sdk.OneDriveClient oneDriveClient;

    /** Signs in to OneDrive; the callback gets the client on the main thread. */
    public void loginOneDrive(android.app.Activity activity,
            final com.kk.kkfilemanager.Category.cloudstorage.OneDrive.OneDriveCallback callback) {
        com.onedrive.sdk.OneDriveClient.login(activity, new com.onedrive.sdk.ICallback<com.onedrive.sdk.OneDriveClient>() {
            @Override
            public void success(com.onedrive.sdk.OneDriveClient client) {
                // Stored before the callback runs, so the callback may already call
                // checkOneDriveSession.
                oneDriveClient = client;
                callback.success(client);
            }

            @Override
            public void failure(Exception error) {
                // On failure, a client from an earlier sign-in is kept.
                callback.failure(error);
            }
        });
    }

    /** The signed-in OneDrive client; UnsupportedOperationException when there is none. */
    public com.onedrive.sdk.OneDriveClient checkOneDriveSession() {
        if (oneDriveClient == null) {
            throw new UnsupportedOperationException("No OneDrive session");
        }
        return oneDriveClient;
    }

    public void logoutOneDrive() {
        // Does nothing when not signed in; clearing the field makes checkOneDriveSession throw
        // afterwards.
        if (oneDriveClient != null) {
            oneDriveClient.logout(this);
            oneDriveClient = null;
        }
    }
}
