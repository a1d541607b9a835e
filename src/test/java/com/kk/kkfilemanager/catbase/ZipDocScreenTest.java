/*
 * Tests the archives and documents screen through Device over a temporary storage tree. The shared
 * file helper writes files of a given size and age, so sort order can be predicted. The first test
 * checks that the archive tab lists only archives, sorts by age and by size, opens a row, and that
 * the Documents tab lists the documents. The second test starts from home, copies an archive
 * through the destination picker, deletes one, refuses an empty rename before accepting a new
 * name, and checks that the archive count reaches the home screen.
 */
package com.kk.kkfilemanager.catbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.kkfilemanager.Category.ZipDoc.DocFragment;
import com.kk.kkfilemanager.Category.ZipDoc.DocZipActivity;
import com.kk.kkfilemanager.FileExplorerTabActivity;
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
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** J13: the archives and documents screen. */
@RunWith(RobolectricTestRunner.class)
public class ZipDocScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root;
    private Device device;

    /**
     * Also used by MusicScreenTest. Sets last-modified to ageSeconds before now; for example, 10
     * gives now minus 10000 ms.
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
    public void setUp() throws Exception {
        root = tmp.newFolder("storage");
        File dl = new File(root, "Download");
        // a.zip is 100 bytes and 10 s old; b.rar is 3000 bytes and 1000 s old. Newest-first puts
        // a.zip first, and size-first puts b.rar first. The pdf, txt, doc and mp3 files must stay
        // off the archive tab, and Backup is the empty copy target.
        file(dl, "a.zip", 100, 10);
        file(dl, "b.rar", 3000, 1000);
        file(dl, "c.pdf", 10, 10);
        file(dl, "d.txt", 20, 20);
        file(dl, "e.doc", 30, 30);
        file(new File(root, "Music"), "f.mp3", 500, 10);
        new File(root, "Backup").mkdirs();
        device = new Device(root);
        KKFileManagerApplication.findStorageVolumes();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
    }

    @Test
    public void listsSortsOpensAndSwitchesTabs() {
        Activity screen = device.launch(DocZipActivity.class, null);
        String s = device.screen();
        assertTrue(s, s.contains("a.zip") && s.contains("b.rar"));
        assertFalse(s, s.contains("c.pdf") || s.contains("f.mp3"));
        assertTrue(s, s.indexOf("a.zip") < s.indexOf("b.rar"));   // newest first
        assertNull(device.menu("Sort by size"));
        s = device.screen();
        assertTrue(s, s.indexOf("b.rar") < s.indexOf("a.zip"));   // largest first

        assertNull(device.click("a.zip"));
        device.settle(0);
        s = device.screen();
        assertTrue(s, s.contains("android.intent.action.VIEW") && s.contains("a.zip"));

        assertNull(device.click("Documents"));
        device.settle(0);
        // Tapping the Documents tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.vp_cat_docs)).getCurrentItem());
        ListView docs = null;
        // The documents list is found through the support fragment manager.
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments())
            if (f instanceof DocFragment) docs = ((DocFragment) f).listView;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < docs.getAdapter().getCount(); i++) names.add(device.rowTexts(docs, i).get(0));
        // Sorted before comparing, because this test does not fix the documents' order.
        Collections.sort(names);
        assertEquals(Arrays.asList("c.pdf", "d.txt", "e.doc"), names);
    }

    @Test
    public void fromHomeSelectionCopiesDeletesRenamesAndCountReachesHome() {
        Activity home = device.launch(FileExplorerTabActivity.class, null);
        // The home category is clicked by its view id name.
        assertNull(device.click("category_zip"));
        device.settle(0);
        Activity screen = device.top();
        assertTrue(screen instanceof DocZipActivity);

        // copy a.zip into Backup through the destination picker
        assertNull(device.longClick("a.zip"));
        assertTrue(device.screen().contains("action mode:"));
        assertNull(device.menu("Copy"));
        device.settle(0);
        assertEquals("FileOperationActivity", device.top().getClass().getSimpleName());
        assertNull(device.click("Internal storage"));
        assertNull(device.click("Backup"));
        assertNull(device.click("past_button"));
        // The copy must leave the source in Download and add a copy to Backup.
        device.settle(1);
        assertTrue(new File(root, "Backup/a.zip").exists());
        assertTrue(new File(root, "Download/a.zip").exists());
        // Presses Back at most eight times until the archive screen is on top again. The assertion
        // message shows the screen text if it is not.
        for (int i = 0; i < 8 && device.top() != screen; i++) {
            device.back();
            device.settle(0);
        }
        assertEquals(device.screen(), screen, device.top());

        // delete b.rar after confirming; the list is read again
        assertNull(device.longClick("b.rar"));
        assertNull(device.menu("Delete"));
        assertNull(device.click("OK"));
        device.settle(0);
        assertFalse(new File(root, "Download/b.rar").exists());
        String s = device.screen();
        assertFalse(s, s.contains("b.rar"));
        // After the list is read again, it shows either the Backup folder or a second a.zip row,
        // meaning the copy was picked up.
        assertTrue(s, s.contains("Backup") || s.indexOf("a.zip") != s.lastIndexOf("a.zip"));

        // rename: an empty name is refused, a new one is taken
        assertNull(device.longClick("a.zip"));
        assertNull(device.menu("Rename"));
        assertNull(device.type("confirm_dialog_input", ""));
        assertNull(device.click("OK"));
        device.settle(0);
        // The empty name leaves one dialog open.
        assertEquals(1, device.dialogs().size());
        assertNull(device.type("confirm_dialog_input", "z.zip"));
        assertNull(device.click("OK"));
        device.settle(1);
        // Exactly one of the two a.zip files is renamed.
        assertTrue(new File(root, "Download/z.zip").exists() ^ new File(root, "Backup/z.zip").exists());
        s = device.screen();
        // One a.zip row is left on screen.
        assertTrue(s, s.contains("z.zip") && s.indexOf("a.zip") == s.lastIndexOf("a.zip"));

        // Back (after closing the action bar the rename left open) hands the count to home
        if (device.screen().contains("action mode:")) device.back();
        device.back();
        device.settle(0);
        assertTrue(screen.isFinishing());
        // Two archives remain, z.zip and the other a.zip, which gives zipCount 2 and "(2)" on
        // home.
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("zipCount", -1));
        assertEquals(home, device.top());
        assertEquals("(2)", ((TextView) home.findViewById(R.id.category_zip_count)).getText().toString());
    }
}
