/*
 * Gives each media test a fresh storage folder that the subclass fills, a Device that drives the
 * app over it and a registered MediaStoreProvider. It also offers pasteInto, which finishes a copy
 * or move in the destination picker. JUnit runs setUpStorage before every test, so each test
 * starts from its own files.
 */
package com.kk.kkfilemanager.media;

import com.kk.kkfilemanager.KKFileManagerApplication;
import com.kk.kkfilemanager.host.Device;
import com.kk.stubs.media.MediaStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/** A storage folder with media files, the media provider stand-in over it, and the phone. */
abstract class MediaTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File root;
    Device device;

    /**
     * Writes size zero bytes and sets the modification time back by the age. With ageSeconds 100
     * the time is 100000 ms before now, and the newest-first orders in the tests depend on these
     * ages.
     */
    static File file(File dir, String name, int size, long ageSeconds) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        f.setLastModified(System.currentTimeMillis() - ageSeconds * 1000);
        return f;
    }

    @Before
    public void setUpStorage() throws Exception {
        // Order matters here: the files are written before the Device is made over root and before
        // findStorageVolumes runs.
        root = tmp.newFolder("storage");
        fill();
        device = new Device(root);
        KKFileManagerApplication.findStorageVolumes();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
    }

    /** Puts the test's files into root. */
    abstract void fill() throws Exception;

    /** Picks the primary storage's folder in the destination picker and pastes there. */
    void pasteInto(String folder) {
        device.settle(0);
        String s = device.screen();
        // A null return means the element was found and clicked. When the storage chooser is not
        // on screen, this settle is skipped and the folder is looked for directly.
        if (device.click("internal_meminfo_layout") == null) device.settle(0);
        String missing = device.click(folder);
        if (missing != null) throw new AssertionError(missing + "\n" + s + device.screen());
        device.settle(0);
        missing = device.click("past_button");
        if (missing != null) throw new AssertionError(missing + "\n" + device.screen());
        // the picker reports the end and closes on OK
        for (int i = 0; i < 50; i++) {
            device.settle(0.2);
            if (device.click("OK") == null) break;
        }
        device.settle(0);
    }
}
