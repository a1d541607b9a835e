/*
 * Tests FileOperationActivity, which copies or moves the paths it is given into a folder chosen in
 * it, and the older CopyCutPasteActivity. The helpers open the picker with the paths and the move
 * flag as extras, read the names in its list, tap a row by name and press paste. root, write,
 * idle, waitFor and latestDialog come from SearchAreaTestBase. Each test first leaves the storage
 * chooser through internal_meminfo_layout, then walks folders by name.
 */
package com.kk.kkfilemanager.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.kk.kkfilemanager.CopyCutPaste.Presenter.CopyCutPasteActivity;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.FileOperationHub.Presenter.FileOperationActivity;
import com.kk.kkfilemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** J8: the destination picker copies or moves the chosen files into a folder picked in it. */
@RunWith(RobolectricTestRunner.class)
public class DestinationPickerTest extends SearchAreaTestBase {
    /**
     * Both fields are replaced on each open call, so after a second open they refer to the new
     * screen.
     */
    private FileOperationActivity activity;
    private ListView files;

    /**
     * The paths go in as the Copy_path string list and the flag as isMove. setup runs the activity
     * through its start-up before the list view is looked up.
     */
    private void open(boolean move, File... sources) throws Exception {
        ArrayList<String> paths = new ArrayList<String>();
        for (File f : sources) {
            paths.add(f.getPath());
        }
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FileOperationActivity.class)
                .putExtra("Copy_path", paths).putExtra("isMove", move);
        ActivityController<FileOperationActivity> c = Robolectric.buildActivity(FileOperationActivity.class, intent).setup();
        activity = c.get();
        files = (ListView) activity.findViewById(R.id.file_list);
        idle();
    }

    /**
     * Reads the names from the adapter's FileItem rows rather than from views, so it covers every
     * row the adapter holds.
     */
    private List<String> shown() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            names.add(((FileItem) files.getAdapter().getItem(i)).name);
        }
        return names;
    }

    /**
     * The name must be shown: otherwise indexOf gives -1 and the adapter is asked for row -1.
     */
    private void tap(String name) throws Exception {
        int pos = shown().indexOf(name);
        files.performItemClick(files.getAdapter().getView(pos, null, files), pos, pos);
        idle();
    }

    /**
     * The progress dialog is excluded, so the wait ends only on a later dialog that has an OK
     * button.
     */
    private void paste() throws Exception {
        activity.findViewById(R.id.past_button).performClick();
        waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().getButton(AlertDialog.BUTTON_POSITIVE) != null
                && !(latestDialog() instanceof android.app.ProgressDialog));
    }

    @Test
    public void copiesIntoAFolderMadeInThePicker() throws Exception {
        File a = write(new File(root, "src/a.txt"), "alpha");
        File b = write(new File(root, "src/b.txt"), "beta");
        new File(root, "dst").mkdirs();
        open(false, a, b);

        // Leaving the storage chooser for internal storage hides the chooser and lists root.
        activity.findViewById(R.id.internal_meminfo_layout).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.storage_selector_layout).getVisibility());
        // Only folders are offered as destinations.
        assertEquals(2, shown().size());
        assertTrue(shown().contains("dst") && shown().contains("src"));

        tap("dst");
        activity.findViewById(R.id.create_folder_button).performClick();
        // The create-folder dialog is the latest one shown; its name field is filled and then
        // confirmed.
        AlertDialog nameDialog = latestDialog();
        ((EditText) nameDialog.findViewById(R.id.confirm_dialog_input)).setText("made");
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The list is told of the new row at once and is shown, though the folder was empty.
        assertEquals(shown().size(), files.getCount());
        idle();
        assertTrue(files.isShown());
        assertTrue(new File(root, "dst/made").isDirectory());
        assertTrue(shown().contains("made"));

        tap("made");
        paste();
        // The copied contents must match, and the sources stay because isMove was false.
        assertEquals("alpha", read(new File(root, "dst/made/a.txt")));
        assertEquals("beta", read(new File(root, "dst/made/b.txt")));
        assertTrue(a.exists() && b.exists());

        // OK on the final report closes the picker.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moveRemovesTheSourcesAndCancelChangesNothing() throws Exception {
        File a = write(new File(root, "src/a.txt"), "alpha");
        File b = write(new File(root, "src/b.txt"), "beta");
        new File(root, "dst").mkdirs();
        open(true, a, b);
        // With isMove true, the action bar shows the move title.
        assertEquals(activity.getString(R.string.move_to_title), activity.getActionBar().getTitle().toString());
        activity.findViewById(R.id.internal_meminfo_layout).performClick();
        idle();
        tap("dst");
        paste();
        assertTrue(new File(root, "dst/a.txt").isFile() && new File(root, "dst/b.txt").isFile());
        assertFalse(a.exists() || b.exists());

        // A fresh copy picker is opened for c.txt. Cancelling after choosing dst must close it
        // without copying anything.
        File c = write(new File(root, "src/c.txt"), "gamma");
        open(false, c);
        activity.findViewById(R.id.internal_meminfo_layout).performClick();
        idle();
        tap("dst");
        activity.findViewById(R.id.cancel_button).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(c.exists());
        assertFalse(new File(root, "dst/c.txt").exists());
    }

    @Test
    public void backClimbsFoldersThenShowsTheChooserThenCloses() throws Exception {
        new File(root, "dst/inner").mkdirs();
        File a = write(new File(root, "a.txt"), "alpha");
        open(false, a);
        activity.findViewById(R.id.internal_meminfo_layout).performClick();
        idle();
        tap("dst");
        tap("inner");
        // Trace: the picker is at root, then dst, then inner. Back goes to dst, whose only entry
        // is inner, then to root, then to the storage chooser, and only the Back after that
        // finishes the activity.
        activity.onBackPressed();
        idle();
        assertEquals(1, shown().size());
        assertEquals("inner", shown().get(0));
        activity.onBackPressed();
        activity.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.storage_selector_layout).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keepsTheGrantedStorageFolder() throws Exception {
        open(false, write(new File(root, "a.txt"), "alpha"));
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/0000-0000%3A");
        // RESULT_OK with request code 42 carries the granted tree. It must be saved in the default
        // shared preferences and persisted as a permission.
        activity.onActivityResult(42, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree.toString(), PreferenceManager.getDefaultSharedPreferences(activity).getString("ExternalStorageURI", ""));
        assertEquals(tree, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }

    /** The old picker: paste waits for a folder, an unlistable folder shows empty, a failed move keeps its source. */
    @Test
    public void oldPickerListsAnUnreadableFolderAsEmptyAndKeepsAnUncopiedSource() throws Exception {
        // a is to be moved into gone, which is created as a folder so it appears as row 0 of root
        // in the old picker.
        File a = write(new File(root, "a.txt"), "alpha");
        File gone = new File(root, "gone");
        gone.mkdirs();
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(a.getPath());
        CopyCutPasteActivity old = Robolectric.buildActivity(CopyCutPasteActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CopyCutPasteActivity.class)
                .putExtra("Copy_path", paths).putExtra("isMove", true)).setup().get();
        // Paste before a folder is opened has nowhere to go and does nothing.
        old.findViewById(R.id.btn_paste).performClick();
        assertEquals(null, latestDialog());
        // internal opens root in the old picker's list, R.id.l.
        old.findViewById(R.id.internal).performClick();
        ListView list = (ListView) old.findViewById(R.id.l);
        assertEquals("gone", ((FileItem) list.getAdapter().getItem(0)).name);
        // gone is removed after it has been listed, so opening its row shows an empty list rather
        // than failing.
        gone.delete();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(0, list.getAdapter().getCount());

        // A file has taken the folder's name, so the copy into it fails.
        write(gone, "x");
        old.findViewById(R.id.btn_paste).performClick();
        // The picker finishes even though the copy failed, and a keeps its contents although
        // isMove was true.
        waitFor(old::isFinishing);
        assertEquals("alpha", read(a));
    }

    /**
     * Reads the whole file as UTF-8 text so it can be compared with what write stored.
     */
    static String read(File f) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
    }
}
