/*
 * Drives the music category screen through Device, which launches activities over the temporary
 * storage, renders the screen as text, and clicks rows or menu entries by their visible text.
 * setUp writes two mp3 files of different size and age, plus a zip that must not be listed, then
 * looks up storage volumes and registers MediaStoreProvider under its authority. The test checks
 * newest-first and size ordering, opening a row, deleting through a row's own menu, and the count
 * the screen returns when Back finishes it. Each Device action is asserted to return null.
 */
package com.kk.kkfilemanager.catbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.kk.kkfilemanager.Category.music.MusicActivity;
import com.kk.kkfilemanager.KKFileManagerApplication;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.host.Device;
import com.kk.stubs.media.MediaStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** J14: the music screen. */
@RunWith(RobolectricTestRunner.class)
public class MusicScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root;
    private Device device;

    @Before
    public void setUp() throws Exception {
        root = tmp.newFolder("storage");
        File music = new File(root, "Music");
        // f.mp3 is 500 bytes and 1000 s old; g.mp3 is 50 bytes and 10 s old. Newest-first
        // therefore puts g first, and sort by size puts f first.
        ZipDocScreenTest.file(music, "f.mp3", 500, 1000);
        ZipDocScreenTest.file(music, "g.mp3", 50, 10);
        ZipDocScreenTest.file(new File(root, "Download"), "a.zip", 100, 10);
        device = new Device(root);
        // Storage volumes are looked up only after the files exist and the Device is built over
        // root.
        KKFileManagerApplication.findStorageVolumes();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
    }

    @Test
    public void listsSortsOpensAndDeletesFromRowMenu() {
        Activity screen = device.launch(MusicActivity.class, null);
        String s = device.screen();
        assertTrue(s, s.contains("f.mp3") && s.contains("g.mp3") && !s.contains("a.zip"));
        assertTrue(s, s.indexOf("g.mp3") < s.indexOf("f.mp3"));   // newest first
        assertNull(device.menu("Sort by size"));
        s = device.screen();
        assertTrue(s, s.indexOf("f.mp3") < s.indexOf("g.mp3"));   // largest first

        assertNull(device.click("g.mp3"));
        device.settle(0);
        s = device.screen();
        // The screen text includes the VIEW intent started for g.mp3.
        assertTrue(s, s.contains("android.intent.action.VIEW") && s.contains("g.mp3"));

        // the row's menu icon acts on that row only
        ListView list = (ListView) screen.findViewById(R.id.category_file_list);
        // Child indices count from the first visible row, so 1 minus getFirstVisiblePosition
        // selects adapter position 1. After the size sort, that is g.mp3.
        list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.item_menu).performClick();
        s = device.screen();
        assertTrue(s, s.contains("-- popup:") && s.contains("[Delete]"));
        assertNull(device.menu("Delete"));
        assertNull(device.click("OK"));
        device.settle(0);
        assertFalse(new File(root, "Music/g.mp3").exists());
        assertTrue(new File(root, "Music/f.mp3").exists());
        s = device.screen();
        assertTrue(s, s.contains("f.mp3") && !s.contains("g.mp3"));

        device.back();
        device.settle(0);
        assertTrue(screen.isFinishing());
        // Only f.mp3 remains, and that count is returned as music_count.
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("music_count", -1));
    }
}
