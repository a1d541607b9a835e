/*
 * Checks FavoriteActivity's bookmark list: the default entries, entries added through
 * FileBrowserPresenter, and deletion from the context menu with a FAVORITE_DATABASE_CHANGED
 * broadcast. It also covers opening a folder back on the main screen, a single list fragment after
 * recreation, the count on the home tile, and that a deleted default is not added again. Each open
 * builds a new screen, so a reopen shows what earlier steps stored in FavoriteDatabase.
 */
package com.kk.kkfilemanager.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.kk.kkfilemanager.Category.Favorite.FavoriteActivity;
import com.kk.kkfilemanager.Category.Favorite.FavoriteDatabase;
import com.kk.kkfilemanager.Category.Favorite.FavoriteItem;
import com.kk.kkfilemanager.FileBrowserPresenter;
import com.kk.kkfilemanager.FileExplorerTabActivity;
import com.kk.kkfilemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J9: the favourites screen lists the defaults and added bookmarks, opens and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends SearchAreaTestBase {
    private FavoriteActivity activity;
    private ListView list;

    /**
     * Each call builds a new screen and replaces both fields.
     */
    private void open() throws Exception {
        activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        idle();
        list = (ListView) activity.findViewById(R.id.favorite_list);
    }

    /**
     * Returns the location of every adapter row, in list order.
     */
    private List<String> locations() {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((FavoriteItem) list.getAdapter().getItem(i)).location);
        }
        return out;
    }

    @Test
    public void listsDefaultsAndAddedOnesOpensAndDeletes() throws Exception {
        // Camera and Download are created before the first open; together with root they are the
        // three defaults. Music and note.txt are only bookmarked later.
        new File(root, "DCIM/Camera").mkdirs();
        new File(root, "Download").mkdirs();
        File music = new File(root, "Music");
        music.mkdirs();
        File note = write(new File(root, "note.txt"), "n");

        open();
        assertEquals(3, locations().size());
        assertTrue(locations().contains(new File(root, "DCIM/Camera").getPath()));
        assertTrue(locations().contains(root.getPath()));
        assertTrue(locations().contains(new File(root, "Download").getPath()));

        // Added from the browser or the search: the same database, seen on the next opening.
        FileBrowserPresenter.addFavorite(music.getPath());
        FileBrowserPresenter.toggleFavorite(note.getPath());
        assertTrue(FavoriteDatabase.getInstance().containsLocation(note.getPath()));
        open();
        // The 3 defaults plus Music and note.txt make 5.
        assertEquals(5, locations().size());
        assertTrue(locations().contains(music.getPath()));

        // Long press, "delete bookmark": the row and the database entry go, and the home page hears.
        int pos = locations().indexOf(music.getPath());
        View row = list.getAdapter().getView(pos, null, list);
        // The context menu is built by hand. The row's position goes in as its menu info, the
        // list's own listener fills the menu, and item id 100 is the one invoked as delete
        // bookmark.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        menu.setCurrentMenuInfo(new AdapterView.AdapterContextMenuInfo(row, pos, pos));
        shadowOf(list).getOnCreateContextMenuListener().onCreateContextMenu(menu, list,
                new AdapterView.AdapterContextMenuInfo(row, pos, pos));
        assertEquals(activity.getString(R.string.delete_bookmark), menu.getItem(0).getTitle().toString());
        menu.performIdentifierAction(100, 0);
        idle();
        assertFalse(locations().contains(music.getPath()));
        assertFalse(FavoriteDatabase.getInstance().containsLocation(music.getPath()));
        // Deleting a bookmark leaves the folder itself on disk.
        assertTrue(music.isDirectory());
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "android.intent.action.FAVORITE_DATABASE_CHANGED".equals(i.getAction())));

        // Removing from the search's menu toggles it off again, and the home page hears.
        int sent = shadowOf(activity.getApplication()).getBroadcastIntents().size();
        FileBrowserPresenter.toggleFavorite(note.getPath());
        assertFalse(FavoriteDatabase.getInstance().containsLocation(note.getPath()));
        // get(sent) is the first broadcast after the count was taken, so it must come from this
        // toggle.
        assertEquals("android.intent.action.FAVORITE_DATABASE_CHANGED",
                shadowOf(activity.getApplication()).getBroadcastIntents().get(sent).getAction());

        // A folder goes back to the main screen, which opens the browser there.
        pos = locations().indexOf(root.getPath());
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        ShadowActivity shadow = shadowOf(activity);
        // A folder row ends this screen instead of browsing here, and the path is returned under
        // favourite with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(root.getPath(), shadow.getResultIntent().getStringExtra("favourite"));
    }

    @Test
    public void aRecreatedScreenKeepsOneList() throws Exception {
        // e.g. a rotation: the fragment comes back from the saved state, no second one is added
        for (Class<? extends FragmentActivity> cls : Arrays.asList(FavoriteActivity.class,
                com.kk.kkfilemanager.Favorite.FavoriteActivity.class)) {
            // Both FavoriteActivity classes, from two packages, are recreated, and each must hold
            // exactly one fragment. The class name labels a failure.
            FragmentActivity screen = Robolectric.buildActivity(cls).setup().recreate().get();
            idle();
            assertEquals(cls.getName(), 1, screen.getSupportFragmentManager().getFragments().size());
        }
    }

    @Test
    public void fromTheStartTheTileCountsThem() throws Exception {
        new File(root, "DCIM/Camera").mkdirs();
        new File(root, "Download").mkdirs();
        FileExplorerTabActivity main = Robolectric.buildActivity(FileExplorerTabActivity.class).setup().get();
        idle();
        // Camera, root and Download give the tile "(3)" without the favourites screen ever being
        // opened.
        assertEquals("(3)", ((TextView) main.findViewById(R.id.category_favorite_count)).getText().toString());
    }

    @Test
    public void defaultsAreAddedOnlyOnceAndDeletedDefaultsStayDeleted() throws Exception {
        new File(root, "DCIM/Camera").mkdirs();
        new File(root, "Download").mkdirs();
        open();
        // Download is the default removed in this test.
        int pos = locations().indexOf(new File(root, "Download").getPath());
        View row = list.getAdapter().getView(pos, null, list);
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        menu.setCurrentMenuInfo(new AdapterView.AdapterContextMenuInfo(row, pos, pos));
        // menuInfo is passed as null here, so the position reaches the menu only through
        // setCurrentMenuInfo.
        shadowOf(list).getOnCreateContextMenuListener().onCreateContextMenu(menu, list, null);
        menu.performIdentifierAction(100, 0);
        idle();
        open();
        // After reopening, only Camera and root remain; the removed default is not put back.
        assertEquals(2, locations().size());
        assertFalse(locations().contains(new File(root, "Download").getPath()));
    }
}
