/*
 * Drives the Wi-Fi transfer screens end to end under Robolectric. Files in a temporary "air"
 * folder stand for announced hotspots, a temporary storage folder stands for the phone's storage,
 * and OtherPhone runs the far side's classes. setUp points the hotspot property and
 * TransferPaths.rootDir at fresh folders, so each test starts with no hotspots and an empty save
 * location. The receiving test has the other phone's SendThread push two files to loopback port
 * 8821. The sending test plants a receiver's hotspot file so ScanReceiverActivity can find, join
 * and send to the other phone's server. Progress is checked through the list rows' progress bars.
 */
package com.kk.kkfilemanager.sender;

import com.kk.kkfilemanager.host.HostHotspot;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kk.kkfilemanager.Category.Sender.transfer.ByteRange;
import com.kk.kkfilemanager.Category.Sender.transfer.TransferPaths;
import com.kk.kkfilemanager.Category.Sender.wifisend.Component.ReceiveActivity;
import com.kk.kkfilemanager.Category.Sender.wifisend.Component.ScanReceiverActivity;
import com.kk.kkfilemanager.Category.Sender.wifisend.Component.SendingActivity;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.FileEntry;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.SendStateChangedReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.FileType;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.TransferState;
import com.kk.kkfilemanager.Category.Sender.wifisend.util.FileEntryCodec;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.host.Device;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * J25 and J24 on the screens, with the Wi-Fi radio stood in by {@link HostHotspot} and the other
 * phone's transfer classes running beside them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostHotspot.class)
public class WifiTransferFlowTest {
    /**
     * JUnit makes a new temporary folder for each test and deletes it afterwards, so hotspots,
     * storage and source files never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Each file in this folder is one announced hotspot, named by a FileEntryCodec-encoded entry,
     * as both tests' checks on it show.
     */
    private File air;
    private File root;
    private Device device;
    /**
     * Source bytes are kept so the received copies can be compared byte for byte.
     */
    private byte[] picture;
    private byte[] text;

    @Before
    public void setUp() throws Exception {
        air = tmp.newFolder("air");
        // Set before any screen is launched, so the hotspot a screen raises lands in air, where
        // the tests look for it.
        System.setProperty("kkfm.hotspot.dir", air.getPath());
        root = tmp.newFolder("storage");
        picture = new byte[70000];
        // The fixed seed 3 gives the same 70000 bytes on every run, so a failure repeats.
        new Random(3).nextBytes(picture);
        text = "hello".getBytes("UTF-8");
        device = new Device(root);
        // Received files go under storage/KKFileManager, in one subfolder per file type, as the
        // receiving test's paths show.
        TransferPaths.rootDir = new File(root, "KKFileManager").getPath();
    }

    /**
     * Writes the bytes to out/<name> under the temporary root, creating out on first use.
     */
    private File source(String name, byte[] bytes) throws Exception {
        File f = new File(tmp.getRoot(), "out/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        return f;
    }

    /**
     * Settles in half-second steps, at most seconds*2 of them, and passes once the text has
     * appeared on any screen seen so far; for example, seconds 10 allows 20 steps.
     */
    private void settleUntil(String text, int seconds) {
        String screen = "";
        for (int i = 0; i < seconds * 2 && !screen.contains(text); i++) {
            device.settle(0.5);
            // Screens are appended, not replaced, so text shown only briefly still counts, and the
            // failure message lists every screen seen.
            screen += device.screen();
        }
        assertTrue(text + " not in\n" + screen, screen.contains(text));
    }

    @Test
    public void receiverRaisesItsHotspotThenListsAndSavesTheFiles() throws Exception {
        device.launch(ReceiveActivity.class, null);
        settleUntil("Ready. Waiting for the sender", 10);
        String[] hotspots = air.list();
        assertEquals(1, hotspots.length);
        // The single hotspot's decoded name must be this phone's model.
        assertEquals(Build.MODEL, FileEntryCodec.decode(hotspots[0]).getName());

        OtherPhone sender = new OtherPhone(getClass().getClassLoader());
        List<SendTask> tasks = new ArrayList<SendTask>();
        // A non-ASCII name with a space checks that names survive the transfer unchanged.
        tasks.add(task(source("Ä b.jpg", picture), FileType.image));
        tasks.add(task(source("c d.txt", text), FileType.file));
        // The other phone's class is reached only by name, so it is built by reflection with the
        // address, the port and the task list.
        Thread send = (Thread) sender.load("transfer.Action.Send.SendThread")
                .getConstructor(InetAddress.class, int.class, List.class)
                .newInstance(InetAddress.getLoopbackAddress(), 8821, tasks);
        send.start();
        // Waits at most 30 s; the checks below tell whether the send finished.
        send.join(30000);
        String saved = "Files saved to " + TransferPaths.rootDir;
        // The toast appears on the main looper, so the device is settled up to 20 half-second
        // steps until it is the latest toast.
        for (int i = 0; i < 20 && !saved.equals(ShadowToast.getTextOfLatestToast()); i++) device.settle(0.5);
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        String screen = device.screen();
        assertTrue(screen, screen.contains("Ä b.jpg") && screen.contains("c d.txt"));
        assertRowsComplete();
        assertArrayEquals(picture, Files.readAllBytes(new File(TransferPaths.rootDir, "image/Ä b.jpg").toPath()));
        assertArrayEquals(text, Files.readAllBytes(new File(TransferPaths.rootDir, "file/c d.txt").toPath()));

        // Leaving the screen takes the hotspot down.
        device.back();
        // Settling 1.5 s lets the screen's teardown remove the hotspot file before the folder is
        // checked.
        device.settle(1.5);
        assertEquals(0, air.list().length);
    }

    /**
     * Builds a task whose name is the full path and whose description is the plain name, with the
     * range ByteRange.fromFile gives for that path.
     */
    private static SendTask task(File file, FileType type) {
        SendTask task = new SendTask();
        task.setFileName(file.getPath());
        task.setFileDesc(file.getName());
        task.setTransfer(ByteRange.fromFile(file.getPath()));
        task.setFileType(type);
        return task;
    }

    @Test
    public void senderFindsTheReceiverByNameJoinsItAndSends() throws Exception {
        File received = tmp.newFolder("received");
        // The other phone's server saves into received on its own thread; the finally block stops
        // it even when an assertion fails.
        Thread server = new OtherPhone(getClass().getClassLoader()).receiveInto(received);
        try {
            // An empty file named by the encoded entry makes a receiver called JVM-Test visible to
            // the scan.
            new File(air, FileEntryCodec.encode(new FileEntry("JVM-Test", 0))).createNewFile();
            ArrayList<SendTask> tasks = new ArrayList<SendTask>();
            tasks.add(task(source("Ä b.jpg", picture), FileType.image));
            tasks.add(task(source("c d.txt", text), FileType.file));
            device.launch(ScanReceiverActivity.class, new Intent().putExtra("tranList", tasks));
            settleUntil("JVM-Test", 10);
            assertNull(device.click("JVM-Test"));
            device.settle(1);
            // The click must have handed over from the scan screen to SendingActivity.
            assertTrue(device.screen(), device.top() instanceof SendingActivity);
            String done = device.app().getString(R.string.done);
            // Sending is over when the action button reads R.string.done; this polls up to 20
            // half-second steps.
            for (int i = 0; i < 20 && !done.equals(actionText()); i++) device.settle(0.5);
            assertEquals(done, actionText());
            assertRowsComplete();
            assertArrayEquals(picture, Files.readAllBytes(new File(received, "image/Ä b.jpg").toPath()));
            assertArrayEquals(text, Files.readAllBytes(new File(received, "file/c d.txt").toPath()));
        } finally {
            OtherPhone.shutdown(server);
        }
    }

    @Test
    public void cancelWaitsForTheServiceAndProgressReachesARowOffScreen() throws Exception {
        ArrayList<SendTask> tasks = new ArrayList<SendTask>();
        for (int i = 0; i < 30; i++) tasks.add(task(source(i + ".txt", text), FileType.file));
        tapBeforeBindThenProgressTheLastRow(SendingActivity.class, tasks, R.id.button_action, R.id.list);
    }

    /**
     * A sending screen (current or old) with 30 rows: its send button tapped before the service is
     * bound does nothing; progress for the last row, off screen, reaches that row.
     */
    public static void tapBeforeBindThenProgressTheLastRow(Class<? extends android.app.Activity> cls,
            ArrayList<SendTask> tasks, int button, int listId) {
        ActivityController<? extends android.app.Activity> c = Robolectric.buildActivity(cls,
                new Intent().putExtra("tranList", tasks)).create();
        // The click comes after create but before start and resume; the test fails if it throws.
        c.get().findViewById(button).performClick();
        c.start().resume().visible();
        // A second of main-looper time lets the screen bind and lay out its list before progress
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Progress is a fraction: 0.5 for row 29's task, which the bar must show as 50.
        SendStateChangedReceiver.broadcastProgress(tasks.get(29).getId(), TransferState.PercentChange, 0.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = (ListView) c.get().findViewById(listId);
        // Row 29 must be the last laid out, so the last child below is that row's view.
        assertEquals(29, list.getLastVisiblePosition());
        assertEquals(50, ((ProgressBar) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.progress_bar)).getProgress());
    }

    /** Every row's progress bar is full. */
    private void assertRowsComplete() {
        // Reads whichever screen is on top, so both transfer tests can use it; each sends two
        // files, hence two rows.
        ListView list = (ListView) device.top().findViewById(R.id.list);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(100, ((ProgressBar) list.getChildAt(i).findViewById(R.id.progress_bar)).getProgress());
        }
    }

    /**
     * Polled by the sending test until it reads done.
     */
    private String actionText() {
        return ((TextView) device.top().findViewById(R.id.button_action)).getText().toString();
    }
}
