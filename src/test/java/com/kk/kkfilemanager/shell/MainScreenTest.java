/*
 * Covers the main screen's two pages: the home page at start, and the browser page. The browser is
 * reached by the Files tab, by a shortcut intent's fileName extra, or by a favourite chosen on the
 * favourites screen. The Back order runs from browser to home to closing. Results from started
 * screens are fed back through the shadow's receiveResult, which delivers them to the activity's
 * result handling.
 */
package com.kk.kkfilemanager.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.kkfilemanager.Category.Favorite.FavoriteActivity;
import com.kk.kkfilemanager.FileExplorerTabActivity;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.listing.FileListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1: the launcher screen with its two pages, Back, shortcuts and category results. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ShellTestBase {

    /**
     * Builds the main screen from the given intent and runs queued work, so extras are read and
     * the pages settle before the test looks.
     */
    private FileExplorerTabActivity start(Intent intent) throws Exception {
        FileExplorerTabActivity activity = Robolectric.buildActivity(FileExplorerTabActivity.class, intent)
                .setup().get();
        idle();
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsHomeThenBrowserPage() throws Exception {
        // Two files in two folders: the home page counts one song and one picture, and the browser
        // at the storage folder lists two entries.
        write("DCIM/a.jpg", 100);
        write("Music/song.mp3", 200);
        startMediaProvider();
        final FileExplorerTabActivity activity = start(new Intent());
        final View home = activity.getFragment(0).getView();
        // The counts fill in after start, so the test waits for the music count before asserting.
        waitFor(() -> text(home, R.id.category_music_count).length() > 0);
        assertEquals(0, activity.getViewPager().getCurrentItem());
        assertEquals("(1)", text(home, R.id.category_music_count));
        assertEquals("(1)", text(home, R.id.category_picture_count));

        // The "Files" tab shows the storage folder in the browser page.
        activity.findViewById(R.id.main_tab_indicator).findViewById(1).performClick();
        // Clicking the indicator child with id 1 moves the pager to page 1; idle lets the browser
        // load before its list is read.
        idle();
        assertEquals(1, activity.getViewPager().getCurrentItem());
        FileListFragment browser = (FileListFragment) activity.getFragment(1);
        ListView list = (ListView) browser.findViewById(R.id.fileEntryList);
        // Two entries: DCIM and Music, one per folder written above.
        assertEquals(2, list.getAdapter().getCount());

        // Back on the browser's first folder returns to the home page; there it closes the app.
        activity.onBackPressed();
        idle();
        assertEquals(0, activity.getViewPager().getCurrentItem());
        // The second Back comes on the home page and finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortcutOpensBrowserAtItsFolder() throws Exception {
        write("Music/song.mp3", 200);
        String folder = root.getPath() + "/Music";
        // The fileName extra on a main intent opens the browser page at that folder straight away,
        // with no tab click.
        FileExplorerTabActivity activity = start(new Intent(Intent.ACTION_MAIN).putExtra("fileName", folder));
        assertEquals(1, activity.getViewPager().getCurrentItem());
        assertEquals(folder, ((FileListFragment) activity.getFragment(1)).getPresenter().getCurrentPath());
    }

    @Test
    public void categoryResultsComeBackToTheMainScreen() throws Exception {
        write("Docs/readme.txt", 10);
        startMediaProvider();
        FileExplorerTabActivity activity = start(new Intent());
        View home = activity.getFragment(0).getView();

        // A favourite folder chosen on the favourites screen opens in the browser.
        home.findViewById(R.id.category_favorite).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FavoriteActivity.class.getName(), started.getComponent().getClassName());
        String folder = root.getPath() + "/Docs";
        // The result carries the folder under the favourite key; on RESULT_OK the main screen
        // switches to page 1 and the browser goes to that folder.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("favourite", folder));
        idle();
        assertEquals(1, activity.getViewPager().getCurrentItem());
        assertEquals(folder, ((FileListFragment) activity.getFragment(1)).getPresenter().getCurrentPath());

        // The cleaner's big-file count goes onto the Large tile.
        home.findViewById(R.id.category_large).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        // The big_file_count extra appears as "(3)" on the Large tile; the label is checked right
        // after delivery, with no idle.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("big_file_count", 3));
        assertEquals("(3)", text(home, R.id.category_large_count));
    }
}
