/*
 * Tests the selection action bar in the storage root. The first test selects by long press,
 * toggles select-all, renames a row in place, reads a folder's details, and deletes two files
 * through the confirm dialog. The second test adds a folder to favourites, shares a file, creates
 * a shortcut, changes permissions and packs a file away. Each action needs a selection first, made
 * by check or longPress, because action reads the activity's current action mode.
 */
package com.kk.kkfilemanager.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.kk.kkfilemanager.Category.Favorite.FavoriteDatabase;
import com.kk.kkfilemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * J6: the selection action bar: select all, rename, details, delete, favourite, share, shortcut,
 * permissions, pack into the strongbox folder.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectionTest extends BrowserTestBase {

    @Test
    public void selectAllRenameDetailsAndDelete() throws Exception {
        write(new File(root, "a.txt"), 5);
        write(new File(root, "b.txt"), 1234);
        write(new File(root, "dir/inner.txt"), 1);
        startBrowser();

        longPress("a.txt");
        assertNotNull(activity.getActionMode());
        assertEquals(1, presenter.getSelectedItems().size());
        // Select-all toggles: the first press selects all three rows (a.txt, b.txt, dir) and the
        // second clears them.
        action(R.id.file_action_select_all);
        assertEquals(3, presenter.getSelectedItems().size());
        action(R.id.file_action_select_all);
        assertEquals(0, presenter.getSelectedItems().size());

        check("a.txt");
        action(R.id.file_action_rename);
        Dialog rename = latestDialog();
        EditText input = (EditText) rename.findViewById(R.id.confirm_dialog_input);
        // The rename input is prefilled with the current name.
        assertEquals("a.txt", input.getText().toString());
        input.setText("renamed.txt");
        clickPositive();
        assertTrue(new File(root, "renamed.txt").exists());
        assertFalse(new File(root, "a.txt").exists());
        // The row is renamed in place, without re-reading the folder.
        assertEquals(Arrays.asList("dir", "renamed.txt", "b.txt"), shownNames());

        check("dir");
        action(R.id.file_action_details);
        Dialog details = latestDialog();
        assertTrue(((TextView) details.findViewById(R.id.information_location)).getText().toString().equals(root.getPath()));
        // The details dialog reports the parent folder as the location and a count starting with
        // "1 files" for dir, which holds inner.txt.
        assertTrue(((TextView) details.findViewById(R.id.information_contains)).getText().toString().startsWith("1 files"));
        details.dismiss();

        check("b.txt");
        check("renamed.txt");
        // With a selection, a long press on a file row does not open it as a folder.
        longPress("b.txt");
        // The presenter stays on the root after the long press.
        assertEquals(root.getPath(), presenter.getCurrentPath());
        action(R.id.file_action_delete);
        // Confirms the delete, which then runs in the background, so the test waits until a single
        // row remains.
        clickPositive();
        waitFor(() -> !new File(root, "b.txt").exists() && shownNames().size() == 1);
        assertFalse(new File(root, "renamed.txt").exists());
        assertEquals(Arrays.asList("dir"), shownNames());
        // The action mode closes once the delete finishes.
        assertNull(activity.getActionMode());
    }

    @Test
    public void favouriteShareShortcutPermissionsAndPack() throws Exception {
        write(new File(root, "a.txt"), 5);
        write(new File(root, "my notes.txt"), 5);
        new File(root, "music").mkdir();
        startBrowser();

        check("music");
        action(R.id.file_action_favorites);
        // Favourites are stored by full path in the FavoriteDatabase singleton.
        assertTrue(FavoriteDatabase.getInstance().containsLocation(new File(root, "music").getPath()));

        check("a.txt");
        action(R.id.file_action_share);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream URI ends with the file's name.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("a.txt"));

        check("a.txt");
        action(R.id.file_action_create_shortcut);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The shortcut request is the newest broadcast. The target intent it carries holds the
        // full path under "fileName".
        Intent shortcut = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(new File(root, "a.txt").getPath(), target.getStringExtra("fileName"));

        check("my notes.txt");
        action(R.id.file_action_permissions);
        Dialog permissions = latestDialog();
        // The first two characters of the symbolic mode are the owner's read and write bits, both
        // set on a freshly written file.
        assertEquals("rw", ((TextView) permissions.findViewById(R.id.file_mode_in_symbols)).getText().toString().substring(0, 2));
        // Toggles the owner's execute box, accepts the dialog, then confirms the change.
        permissions.findViewById(R.id.user_x).performClick();
        permissions.findViewById(R.id.ok_button).performClick();
        clickPositive();
        // chmod runs through su: where su works the owner's x bit is set and reported done,
        // elsewhere the change is refused.
        if (new File(root, "my notes.txt").canExecute()) {
            assertTrue(shadowOf((android.app.AlertDialog) latestDialog()).getTitle().toString().equals(
                    RuntimeEnvironment.getApplication().getString(R.string.alert_chmod_complete_title)));
        } else {
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.file_permission_denied),
                    ShadowToast.getTextOfLatestToast());
        }

        check("a.txt");
        action(R.id.file_action_pack);
        // The pack moves a.txt into the .kkfile folder under the root. Afterwards the list shows
        // neither a.txt nor .kkfile.
        waitFor(() -> !new File(root, "a.txt").exists());
        assertTrue(new File(root, ".kkfile/a.txt").exists());
        assertEquals(Arrays.asList("music", "my notes.txt"), shownNames());
    }
}
