/*
 * Sets up a Robolectric fixture for the file browser. Before each test it creates a temporary
 * "storage" folder and makes it the external storage directory, the internal storage volume and
 * the primary folder preference, with hidden files off. Subclasses write their files and then call
 * startBrowser, which builds the tab activity, moves its pager to page 1 and keeps that page's
 * fragment, presenter and list. The helpers find rows by the name in the list's adapter and act on
 * them as a user would. Each action ends with idle, so work posted to the main looper runs before
 * the test reads the list or the files.
 */
package com.kk.kkfilemanager.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.android.internal.view.menu.MenuBuilder;
import com.kk.kkfilemanager.FileBrowserPresenter;
import com.kk.kkfilemanager.FileExplorerTabActivity;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.KKFileManagerApplication;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.SettingsHolder;
import com.kk.kkfilemanager.StorageVolume;
import com.kk.kkfilemanager.listing.FileListFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the main screen on a storage folder and drives its browser page. */
public abstract class BrowserTestBase {
    /**
     * The rule deletes the folder after each test, so every test starts from an empty storage
     * tree.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected File root;
    protected FileExplorerTabActivity activity;
    protected FileListFragment page;
    protected FileBrowserPresenter presenter;
    protected ListView list;

    @Before
    public void setUpStorage() throws Exception {
        root = tmp.newFolder("storage");
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // These application fields are static, so they are set again before each test. The
        // external volume is null, which leaves the temporary folder as the only volume this
        // fixture configures.
        KKFileManagerApplication.internalStorage = new StorageVolume(root.getPath(), false);
        KKFileManagerApplication.externalStorage = null;
        // commit writes synchronously, so the preference is in place before startBrowser builds
        // the activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_key_primary_folder", root.getPath()).commit();
        // The settings holder is a shared singleton, so the flag is reset here instead of carrying
        // over from an earlier test.
        SettingsHolder.getInstance().setShowHiddenFiles(false);
    }

    /**
     * Call this after writing the test's files, because the folder is listed when the page starts.
     * The idle lets the pager switch settle before the fragment at position 1 is read as the file
     * list.
     */
    protected void startBrowser() throws Exception {
        activity = Robolectric.buildActivity(FileExplorerTabActivity.class).setup().get();
        activity.getViewPager().setCurrentItem(1);
        idle();
        page = (FileListFragment) activity.getFragment(1);
        presenter = page.getPresenter();
        list = (ListView) page.findViewById(R.id.fileEntryList);
    }

    /**
     * Makes any missing parent folders, then writes the given number of zero bytes, replacing an
     * existing file. For example, write(new File(root, "src/one.txt"), 3) creates root/src and a
     * 3-byte one.txt.
     */
    protected static File write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        return file;
    }

    /**
     * Runs five rounds, each advancing the main looper by 50 ms and then sleeping 10 ms in real
     * time, about 250 ms of looper time in all. The real sleep lets background threads post their
     * results before the next round.
     */
    protected void idle() throws Exception {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Idles the main looper until the condition holds (background file work is real). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for at most 200 rounds, about 4 s of looper time. It never fails by itself when
        // the condition stays false; the caller's assertions report that. The final idle runs work
        // posted after the condition became true.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        idle();
    }

    /**
     * Reads the adapter, not the file system, so the names follow the list's current order and
     * content.
     */
    protected List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((FileItem) list.getAdapter().getItem(i)).name);
        }
        return names;
    }

    /**
     * Returns -1 when the name is not listed.
     */
    protected int position(String name) {
        return shownNames().indexOf(name);
    }

    protected void tap(String name) throws Exception {
        int pos = position(name);
        // The row view comes from the adapter with no convert view, so it does not depend on which
        // rows the list has laid out. The position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        idle();
    }

    /** Ticks the row's check frame, as a tap on the check box does. */
    protected void check(String name) throws Exception {
        int pos = position(name);
        View row = list.getAdapter().getView(pos, null, list);
        // The click goes to the row's check frame, not the row itself, so it ticks the item rather
        // than opening it.
        row.findViewById(R.id.checkboxframe).performClick();
        idle();
    }

    protected void longPress(String name) throws Exception {
        int pos = position(name);
        View row = list.getAdapter().getView(pos, null, list);
        // Calls the registered long-click listener directly with a freshly built row.
        list.getOnItemLongClickListener().onItemLongClick(list, row, pos, pos);
        idle();
    }

    /** Runs an entry of the selection action bar. */
    protected void action(int id) throws Exception {
        // Needs an active action mode, which a check or long press creates first; otherwise
        // getActionMode returns null here.
        activity.getActionMode().getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Runs an entry of the browser's options menu as the fragment builds it. */
    protected void menu(int id) throws Exception {
        // A fresh menu is filled by the fragment's own create and prepare calls, so items hidden
        // or disabled in prepare are in the same state as in the app. performIdentifierAction then
        // runs that item's handler.
        MenuBuilder menu = new MenuBuilder(activity);
        page.onCreateOptionsMenu(menu, activity.getMenuInflater());
        page.onPrepareOptionsMenu(menu);
        menu.performIdentifierAction(id, 0);
        idle();
    }

    protected static Dialog latestDialog() {
        // Robolectric tracks the most recently shown dialog.
        return ShadowDialog.getLatestDialog();
    }

    protected void clickPositive() throws Exception {
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
