package com.kk.kkfilemanager.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.kk.kkfilemanager.KKFileManagerApplication;
import com.kk.kkfilemanager.SettingsHolder;
import com.kk.kkfilemanager.StorageVolume;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** A storage folder as the primary volume, and main-looper helpers for the background work. */
public abstract class SearchAreaTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected File root;

    @Before
    public void setUpStorage() throws Exception {
        root = tmp.newFolder("storage");
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        KKFileManagerApplication.internalStorage = new StorageVolume(root.getPath(), false);
        KKFileManagerApplication.externalStorage = null;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_key_primary_folder", root.getPath()).commit();
        SettingsHolder.getInstance().setShowHiddenFiles(false);
    }

    protected static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    protected static void idle() throws Exception {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        idle();
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
