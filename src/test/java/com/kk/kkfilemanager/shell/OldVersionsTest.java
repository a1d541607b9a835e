/*
 * Opens each screen of the older versions and checks that it starts and shows a view. Several are
 * then driven by hand through Device, which is built on the storage folder, clicks by visible text
 * or view id name, and reads the screen as a text dump. The flows are sending progress on a long
 * list, the music screen's select, delete and copy steps, the apps page with one app whose size
 * stats are removed, and the cloud storage screen after recreation.
 */
package com.kk.kkfilemanager.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.kk.kkfilemanager.Category.Sender.transfer.ByteRange;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;
import com.kk.kkfilemanager.FileOperationHub.Presenter.FileOperationActivity;
import com.kk.kkfilemanager.CopyCutPaste.Presenter.CopyCutPasteActivity;
import com.kk.kkfilemanager.Favorite.FavoriteActivity;
import com.kk.kkfilemanager.apk.StartManagerActivity;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.cloudstorage.StorageActivity;
import com.kk.kkfilemanager.host.Device;
import com.kk.kkfilemanager.sender.WifiTransferFlowTest;
import com.kk.kkfilemanager.music.MusicActivity;
import com.kk.kkfilemanager.wifisend.FileChoseActivity;
import com.kk.kkfilemanager.wifisend.ReciveActivity;
import com.kk.kkfilemanager.wifisend.ScanReciverActivity;
import com.kk.kkfilemanager.wifisend.SendingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The old versions' screens: each opens when started by an explicit intent and shows its view. */
@RunWith(RobolectricTestRunner.class)
public class OldVersionsTest extends ShellTestBase {
    /**
     * Each of these must be declared so the package manager resolves an explicit intent to it.
     */
    private static final List<Class<? extends Activity>> OLD = Arrays.asList(
            CopyCutPasteActivity.class,
            FavoriteActivity.class,
            StartManagerActivity.class,
            MusicActivity.class,
            FileChoseActivity.class,
            ScanReciverActivity.class,
            SendingActivity.class,
            ReciveActivity.class);

    @Test
    public void eachOldActivityOpensByExplicitIntent() {
        // One Device serves every launch in the loop.
        Device device = new Device(root);
        for (Class<? extends Activity> cls : OLD) {
            // The sending screens' callers hand on the chosen files.
            Intent intent = new Intent(device.app(), cls).putExtra("tranList", new ArrayList<SendTask>());
            // resolveActivity returns null for a class not declared for this package; the message
            // names the class.
            assertNotNull(cls.getName(), device.app().getPackageManager().resolveActivity(intent, 0));
            Activity screen = device.launch(cls, intent);
            assertEquals(cls, screen.getClass());
            ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
            // The screen must not be finishing, and the first child of its content view must be
            // shown; this fails if it closed itself or set no view.
            assertTrue(cls.getName(), !screen.isFinishing() && content.getChildAt(0).isShown());
        }
    }

    @Test
    public void oldSendingWaitsForTheServiceAndProgressReachesARowOffScreen() {
        new Device(root);
        ArrayList<SendTask> tasks = new ArrayList<SendTask>();
        // Thirty tasks make the list long enough that its last row is off screen when progress
        // reaches it; each task gets a file name and a ByteRange for its row.
        for (int i = 0; i < 30; i++) {
            tasks.add(new SendTask());
            tasks.get(i).setFileName(i + ".txt");
            tasks.get(i).setTransfer(new ByteRange());
        }
        // The shared helper taps the action text before the service binds, then checks that
        // progress reaches the last list row.
        WifiTransferFlowTest.tapBeforeBindThenProgressTheLastRow(SendingActivity.class, tasks, R.id.text_action, R.id.listview);
    }

    @Test
    public void oldMusicSelectsByCheckMarkAndOldAppsPageListsInstalledApps() throws Exception {
        // Two songs of 10 and 20 bytes; which one the check mark picks is not fixed, so the
        // asserts below only require that one is gone.
        File a = write("Music/a.mp3", 10), b = write("Music/b.mp3", 20);
        Device device = new Device(root);
        device.launch(MusicActivity.class, new Intent(device.app(), MusicActivity.class));
        device.settle(0.5);
        // Tapping the check-mark view selects one song, and the screen then reads 1 selected.
        device.click("checked_btn_imageview");
        device.settle(0.5);
        assertTrue(device.screen(), device.screen().contains("1 selected"));
        device.menu("Delete");
        device.click("OK");
        device.settle(0.5);
        String screen = device.screen();
        // Exactly one of the two files exists afterwards, and the selection count is cleared.
        assertTrue(screen, a.exists() != b.exists() && !screen.contains("1 selected"));
        File kept = a.exists() ? a : b;
        // The list shows the kept song's name and not the deleted one's.
        assertTrue(screen, screen.contains(kept.getName()) && !screen.contains((a.exists() ? b : a).getName()));
        device.click("checked_btn_imageview");
        device.menu("Copy");
        device.settle(0.5);
        // Copy opens the file-operation screen with the kept song's path as the only entry in the
        // Copy_path list.
        assertEquals(FileOperationActivity.class, device.top().getClass());
        assertEquals(Arrays.asList(kept.getPath()), device.top().getIntent().getStringArrayListExtra("Copy_path"));
        // back on the list, it is read again: its last song gone meanwhile, it says it is empty
        assertTrue(kept.delete());
        device.back();
        device.settle(0.5);
        assertTrue(device.screen(), device.top() instanceof MusicActivity && device.screen().contains("\"No music\""));

        device.installApp("org.example.notes", "Notes", write("notes.apk", 300));
        // An app whose size query fails (the phone has no stats for it) doesn't keep the list from loading.
        device.installApp("org.example.unmeasured", "Unmeasured", write("unmeasured.apk", 5));
        // The shadow keeps package stats in a static map; removing this app's entry leaves its
        // size query nothing to find.
        Field stats = ShadowPackageManager.class.getDeclaredField("packageStatsMap");
        stats.setAccessible(true);
        ((Map<?, ?>) stats.get(null)).remove("org.example.unmeasured");
        device.launch(StartManagerActivity.class, new Intent(device.app(), StartManagerActivity.class));
        device.settle(1);
        device.click("Apps");
        // The 300-byte APK shows as 300B, and its row appears even though the other app is
        // unmeasured.
        assertTrue(device.screen(), device.screen().contains("\"Notes\" \"300B\""));
    }

    @Test
    public void oldCloudStorageRecreatedShowsOneList() {
        // recreate rebuilds the activity; the container must then hold one child, not a second
        // list added on top of the first.
        Activity screen = Robolectric.buildActivity(StorageActivity.class).setup().recreate().get();
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.container)).getChildCount());
    }
}
