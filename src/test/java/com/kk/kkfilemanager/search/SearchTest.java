package com.kk.kkfilemanager.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.kk.kkfilemanager.Category.Favorite.FavoriteDatabase;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** J10: keyword search under a path, the results' context actions and a result's folder. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends SearchAreaTestBase {
    private SearchFragmentActivity activity;

    private void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchFragmentActivity.class)
                .putExtra("searchPath", root.getPath());
        activity = Robolectric.buildActivity(SearchFragmentActivity.class, intent).setup().get();
        idle();
    }

    private void search(String keyword) throws Exception {
        ((EditText) activity.findViewById(R.id.search_search_input)).setText(keyword);
        activity.findViewById(R.id.search_search_button).performClick();
        waitFor(() -> activity.resultFragment.progressDialog == null);
    }

    private ListView results() {
        return (ListView) activity.resultFragment.getView().findViewById(R.id.res_file_listview);
    }

    private Set<String> shownPaths() {
        Set<String> out = new HashSet<String>();
        ListView list = results();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(activity.resultFragment.getItemAt(i).path);
        }
        return out;
    }

    private ContextMenuBuilder contextMenu(int pos) {
        ListView list = results();
        View row = list.getAdapter().getView(pos, null, list);
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(row, pos, pos);
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        menu.setCurrentMenuInfo(info);
        shadowOf(list).getOnCreateContextMenuListener().onCreateContextMenu(menu, list, info);
        return menu;
    }

    private int position(String path) {
        for (int i = 0; i < results().getAdapter().getCount(); i++) {
            if (activity.resultFragment.getItemAt(i).path.equals(path)) return i;
        }
        return -1;
    }

    @Test
    public void findsMatchesAtAllDepthsAndOnlyThose() throws Exception {
        File top = write(new File(root, "report-2024.txt"), "a");
        File deep = write(new File(root, "work/old/Annual report.doc"), "b");
        File folder = new File(root, "work/reports");
        folder.mkdirs();
        write(new File(root, "work/notes.txt"), "c");
        write(new File(root, "Report.txt"), "d");
        open();

        search("report");
        Set<String> expected = new HashSet<String>();
        expected.add(top.getPath());
        expected.add(deep.getPath());
        expected.add(folder.getPath());
        assertEquals(expected, shownPaths());
        assertEquals(View.GONE, activity.resultFragment.getView().findViewById(R.id.empty_result).getVisibility());

        // while a search runs, the list keeps what it shows: hits reach it on the UI thread
        ((EditText) activity.findViewById(R.id.search_search_input)).setText("notes");
        activity.findViewById(R.id.search_search_button).performClick();
        Thread.sleep(300);
        assertEquals(3, results().getAdapter().getCount());
        waitFor(() -> activity.resultFragment.progressDialog == null);
        assertEquals(1, results().getAdapter().getCount());

        search("nothing-like-this");
        assertEquals(0, results().getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.resultFragment.getView().findViewById(R.id.empty_result).getVisibility());

        // An empty keyword does not search: it only says so.
        search("   ");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(0, results().getAdapter().getCount());
    }

    @Test
    public void contextActionsWorkOnOneResult() throws Exception {
        File a = write(new File(root, "docs/plan-a.txt"), "a");
        File b = write(new File(root, "plan-b.txt"), "b");
        new FavoriteDatabase(RuntimeEnvironment.getApplication());
        open();
        search("plan");
        assertEquals(2, results().getAdapter().getCount());

        // copy path
        contextMenu(position(a.getPath())).performIdentifierAction(118, 0);
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(a.getPath(), cm.getText().toString());

        // add to favourites, then the menu offers removal, which removes it
        ContextMenuBuilder menu = contextMenu(position(b.getPath()));
        assertEquals(activity.getString(R.string.add_to_favorite), menu.findItem(101).getTitle().toString());
        menu.performIdentifierAction(101, 0);
        assertTrue(FavoriteDatabase.getInstance().containsLocation(b.getPath()));
        menu = contextMenu(position(b.getPath()));
        assertEquals(activity.getString(R.string.remove_from_favorite), menu.findItem(101).getTitle().toString());
        menu.performIdentifierAction(101, 0);
        assertFalse(FavoriteDatabase.getInstance().containsLocation(b.getPath()));

        // send: a share of that one file
        contextMenu(position(b.getPath())).performIdentifierAction(200, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertTrue(sent.getAction(), Intent.ACTION_SEND.equals(sent.getAction()) || Intent.ACTION_CHOOSER.equals(sent.getAction()));

        // properties
        contextMenu(position(b.getPath())).performIdentifierAction(203, 0);
        idle();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        // rename: the row follows the new name
        contextMenu(position(a.getPath())).performIdentifierAction(201, 0);
        ((EditText) latestDialog().findViewById(R.id.confirm_dialog_input)).setText("plan-c.txt");
        latestDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        File c = new File(root, "docs/plan-c.txt");
        assertTrue(c.isFile() && !a.exists());
        assertTrue(position(c.getPath()) >= 0);

        // delete, confirmed: the file and its row go
        contextMenu(position(b.getPath())).performIdentifierAction(202, 0);
        idle();
        latestDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !b.exists());
        assertFalse(b.exists());
        assertTrue(c.exists());
        assertEquals(1, results().getAdapter().getCount());
    }

    @Test
    public void copyAndMoveGoThroughTheBrowserPage() throws Exception {
        File a = write(new File(root, "docs/plan-a.txt"), "a");
        File b = write(new File(root, "docs/plan-b.txt"), "b");
        new File(root, "dst").mkdirs();
        open();
        search("plan");

        contextMenu(position(a.getPath())).performIdentifierAction(104, 0);
        idle();
        pasteInto("dst");
        waitFor(() -> new File(root, "dst/plan-a.txt").exists());
        assertTrue(new File(root, "dst/plan-a.txt").isFile());
        assertTrue(a.exists());

        activity.onBackPressed();
        idle();
        contextMenu(position(b.getPath())).performIdentifierAction(106, 0);
        idle();
        pasteInto("dst");
        waitFor(() -> !b.exists());
        assertTrue(new File(root, "dst/plan-b.txt").isFile());
        assertFalse(b.exists());
    }

    /** On page 1 (opened at the storage root), enters the folder and taps paste. */
    private void pasteInto(String folder) throws Exception {
        assertEquals(1, activity.getCurrentPage());
        SearchBrowserFragment page = (SearchBrowserFragment) activity.getFragment(1);
        assertEquals(root.getPath(), page.getCurrentDir());
        ListView list = (ListView) page.findViewById(R.id.fileEntryList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (folder.equals(((FileItem) list.getAdapter().getItem(i)).name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                break;
            }
        }
        idle();
        assertEquals(new File(root, folder).getPath(), page.getCurrentDir());
        page.findViewById(R.id.bottomBtnLeft).performClick();
        idle();
    }

    @Test
    public void aResultsFolderOpensOnPageOneAndBackReturns() throws Exception {
        File folder = new File(root, "music/albums");
        write(new File(folder, "song.mp3"), "s");
        open();
        search("albums");
        assertEquals(1, results().getAdapter().getCount());
        results().performItemClick(null, 0, 0);
        idle();
        assertEquals(1, activity.getCurrentPage());
        SearchBrowserFragment page = (SearchBrowserFragment) activity.getFragment(1);
        assertEquals(folder.getPath(), page.getCurrentDir());
        List<String> names = new ArrayList<String>();
        for (Object o : page.getItems()) names.add(((FileItem) o).name);
        assertEquals(1, names.size());
        assertEquals("song.mp3", names.get(0));
        assertFalse(page.getView().findViewById(R.id.file_manager_info1).isShown());
        assertEquals(View.GONE, page.getView().findViewById(R.id.file_manager_info1).getVisibility());

        // A delete asked for on this page and cancelled keeps the file and ends the selection.
        ListView list = (ListView) page.findViewById(R.id.fileEntryList);
        list.getAdapter().getView(0, null, list).findViewById(R.id.checkboxframe).performClick();
        activity.getActionMode().getMenu().performIdentifierAction(R.id.file_action_delete, 0);
        idle();
        latestDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(new File(folder, "song.mp3").exists());
        assertFalse(((FileItem) list.getAdapter().getItem(0)).selected);

        activity.onBackPressed();
        idle();
        assertEquals(0, activity.getCurrentPage());
        assertFalse(activity.isFinishing());
        // The results are still there to pick another one.
        assertEquals(1, results().getAdapter().getCount());

        // Home shows "/", which has no parent: back there leaves the search.
        results().performItemClick(null, 0, 0);
        idle();
        page.findViewById(R.id.home_button).performClick();
        idle();
        assertEquals("/", page.getCurrentDir());
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }
}
