package com.kk.kkfilemanager.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.kk.kkfilemanager.Category.Sender.wifisend.Component.ReceiveActivity;
import com.kk.kkfilemanager.Category.Sender.wifisend.Component.ScanReceiverActivity;
import com.kk.kkfilemanager.Category.Sender.wifisend.Component.WiFiSenderActivity;
import com.kk.kkfilemanager.Category.Sender.wifisend.Selector.SelectorActivity;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.FileType;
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** J22 sender home and J23 choosing what to send, from the sender tile's screen. */
@RunWith(RobolectricTestRunner.class)
public class SenderScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root;
    private Device device;

    @Before
    public void setUp() throws Exception {
        root = tmp.newFolder("storage");
        write("DCIM/a.jpg", 300);
        write("Music/s.mp3", 500);
        write("Movies/v.mp4", 700);
        write("Docs/d.txt", 11);
        write("Docs/e.pdf", 13);
        write("Download/x.zip", 17);
        device = new Device(root);
        KKFileManagerApplication.findStorageVolumes();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
    }

    private void write(String path, int size) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[size]);
    }

    private String confirmText() {
        return ((TextView) device.top().findViewById(R.id.picker_confirm)).getText().toString();
    }

    /** Swipes to a tab (the action-bar tab follows). */
    private void tab(int index) {
        ((ViewPager) device.top().findViewById(R.id.picker_pager)).setCurrentItem(index, false);
        device.settle(0);
    }

    private void click(String target) {
        String missing = device.click(target);
        assertNull(missing + "\n" + device.screen(), missing);
        device.settle(0);
    }

    @Test
    public void homeOpensSendReceiveAndShare() {
        Activity home = device.launch(WiFiSenderActivity.class, null);
        android.net.Uri tree = android.net.Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A");
        ((WiFiSenderActivity) home).onActivityResult(42, Activity.RESULT_OK, new android.content.Intent().setData(tree));
        assertEquals(tree, home.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        device.back();
        click("send_device");
        assertTrue(device.top() instanceof SelectorActivity);
        device.back();
        device.settle(0);
        click("receive_device");
        assertTrue(device.top() instanceof ReceiveActivity);
        device.back();
        device.settle(0);
        assertTrue(device.top() instanceof WiFiSenderActivity);
        click("share_app_view");
        String screen = device.screen();
        assertTrue(screen, screen.contains("android.intent.action.SEND"));
    }

    @Test
    public void selectorBackBeforeAStorageLeavesAndARecreatedSelectorSendsItsTabsChoice() {
        device.launch(WiFiSenderActivity.class, null);
        click("send_device");
        tab(0);
        device.back();
        device.settle(0);
        assertTrue(device.top() instanceof WiFiSenderActivity);

        click("send_device");
        tab(2);
        // A media row may have no path; the folder's images leave it out.
        ContentValues noPath = new ContentValues();
        noPath.putNull(MediaStore.Images.Media.DATA);
        device.app().getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, noPath, null, null);
        click("DCIM(1)");

        // A rotation makes the selector again with the tabs the fragment manager restored.
        device.top().recreate();
        device.settle(0);
        tab(1);
        click("File Manager");
        click("picker_confirm");
        @SuppressWarnings("unchecked")
        ArrayList<SendTask> tasks = (ArrayList<SendTask>) device.top().getIntent().getSerializableExtra("tranList");
        assertEquals(1, tasks.size());
        assertEquals(FileType.app, tasks.get(0).getFileType());
    }

    @Test
    public void threeItemsInTwoTabsAreCountedClearedAndSent() {
        device.launch(WiFiSenderActivity.class, null);
        click("send_device");
        Activity selector = device.top();
        assertEquals("Send (0)", confirmText());
        // Every tab lists its kind of file (the video grid shows sizes only).
        String[] shown = {null, "File Manager", "DCIM(1)", "700", "s.mp3", "d.txt", "x.zip"};
        for (int i = 1; i < shown.length; i++) {
            tab(i);
            String screen = device.screen();
            assertTrue(i + ": " + screen, screen.contains(shown[i]));
        }

        tab(0);
        click("home_button");
        click("Docs");
        assertFalse(device.screen().contains("Nothing to send here"));
        // Back goes up in the file tab while nothing is chosen.
        device.back();
        device.settle(0);
        assertEquals(root.getPath(), ((TextView) selector.findViewById(R.id.path_text)).getText().toString());
        click("Docs");
        click("d.txt");
        click("e.pdf");
        tab(4);
        click("s.mp3");
        assertEquals("Send (3)", confirmText());

        // Back clears a selection first.
        device.back();
        device.settle(0);
        assertEquals("Send (0)", confirmText());
        click("s.mp3");
        tab(0);
        click("home_button");
        click("Docs");
        click("d.txt");
        click("e.pdf");
        assertEquals("Send (3)", confirmText());

        click("picker_confirm");
        Activity scan = device.top();
        assertTrue(scan instanceof ScanReceiverActivity);
        @SuppressWarnings("unchecked")
        ArrayList<SendTask> tasks = (ArrayList<SendTask>) scan.getIntent().getSerializableExtra("tranList");
        Map<String, SendTask> byName = new HashMap<String, SendTask>();
        for (SendTask t : tasks) byName.put(t.getFileDesc(), t);
        assertEquals(3, tasks.size());
        assertEquals(FileType.audio, byName.get("s.mp3").getFileType());
        assertEquals(new File(root, "Docs/d.txt").getPath(), byName.get("d.txt").getFileName());
        assertEquals(13, byName.get("e.pdf").getTransfer().getEndByte());
    }
}
