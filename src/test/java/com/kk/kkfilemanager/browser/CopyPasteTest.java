package com.kk.kkfilemanager.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.kk.kkfilemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** J7: copy or cut in one folder, paste in another from the bottom bar; cancel clears it. */
@RunWith(RobolectricTestRunner.class)
public class CopyPasteTest extends BrowserTestBase {

    private void openFolder(String name) throws Exception {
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

    @Test
    public void copyTwoFilesThenCutAFileAndAFolderWithItsHiddenFile() throws Exception {
        write(new File(root, "src/one.txt"), 3);
        write(new File(root, "src/two.txt"), 4);
        write(new File(root, "src/three.txt"), 5);
        write(new File(root, "src/album/.nomedia"), 0);
        write(new File(root, "src/album/pic.txt"), 6);
        write(new File(root, "dst/two.txt"), 9);
        startBrowser();

        openFolder("src");
        check("one.txt");
        check("two.txt");
        action(R.id.file_action_copy);
        pasteIn("dst");
        File dst = new File(root, "dst");
        waitFor(() -> new File(dst, "one.txt").exists() && new File(dst, "two 1.txt").exists()
                && page.findViewById(R.id.bottomTactileTabs).getVisibility() == View.GONE);
        assertEquals(4, new File(dst, "two 1.txt").length());
        assertEquals(9, new File(dst, "two.txt").length());
        assertTrue(new File(root, "src/one.txt").exists());
        assertTrue(shownNames().contains("one.txt"));

        openFolder("src");
        check("three.txt");
        check("album");
        action(R.id.file_action_move);
        pasteIn("dst");
        waitFor(() -> !new File(root, "src/album").exists() && !new File(root, "src/three.txt").exists());
        assertTrue(new File(dst, "three.txt").exists());
        assertTrue(new File(dst, "album/pic.txt").exists());
        assertTrue(new File(dst, "album/.nomedia").exists());
    }

    @Test
    public void cancelEmptiesTheClipboard() throws Exception {
        write(new File(root, "src/one.txt"), 3);
        new File(root, "dst").mkdir();
        startBrowser();
        openFolder("src");
        check("one.txt");
        action(R.id.file_action_copy);
        assertFalse(shownNames().contains("one.txt"));
        page.findViewById(R.id.bottomBtnRight).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.bottomTactileTabs).getVisibility());
        assertTrue(shownNames().contains("one.txt"));
        openFolder("dst");
        assertEquals(0, new File(root, "dst").list().length);
    }
}
