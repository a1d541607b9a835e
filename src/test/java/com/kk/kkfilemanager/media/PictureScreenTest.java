/*
 * Drives the picture category from the home tile through the folder list, a folder's grid and the
 * photo viewer. It exercises rename, details, move, move to strongbox, delete, select-all and
 * folder copy on the fixture. The ages set in fill decide the newest-first order that every
 * thumbnail position below relies on. Steps within a test run on the files the step before left,
 * so each expected position follows from those files.
 */
package com.kk.kkfilemanager.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.kk.kkfilemanager.Category.picture.Activity.FolderActivity;
import com.kk.kkfilemanager.Category.picture.Activity.ImageActivity;
import com.kk.kkfilemanager.FileExplorerTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** J16: picture folders, a folder's grid and the selection actions on pictures. */
@RunWith(RobolectricTestRunner.class)
public class PictureScreenTest extends MediaTestBase {
    @Override
    void fill() throws Exception {
        File camera = new File(root, "DCIM/Camera");
        file(camera, "p1.jpg", 300, 100);
        file(camera, "p2.png", 200, 10);
        file(camera, "p3.gif", 150, 50);
        file(camera, "empty.png", 0, 1);   // a 0-byte image is no picture
        file(new File(root, "Pictures"), "q.jpg", 100, 5000);
        file(new File(root, "Movies"), "v.mp4", 100, 10);
        new File(root, "Backup").mkdirs();
    }

    @Test
    public void foldersWithCountsOpenTheirGridAndAPhoto() {
        // from the start: the home page's picture tile
        device.launch(FileExplorerTabActivity.class, null);
        assertNull(device.click("category_picture"));
        device.settle(0);
        assertTrue(device.top() instanceof FolderActivity);
        String s = device.screen();
        assertTrue(s, s.contains("Camera(3)") && s.contains("Pictures(1)") && !s.contains("Movies"));
        // Camera's newest image is 10 s old and Pictures' only one is 5000 s old, so Camera must
        // come first.
        assertTrue(s, s.indexOf("Camera(3)") < s.indexOf("Pictures(1)"));   // newest first

        assertNull(device.click("Camera(3)"));
        device.settle(0);
        assertTrue(device.top() instanceof ImageActivity);
        s = device.screen();
        // Seeing "[2]" but not "[3]" checks three cells counted from 0, with the 0-byte file left
        // out.
        assertTrue(s, s.contains("\"Camera\"") && s.contains("[2]") && !s.contains("[3]"));

        // The first thumbnail is the newest image, p2.png, and it must be handed on in a VIEW
        // intent.
        assertNull(device.click("thumbnail"));
        device.settle(0);
        s = device.screen();
        assertTrue(s, s.contains("android.intent.action.VIEW") && s.contains("DCIM/Camera/p2.png"));
    }

    @Test
    public void gridSelectionRenamesMovesShowsDetailsAndDeletes() {
        Intent open = new Intent().putExtra("EXTRA_SELECTED_FOLDER", new File(root, "DCIM/Camera").getPath());
        device.launch(ImageActivity.class, open);
        // newest first: p2.png, p3.gif, p1.jpg
        assertNull(device.longClick("thumbnail@2"));
        String s = device.screen();
        assertTrue(s, s.contains("action mode:") && s.contains("[Rename]") && s.contains("[Details]"));
        assertNull(device.menu("Rename"));
        assertNull(device.type("confirm_dialog_input", "r.jpg"));
        assertNull(device.click("OK"));
        device.settle(0);
        assertTrue(new File(root, "DCIM/Camera/r.jpg").exists());
        assertFalse(new File(root, "DCIM/Camera/p1.jpg").exists());

        // a taken name is refused and nothing changes
        assertNull(device.longClick("thumbnail@0"));
        assertNull(device.menu("Rename"));
        assertNull(device.type("confirm_dialog_input", "r.jpg"));
        assertNull(device.click("OK"));
        device.settle(0);
        s = device.screen();
        assertTrue(s, s.contains("This name is taken or not valid."));
        assertTrue(new File(root, "DCIM/Camera/p2.png").exists());
        device.back();
        device.back();
        device.back();
        device.settle(0);

        assertNull(device.longClick("thumbnail@0"));
        assertNull(device.menu("Details"));
        s = device.screen();
        assertTrue(s, s.contains("-- dialog") && s.contains("p2.png"));
        device.back();

        assertNull(device.longClick("thumbnail@0"));
        assertNull(device.menu("Move"));
        // p2.png is still at position 0; after the move it lives in Backup, and the grid is
        // launched again for the next step.
        pasteInto("Backup");
        assertTrue(new File(root, "Backup/p2.png").exists());
        assertFalse(new File(root, "DCIM/Camera/p2.png").exists());

        // p3.gif goes into the strongbox folder
        device.launch(ImageActivity.class, open);
        // With p2.png gone, position 0 is p3.gif.
        assertNull(device.longClick("thumbnail@0"));
        assertNull(device.menu("Move to strongbox"));
        device.settle(0.5);
        assertTrue(new File(root, ".kkfile/p3.gif").exists());
        assertFalse(new File(root, "DCIM/Camera/p3.gif").exists());

        device.launch(ImageActivity.class, open);
        // Only r.jpg is left in Camera, so it is at position 0.
        assertNull(device.longClick("thumbnail@0"));
        assertNull(device.menu("Delete"));
        assertNull(device.click("OK"));
        device.settle(0.5);
        assertFalse(new File(root, "DCIM/Camera/r.jpg").exists());
    }

    @Test
    public void selectAllSelectsEveryFolder() throws Exception {
        // The file is written after setUpStorage yet still counted, so Pictures shows two images.
        // "2 / 2 selected" then counts the two folders, Camera and Pictures, not images.
        file(new File(root, "Pictures"), "q2.jpg", 100, 6000);   // as many images as folders
        device.launch(FolderActivity.class, null);
        assertNull(device.longClick("Pictures(2)"));
        assertNull(device.menu("Select all"));
        device.settle(0);
        assertTrue(device.screen(), device.screen().contains("2 / 2 selected"));
    }

    @Test
    public void folderSelectionCopiesTheFolderImages() {
        device.launch(FolderActivity.class, null);
        assertNull(device.longClick("Pictures(1)"));
        String s = device.screen();
        assertTrue(s, s.contains("action mode:") && s.contains("[Copy]"));
        // a second action in the same mode counts the folder's image once
        assertNull(device.menu("Delete"));
        device.back();
        // The first Delete was backed out of, and this second one must still report one image, not
        // two.
        assertNull(device.menu("Delete"));
        s = device.screen();
        assertTrue(s, s.contains("Delete the 1 selected"));
        device.back();
        assertNull(device.menu("Copy"));
        pasteInto("Backup");
        // The image is copied flat into Backup, and no Pictures folder is created there.
        assertTrue(new File(root, "Backup/q.jpg").exists());
        assertTrue(new File(root, "Pictures/q.jpg").exists());
        assertFalse(new File(root, "Backup/Pictures").exists());
    }
}
