/*
 * Tests the cloud storage screens against local servers. System properties point both servers at a
 * temporary account folder holding Docs with inner.txt, an empty Music folder, and note.txt. setUp
 * builds StorageActivity. Most tests add an account through the first row's chooser, then open its
 * file list, download a file into Downloads, or remove the account; one test works on the database
 * and content provider directly. Background work is awaited by polling the main looper with real
 * sleeps. tearDown clears the properties so they do not reach later tests in the same JVM.
 */
package com.kk.kkfilemanager.ftpcloud;

import com.kk.kkfilemanager.host.WifiHost;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.http.LocalDropboxServer;
import com.kk.kkfilemanager.Category.cloudstorage.Dropbox.FilesActivity;
import com.kk.kkfilemanager.Category.cloudstorage.OneDrive.OneDriveFileActivity;
import com.kk.kkfilemanager.Category.cloudstorage.CloudStorageItem;
import com.kk.kkfilemanager.Category.cloudstorage.Provider.StorageDbHelper;
import com.kk.kkfilemanager.Category.cloudstorage.Provider.StorageListProvider;
import com.kk.kkfilemanager.Category.cloudstorage.StorageActivity;
import com.kk.kkfilemanager.Category.cloudstorage.StorageListAdapter;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;
import com.onedrive.sdk.LocalOneDriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * J21: a Dropbox account from the local replacement server: its row, its files (a tapped one is
 * fetched into Downloads), its removal.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private File account;
    private ActivityController<StorageActivity> screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The account folder's name is what the account row shows as its title.
        account = tmp.newFolder("Alice");
        new File(account, "Docs").mkdir();
        new File(account, "Music").mkdir();
        Files.write(new File(account, "Docs/inner.txt").toPath(), "inner".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(account, "note.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // Both properties name the same folder, so either provider lists the same files.
        System.setProperty(LocalDropboxServer.FOLDER_PROPERTY, account.getPath());
        System.setProperty(LocalOneDriveServer.FOLDER_PROPERTY, account.getPath());
        WifiHost.connect(app);
        // setup runs the activity through create, start and resume. The controller is kept for
        // pause, resume and recreate.
        screen = Robolectric.buildActivity(StorageActivity.class).setup();
    }

    @After
    public void tearDown() {
        System.clearProperty(LocalDropboxServer.FOLDER_PROPERTY);
        System.clearProperty(LocalOneDriveServer.FOLDER_PROPERTY);
    }

    private ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /** Idles the main looper until the list shows the given number of rows (background tasks). */
    private void waitForRows(ListView list, int rows) throws InterruptedException {
        // Polls up to 100 rounds of idle plus a 50 ms sleep, at least 5 s in real time. The final
        // assertion fails if the count still differs.
        for (int i = 0; i < 100 && list.getAdapter().getCount() != rows; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows, list.getAdapter().getCount());
    }

    /** Taps a file row and waits for the download receiver's message; the fetched bytes. */
    private byte[] fetch(ListView entries, int row) throws Exception {
        // The expected toast names the public Downloads directory. The fetched file is read back
        // under the adapter item's name; for example, row 2 reads Downloads/note.txt.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String message = "File is Downloaded at " + downloads;
        shadowOf(entries).performItemClick(row);
        for (int i = 0; i < 100 && !message.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        return Files.readAllBytes(new File(downloads, (String) entries.getAdapter().getItem(row)).toPath());
    }

    /**
     * Row 0 opens the chooser, and its item 0 starts AuthActivity. The screen is paused while that
     * activity is built and resumed afterwards, as when leaving for sign-in and coming back. The
     * list then has two rows: row 0 and one account.
     */
    private void addDropbox() throws InterruptedException {
        ListView rows = list(screen.get(), android.R.id.list);
        shadowOf(rows).performItemClick(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent signIn = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), signIn.getComponent().getClassName());
        screen.pause();
        Robolectric.buildActivity(AuthActivity.class, signIn).setup();
        screen.resume();
        waitForRows(rows, 2);
    }

    /** A text of the first account row as drawn. */
    private static String rowText(ListView rows, int id) {
        // Position 1 is the first account row, after row 0.
        return ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(id)).getText().toString();
    }

    private int storedAccounts() {
        // Counts the records in the storage table that StorageDbHelper opens.
        SQLiteDatabase db = new StorageDbHelper(app).getReadableDatabase();
        Cursor c = db.rawQuery("select * from storage", null);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    @Test
    public void addedDropboxShowsAccountAndSpaceAndItsFiles() throws Exception {
        addDropbox();
        ListView rows = list(screen.get(), android.R.id.list);
        assertEquals("Alice", rowText(rows, R.id.title));
        // 10 bytes is the used space: "inner" and "hello" are 5 bytes each. The total is the total
        // space of the file system holding the account folder.
        assertEquals(FileUtil.formatFileSize(10) + "/" + FileUtil.formatFileSize(account.getTotalSpace()),
                rowText(rows, R.id.subtitle));
        assertEquals(1, storedAccounts());

        shadowOf(rows).performItemClick(1);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(FilesActivity.class.getName(), open.getComponent().getClassName());
        FilesActivity files = Robolectric.buildActivity(FilesActivity.class, open).setup().get();
        ListView entries = list(files, R.id.cloud_file_list);
        // Folders come first with a trailing slash, then files, giving three entries.
        waitForRows(entries, 3);
        ListAdapter adapter = entries.getAdapter();
        assertEquals("Docs/", adapter.getItem(0));
        assertEquals("Music/", adapter.getItem(1));
        assertEquals("note.txt", adapter.getItem(2));
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), fetch(entries, 2));

        // Tapping a folder starts another FilesActivity for that folder, which lists only
        // inner.txt.
        shadowOf(entries).performItemClick(0);
        Intent sub = shadowOf(app).getNextStartedActivity();
        FilesActivity docs = Robolectric.buildActivity(FilesActivity.class, sub).setup().get();
        ListView inner = list(docs, R.id.cloud_file_list);
        waitForRows(inner, 1);
        assertEquals("inner.txt", inner.getAdapter().getItem(0));
    }

    @Test
    public void longPressRemovesAccountRowTokenAndRecord() throws Exception {
        addDropbox();
        ListView rows = list(screen.get(), android.R.id.list);
        // Calls the long-click listener directly with a null view on the first account row.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getAdapter().getCount());
        // Removal clears the stored token in the "dropbox" preferences as well as the list row and
        // the database record.
        assertNull(app.getSharedPreferences("dropbox", Context.MODE_PRIVATE).getString("access-token", null));
        assertEquals(0, storedAccounts());
    }

    @Test
    public void addedOneDriveOpensItsFiles() throws Exception {
        ListView rows = list(screen.get(), android.R.id.list);
        shadowOf(rows).performItemClick(0);
        // Chooser item 1 adds the account without starting a sign-in activity; the list then has
        // two rows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitForRows(rows, 2);
        assertEquals("Your OneDrive", rowText(rows, R.id.title));

        shadowOf(rows).performItemClick(1);
        Intent open = null;
        // Opening this account starts its file activity only after background work, so the test
        // polls for the started intent.
        for (int i = 0; i < 100 && open == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            open = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull(open);
        OneDriveFileActivity files = Robolectric.buildActivity(OneDriveFileActivity.class, open).setup().get();
        ListView entries = list(files, R.id.cloud_file_list);
        waitForRows(entries, 3);
        assertEquals("Docs/", entries.getAdapter().getItem(0));
        assertEquals("note.txt", entries.getAdapter().getItem(2));
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), fetch(entries, 2));
    }

    @Test
    public void providerDropboxAddressReadsUpdatesAndDeletesOnlyDropboxRows() {
        SQLiteDatabase db = new StorageDbHelper(app).getWritableDatabase();
        // Writes two records straight into the table: one keyed for Dropbox and one for OneDrive.
        db.execSQL("insert into storage values('Dropboxdbid:1', 'Alice'), ('OneDrive1', 'Bob')");
        db.close();
        StorageListProvider provider = Robolectric.setupContentProvider(StorageListProvider.class);
        Uri dropbox = Uri.parse("content://com.kk.kkfilemanager.Category.cloudstorage.storagelistprovider/Dropbox");
        // The Dropbox path returns only the first record; column 1 holds its username.
        Cursor c = provider.query(dropbox, null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Alice", c.getString(1));
        c.close();
        ContentValues name = new ContentValues();
        name.put("username", "Carol");
        // The update changes the Dropbox record's username. The delete then matches that new name,
        // leaving only the OneDrive record.
        assertEquals(1, provider.update(dropbox, name, null, null));
        assertEquals(1, provider.delete(dropbox, "username=?", new String[]{"Carol"}));
        assertEquals(1, storedAccounts());
    }

    @Test
    public void recreatedScreenKeepsOneListAndRecycledRowShowsItsOwnItem() {
        screen.recreate();
        // After recreation the container holds one child, not a second list.
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.container)).getChildCount());
        ListView rows = list(screen.get(), android.R.id.list);
        StorageListAdapter adapter = new StorageListAdapter(app, Arrays.asList(
                new CloudStorageItem("One", "1 B", 2, "a"), new CloudStorageItem("Two", "2 B", 2, "b")));
        // The view for position 1 is passed back as the convert view for position 2. It must then
        // show the second item, "Two", and not keep the first item's title.
        View row = adapter.getView(2, adapter.getView(1, null, rows), rows);
        assertEquals("Two", ((TextView) row.findViewById(R.id.title)).getText().toString());
    }
}
