/*
 * Robolectric tests of the file browser page, built on BrowserTestBase's helpers for writing
 * files, starting the browser, tapping names and reading the shown list. They cover entering
 * folders, the breadcrumb, opening a file, Back, the sort orders, hidden files and the home
 * button.
 */
package com.kk.kkfilemanager.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.kkfilemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** J4: list, enter folders, breadcrumb, Back, open a file, sort, hidden files. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends BrowserTestBase {

    @Test
    public void browseTwoLevelsThenBackAndOpenAFile() throws Exception {
        write(new File(root, "docs/sub/note.txt"), 10);
        write(new File(root, "b.txt"), 5);
        write(new File(root, "a.txt"), 5);
        startBrowser();
        // Folders first, then files by name.
        assertEquals(Arrays.asList("docs", "a.txt", "b.txt"), shownNames());

        // Each tap on a folder name enters it, so two taps reach docs/sub.
        tap("docs");
        tap("sub");
        assertEquals(new File(root, "docs/sub").getPath(), presenter.getCurrentPath());
        assertEquals(Arrays.asList("note.txt"), shownNames());

        // The breadcrumb's last two buttons are docs and sub; tapping docs jumps there.
        LinearLayout bar = (LinearLayout) page.findViewById(R.id.breadcrumb_bar);
        int n = bar.getChildCount();
        assertEquals("sub", ((TextView) bar.getChildAt(n - 1).findViewById(R.id.pathName)).getText().toString());
        // n - 2 is the docs button, one before the last.
        bar.getChildAt(n - 2).performClick();
        idle();
        assertEquals(new File(root, "docs").getPath(), presenter.getCurrentPath());

        tap("sub");
        tap("note.txt");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A .txt file is expected to open as text/plain.
        assertEquals("text/plain", view.getType());
        assertTrue(view.getData().getPath().endsWith("docs/sub/note.txt"));

        // Back climbs to the first folder, then leaves to the home page.
        activity.onBackPressed();
        activity.onBackPressed();
        idle();
        // After two Backs, out of sub and then docs, the browser is back at the storage root.
        assertEquals(root.getPath(), presenter.getCurrentPath());
        activity.onBackPressed();
        idle();
        // A third Back at the root switches the view pager to page 0.
        assertEquals(0, activity.getViewPager().getCurrentItem());
    }

    @Test
    public void sortOrdersAndHiddenFiles() throws Exception {
        // Sizes of 10, 5000 and 300 bytes and times of 3000000, 1000000 and 2000000 ms give each
        // order a different result.
        write(new File(root, "a.txt"), 10).setLastModified(3000000L);
        write(new File(root, "b.txt"), 5000).setLastModified(1000000L);
        write(new File(root, "c.log"), 300).setLastModified(2000000L);
        write(new File(root, ".secret"), 1);
        new File(root, "folder").mkdir();
        startBrowser();
        // .secret is not shown by default, and the empty folder still lists first.
        assertEquals(Arrays.asList("folder", "a.txt", "b.txt", "c.log"), shownNames());

        // Folders stay first in every order.
        menu(12); // size, largest first
        // Largest first: b 5000, c 300, a 10 bytes.
        assertEquals(Arrays.asList("folder", "b.txt", "c.log", "a.txt"), shownNames());
        menu(13); // date, newest first
        // Newest first: a at 3000000, c at 2000000, b at 1000000 ms.
        assertEquals(Arrays.asList("folder", "a.txt", "c.log", "b.txt"), shownNames());
        menu(14); // type (extension), then name
        // log sorts before txt, and a.txt before b.txt within the same extension.
        assertEquals(Arrays.asList("folder", "c.log", "a.txt", "b.txt"), shownNames());
        menu(11); // name
        assertEquals(Arrays.asList("folder", "a.txt", "b.txt", "c.log"), shownNames());

        menu(117); // show hidden files
        assertTrue(shownNames().contains(".secret"));
        menu(117); // and hide them again
        assertTrue(!shownNames().contains(".secret"));
    }

    private static long loaderThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("FileIconLoader")).count();
    }

    @Test
    public void homeGoesToTheRootAndBackThenLeavesToTheHomePage() throws Exception {
        // Taken before the browser starts, so loader threads left by earlier tests do not count
        // against this one.
        long loaders = loaderThreads();
        // An APK gives the list an icon for the loader thread to load.
        write(new File(root, "app.apk"), 10);
        startBrowser();
        // The APK icon's worker thread ends once nothing is left to load.
        waitFor(() -> loaderThreads() <= loaders);
        assertTrue(loaderThreads() <= loaders);
        page.findViewById(R.id.home_button).performClick();
        idle();
        // The home button goes to the filesystem root, above the storage root.
        assertEquals("/", presenter.getCurrentPath());
        activity.onBackPressed();
        idle();
        assertEquals(0, activity.getViewPager().getCurrentItem());
    }
}
