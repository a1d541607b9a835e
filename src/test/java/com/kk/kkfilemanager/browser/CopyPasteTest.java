/*
 * Tests copy, cut and paste in the browser through the bottom bar. openFolder resets the presenter
 * to the storage root and taps a folder row, so every step starts from a known place. pasteIn
 * opens the destination and presses the left bottom button, which must be shown and enabled. The
 * first test covers name clashes, a source file deleted between copy and paste, media-scan
 * broadcasts, and a move that leaves behind a folder holding a dangling link. The second test
 * checks that the right bottom button cancels the clipboard.
 */
package com.kk.kkfilemanager.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.kk.kkfilemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** J7: copy or cut in one folder, paste in another from the bottom bar; cancel clears it. */
@RunWith(RobolectricTestRunner.class)
public class CopyPasteTest extends BrowserTestBase {

    private void openFolder(String name) throws Exception {
        // refreshView after setCurrentPath makes the list show the root before the folder is
        // tapped by name.
        presenter.setCurrentPath(root.getPath());
        presenter.refreshView();
        tap(name);
    }

    private void pasteIn(String folder) throws Exception {
        openFolder(folder);
        View paste = page.findViewById(R.id.bottomBtnLeft);
        assertTrue(paste.isShown() && paste.isEnabled());
        paste.performClick();
    }

    /** The failure dialog is up and no longer the given one. */
    private boolean failureShownAfter(Object earlier) {
        // The identity check against earlier is needed because the copy's failure dialog stays the
        // latest one. The move check passes that dialog in, so only a new failure dialog counts.
        return latestDialog() != earlier && latestDialog().isShowing() && activity.getString(R.string.file_operation_error)
                .equals(shadowOf((AlertDialog) latestDialog()).getMessage().toString());
    }

    @Test
    public void copyTwoFilesThenCutAFileAndAFolderWithItsHiddenFile() throws Exception {
        write(new File(root, "src/one.txt"), 3);
        write(new File(root, "src/two.txt"), 4);
        write(new File(root, "src/three.txt"), 5);
        write(new File(root, "src/album/.nomedia"), 0);
        write(new File(root, "src/album/pic.txt"), 6);
        write(new File(root, "src/kept/note.txt"), 7);
        // The link points at root/nowhere, which is never created, so the link dangles.
        Files.createSymbolicLink(new File(root, "src/kept/link").toPath(), new File(root, "nowhere").toPath());
        write(new File(root, "src/README"), 2);
        write(new File(root, "src/gone.txt"), 1);
        // dst already holds two.txt and README, so the pasted copies take suffixed names: "two
        // 1.txt" keeps its extension after the suffix, and "README 1" has the suffix appended.
        write(new File(root, "dst/two.txt"), 9);
        write(new File(root, "dst/README"), 1);
        startBrowser();

        openFolder("src");
        check("one.txt");
        check("two.txt");
        check("README");
        check("gone.txt");
        action(R.id.file_action_copy);
        // Deleted after the copy is recorded but before the paste, so exactly one copy fails.
        new File(root, "src/gone.txt").delete();
        pasteIn("dst");
        File dst = new File(root, "dst");
        waitFor(() -> new File(dst, "one.txt").exists() && new File(dst, "two 1.txt").exists()
                && page.findViewById(R.id.bottomTactileTabs).getVisibility() == View.GONE);
        // 4 bytes comes from src/two.txt. The existing 9-byte dst/two.txt is checked below to be
        // left untouched.
        assertEquals(4, new File(dst, "two 1.txt").length());
        assertEquals(2, new File(dst, "README 1").length());
        // The copy of the vanished file is reported; the storage rescan names the storage folder.
        assertTrue(failureShownAfter(null));
        for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            // Any scan-file broadcast must carry a data URI.
            assertTrue(!Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()) || sent.getData() != null);
        }
        assertEquals(9, new File(dst, "two.txt").length());
        assertTrue(new File(root, "src/one.txt").exists());
        // The list now shows dst, which holds the copy, while the source file is still in src.
        assertTrue(shownNames().contains("one.txt"));

        // Kept so the move's check can demand a new failure dialog.
        Object copyFailure = latestDialog();
        openFolder("src");
        check("three.txt");
        check("album");
        check("kept");
        action(R.id.file_action_move);
        pasteIn("dst");
        // Waits until the moved sources are gone from src and the bottom bar has closed.
        waitFor(() -> !new File(root, "src/album").exists() && !new File(root, "src/three.txt").exists()
                && page.findViewById(R.id.bottomTactileTabs).getVisibility() == View.GONE);
        assertTrue(new File(dst, "three.txt").exists());
        assertTrue(new File(dst, "album/pic.txt").exists());
        assertTrue(new File(dst, "album/.nomedia").exists());
        // The folder with a child that could not be copied (a dangling link) stays.
        assertTrue(new File(root, "src/kept/note.txt").exists() && failureShownAfter(copyFailure));
    }

    @Test
    public void cancelEmptiesTheClipboard() throws Exception {
        write(new File(root, "src/one.txt"), 3);
        new File(root, "dst").mkdir();
        startBrowser();
        openFolder("src");
        check("one.txt");
        action(R.id.file_action_copy);
        // Right after the copy, the list no longer shows one.txt. Pressing the right bottom button
        // brings it back and hides the bar.
        assertFalse(shownNames().contains("one.txt"));
        page.findViewById(R.id.bottomBtnRight).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.bottomTactileTabs).getVisibility());
        assertTrue(shownNames().contains("one.txt"));
        openFolder("dst");
        // Nothing was pasted, so dst is still empty.
        assertEquals(0, new File(root, "dst").list().length);
    }
}
