/*
 * Builds the main screen over a fixed set of files and checks what the home fragment shows:
 * per-category counts, the one internal volume card with its free and total size, and the
 * recent-files list. The recent list is read back from the list adapter's date groups. Setup waits
 * until both the recent list and the music count are filled. Other tests check that recreating the
 * fragment's view leaves one receiver for the favourites broadcast, and that tiles, menu items and
 * the storage card open the expected screens or page.
 */
package com.kk.kkfilemanager.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.kk.kkfilemanager.Category.music.MusicActivity;
import com.kk.kkfilemanager.FileExplorerPreferenceActivity;
import com.kk.kkfilemanager.FileExplorerTabActivity;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.KKFileManagerApplication;
import com.kk.kkfilemanager.MainPage.FileCategoryFragment;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;
import com.kk.kkfilemanager.listing.FileListFragment;
import com.kk.kkfilemanager.search.SearchFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J2: the home page's figures from files in the storage folder, and where its parts lead. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest extends ShellTestBase {
    /**
     * Set anew before each test; view is the home fragment's view as first created, and every text
     * lookup reads from it.
     */
    private FileExplorerTabActivity activity;
    private FileCategoryFragment home;
    private View view;

    @Before
    public void startOnFiles() throws Exception {
        // Eight files: two pictures (.jpg and .png), one song, one video, one document, one .zip,
        // one .apk and one .bin at the root. These give the counts checked below, such as (2)
        // pictures and (1) zip.
        write("DCIM/a.jpg", 100);
        write("DCIM/b.png", 100);
        write("Music/song.mp3", 200);
        write("Movies/clip.mp4", 300);
        write("Documents/paper.pdf", 50);
        write("Download/pack.zip", 70);
        write("Download/tool.apk", 90);
        write("notes.bin", 10);
        startMediaProvider();
        activity = Robolectric.buildActivity(FileExplorerTabActivity.class).setup().get();
        // Page 0 of the main screen holds the home fragment.
        home = (FileCategoryFragment) activity.getFragment(0);
        view = home.getView();
        // Both conditions are waited on because either one may still be empty when the other has
        // filled.
        waitFor(() -> recentNames().size() > 0 && text(R.id.category_music_count).length() > 0);
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The file names of every date group of the recent list, in order. */
    private List<String> recentNames() {
        List<String> names = new ArrayList<>();
        // The adapter's items are either a header row or a List of FileItem for one date group;
        // names are flattened in adapter order.
        Adapter groups = ((ListView) view.findViewById(R.id.list)).getAdapter();
        for (int g = 0; g < groups.getCount(); g++) {
            if (!(groups.getItem(g) instanceof List)) continue; // the header row
            for (Object item : (List<?>) groups.getItem(g)) {
                names.add(((FileItem) item).name);
            }
        }
        return names;
    }

    @Test
    public void showsCountsVolumeAndRecentFiles() throws Exception {
        assertEquals("(2)", text(R.id.category_picture_count));
        assertEquals("(1)", text(R.id.category_music_count));
        assertEquals("(1)", text(R.id.category_video_count));
        assertEquals("(1)", text(R.id.category_zip_count));
        // Only one volume is present, so only the first storage card shows and the second is gone.
        assertEquals(View.VISIBLE, view.findViewById(R.id.sd_card1).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.sd_card2).getVisibility());
        assertEquals("Internal storage", text(R.id.sd_card_capacity));
        // Free and total come from the application's measured internalStorage and are joined as
        // "<free> free / <total>" in FileUtil's size format.
        long free = KKFileManagerApplication.internalStorage.availableSize;
        long total = KKFileManagerApplication.internalStorage.totalSize;
        assertEquals(FileUtil.formatFileSize(free) + " free / " + FileUtil.formatFileSize(total),
                text(R.id.sd_card_available));
        // Recent files are the media files (the .bin is none), all of today in one group.
        assertEquals(7, recentNames().size());

        // A file made later shows after a tap on refresh.
        write("DCIM/c.jpg", 100);
        // The new file is not listed until refresh reloads; waitFor then polls until c.jpg
        // appears.
        view.findViewById(R.id.refresh_button).performClick();
        waitFor(() -> recentNames().contains("c.jpg"));
        assertTrue(recentNames().contains("c.jpg"));
    }

    @Test
    public void aRecreatedViewHearsEachBroadcastOnce() throws Exception {
        // the view goes and comes back while the fragment stays
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        // commitNow runs detach and then attach at once, so the fragment's view is torn down and
        // built again while the fragment itself stays. If each new view added a receiver without
        // the old one going, two receivers would be counted for the favourites action instead of
        // one.
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        assertEquals(1, shadowOf(activity.getApplication()).getRegisteredReceivers().stream().filter(w ->
                w.getIntentFilter().hasAction("android.intent.action.FAVORITE_DATABASE_CHANGED")).count());
    }

    @Test
    public void partsOpenTheirScreens() throws Exception {
        // The shadow records the started intent instead of launching the music screen.
        view.findViewById(R.id.category_music).performClick();
        assertEquals(MusicActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The menu is built by hand and passed to the fragment, so its items exist without an
        // action bar and can be selected by id.
        MenuBuilder menu = new MenuBuilder(activity);
        home.onCreateOptionsMenu(menu, activity.getMenuInflater());
        home.onOptionsItemSelected(menu.findItem(R.id.action_search));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchFragmentActivity.class.getName(), search.getComponent().getClassName());
        // Search is scoped to the storage folder through the searchPath extra.
        assertEquals(root.getPath(), search.getStringExtra("searchPath"));
        home.onOptionsItemSelected(menu.findItem(R.id.action_settings));
        assertEquals(FileExplorerPreferenceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        home.onOptionsItemSelected(menu.findItem(R.id.action_rate));
        // Rate shows a dialog rather than starting an activity.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The storage card opens the browser on its volume.
        view.findViewById(R.id.sd_card1).performClick();
        // The page switch happens in queued work, so idle is needed before reading the pager and
        // the browser's path.
        idle();
        assertEquals(1, activity.getViewPager().getCurrentItem());
        assertEquals(root.getPath(), ((FileListFragment) activity.getFragment(1)).getPresenter().getCurrentPath());
    }
}
