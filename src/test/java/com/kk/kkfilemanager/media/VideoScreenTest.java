/*
 * Exercises the video category from the home tile. It lists only the videos outside the strongbox,
 * newest first and with sizes, then opens, renames, copies and deletes them. It also checks the
 * count returned on Back and that a chosen storage tree is kept. The long test carries its state
 * forward, so later steps depend on the renamed and copied files.
 */
package com.kk.kkfilemanager.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.kk.kkfilemanager.Category.video.VideoActivity;
import com.kk.kkfilemanager.FileExplorerTabActivity;
import com.kk.kkfilemanager.fileops.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** J15: the video grid and its selection actions. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest extends MediaTestBase {
    @Override
    void fill() throws Exception {
        // Ages of 5000 and 10 seconds fix the order as new.mp4 then old.mp4, and their sizes are
        // 3000 and 2000 bytes.
        file(new File(root, "Movies"), "old.mp4", 3000, 5000);
        file(new File(root, "Movies"), "new.mp4", 2000, 10);
        file(new File(root, "DCIM"), "x.jpg", 100, 10);
        file(new File(root, ".kkfile"), "hidden.mp4", 100, 10);   // the strongbox's: no media
        new File(root, "Backup").mkdirs();
    }

    @Test
    public void listsOpensRenamesCopiesDeletesAndReturnsCount() {
        // from the start: the home page's video tile
        device.launch(FileExplorerTabActivity.class, null);
        assertNull(device.click("category_video"));
        device.settle(0);
        // The screen is kept so later steps can check that it is still on top, that it finishes,
        // and what it returns.
        Activity screen = device.top();
        assertTrue(screen instanceof VideoActivity);
        String s = device.screen();
        assertTrue(s, s.contains("new.mp4") && s.contains("old.mp4") && !s.contains("x.jpg") && !s.contains("hidden.mp4"));
        assertTrue(s, s.indexOf("new.mp4") < s.indexOf("old.mp4"));   // newest first
        // 2000 bytes are about 1.95 KB in 1024-byte units or 2 KB in 1000-byte units, so any of
        // these spellings passes.
        assertTrue(s, s.contains("2.0 KB") || s.contains("2 KB") || s.contains("1.95"));

        assertNull(device.click("new.mp4"));
        device.settle(0);
        s = device.screen();
        assertTrue(s, s.contains("android.intent.action.VIEW") && s.contains("new.mp4"));

        // rename: the dialog offers the name, not the whole path
        assertNull(device.longClick("old.mp4"));
        s = device.screen();
        assertTrue(s, s.contains("action mode:") && s.contains("[Rename]"));
        assertNull(device.menu("Rename"));
        s = device.screen();
        assertTrue(s, s.contains("\"old.mp4\"") && !s.contains(root.getPath() + "/Movies/old.mp4\""));
        assertNull(device.type("confirm_dialog_input", "film.mp4"));
        assertNull(device.click("OK"));
        device.settle(0);
        assertTrue(new File(root, "Movies/film.mp4").exists());
        assertFalse(new File(root, "Movies/old.mp4").exists());

        // copy through the destination picker
        assertNull(device.longClick("new.mp4"));
        assertNull(device.menu("Copy"));
        pasteInto("Backup");
        assertTrue(device.screen(), new File(root, "Backup/new.mp4").exists());
        assertTrue(new File(root, "Movies/new.mp4").exists());
        // After the picker closes, the video screen must again be the top activity.
        assertTrue(device.top() == screen);

        // delete after confirmation
        assertNull(device.longClick("film.mp4"));
        assertNull(device.menu("Delete"));
        assertNull(device.click("OK"));
        device.settle(0.5);
        assertFalse(new File(root, "Movies/film.mp4").exists());
        device.back();
        device.settle(0);
        assertTrue(screen.isFinishing());

        // opened again: the copy is listed, the deleted video is not; Back returns the count
        screen = device.launch(VideoActivity.class, null);
        s = device.screen();
        assertFalse(s, s.contains("film.mp4"));
        // new.mp4 appears twice, once from Movies and once from Backup.
        assertTrue(s, s.indexOf("new.mp4") != s.lastIndexOf("new.mp4"));
        device.back();
        device.settle(0);
        // The count is 2, the two copies of new.mp4; film.mp4 was deleted and hidden.mp4 lies in
        // the strongbox.
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("video_count", -1));
    }

    @Test
    public void aChosenStorageTreeIsKept() {
        Activity screen = device.launch(VideoActivity.class, null);
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A");
        // the storage tree picker's answer (request code 42)
        ((VideoActivity) screen).onActivityResult(42, Activity.RESULT_OK, new Intent().setData(tree));
        // The tree URI must be both saved under ExternalStorageURI and held as a persisted
        // permission.
        assertEquals(tree.toString(), PreferenceHelper.getString(screen, "ExternalStorageURI", null));
        assertEquals(tree, screen.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }
}
