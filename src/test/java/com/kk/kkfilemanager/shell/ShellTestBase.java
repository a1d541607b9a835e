/*
 * Gives each shell test a fresh external storage folder inside a JUnit temporary folder, marks it
 * mounted in Robolectric's environment, makes it the app's primary folder and drops the
 * recent-files database singleton. Tests build their files with write, register the media provider
 * with startMediaProvider, and drive the main looper with idle or waitFor so that posted work and
 * work from background threads can finish.
 */
package com.kk.kkfilemanager.shell;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.kk.kkfilemanager.KKFileManagerApplication;
import com.kk.kkfilemanager.MainPage.recent.RecentFileDatabase;
import com.kk.stubs.media.MediaStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** A mounted storage folder with the media provider stand-in over it, as the start sets up. */
public abstract class ShellTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected File root;

    @Before
    public void setUpStorage() throws Exception {
        root = tmp.newFolder("storage");
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        KKFileManagerApplication.findStorageVolumes();
        // commit() writes the preference synchronously, unlike apply(), so the primary folder is
        // stored before the test body runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_key_primary_folder", root.getPath()).commit();
        // One process per test here, while statics outlive the test's application.
        Field db = RecentFileDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        // The static field takes a null target, so this clears the instance a previous test left
        // behind.
        db.set(null, null);
    }

    /** Registers the media provider stand-in; it indexes the folder as it is now. */
    protected void startMediaProvider() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * The path is taken relative to root, missing parent folders are created and any existing file
     * is replaced with zero bytes; for example, write("a/b.txt", 3) gives root/a/b.txt of length
     * 3.
     */
    protected File write(String relative, int bytes) throws Exception {
        File file = new File(root, relative);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        return file;
    }

    /**
     * Eight rounds of 50 ms looper time plus 15 ms of real sleep add up to about 400 ms on the
     * looper and at least 120 ms of wall time.
     */
    protected void idle() throws Exception {
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(15);
        }
    }

    /** Idles the main looper until the condition holds (loads run on real threads). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // The loop stops quietly after 300 tries, about 6 s of looper time, and never fails the
        // test, so the caller must assert afterwards.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        idle();
    }
}
