package com.kk.kkfilemanager.apkclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.kk.kkfilemanager.Category.Cleaner.CleanerActivity;
import com.kk.kkfilemanager.Category.Cleaner.junk.JunkCollector;
import com.kk.kkfilemanager.Category.Cleaner.util.FileSizeFormatter;
import com.kk.kkfilemanager.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;

/** J18: the cleaner's walk of the storage, and cleaning the checked items from its screen. */
@RunWith(RobolectricTestRunner.class)
public class CleanerTest {
    private static final long MB = 1024 * 1024;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root, big1, big2, temp, log, apk, thumb, notes;

    static File file(File dir, String name, long size) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(size);
        }
        return f;
    }

    @Before
    public void setUp() throws Exception {
        root = tmp.newFolder("storage");
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        big1 = file(new File(root, "Movies"), "big1.mp4", 12 * MB);
        big2 = file(new File(root, "Download"), "big2.iso", 20 * MB);
        temp = file(new File(root, "Download"), "a.tmp", 100);
        log = file(root, "app.log", 200);
        apk = file(new File(root, "Download"), "x.apk", 300);
        thumb = file(new File(root, "DCIM/.thumbnails"), "t1.jpg", 400);
        notes = file(new File(root, "Documents"), "notes.txt", 50);
    }

    @Test
    public void collectorSortsMadeFilesAndCleansOneList() throws Exception {
        JunkCollector c = new JunkCollector(RuntimeEnvironment.getApplication());
        c.scanDirectory(root);
        c.scanRootFiles(root);
        assertEquals(Collections.singletonList(temp), c.tempFiles);
        assertEquals(Collections.singletonList(thumb), c.traceFiles);
        assertEquals(Collections.singletonList(apk), c.apkFiles);
        assertEquals(Collections.singletonList(log), c.logFiles);
        assertEquals(100 + 400 + 300 + 200, c.tempFilesSize + c.traceFilesSize + c.apkFilesSize + c.logFilesSize);
        assertEquals(2, c.bigFiles.size());
        assertTrue(c.bigFiles.containsAll(Arrays.asList(big1, big2)));

        // Everything in the temp folder is a temp file, once.
        File inTmp = file(new File(root, "tmp"), "data.bin", 10);
        c.scanTempFiles(new File(root, "tmp"));
        c.scanTempFiles(new File(root, "tmp"));
        assertEquals(Arrays.asList(temp, inTmp), c.tempFiles);

        c.clean(3);
        assertFalse(log.exists());
        assertTrue(c.logFiles.isEmpty());
        assertEquals(0, c.logFilesSize);
        assertTrue(temp.exists() && apk.exists() && thumb.exists() && big1.exists() && notes.exists());

        // A cleared flag stops the walk.
        JunkCollector stopped = new JunkCollector(RuntimeEnvironment.getApplication());
        stopped.scanning = false;
        stopped.scanDirectory(root);
        assertTrue(stopped.bigFiles.isEmpty() && stopped.tempFiles.isEmpty());
    }

    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenCleansExactlyTheCheckedItems() throws Exception {
        // Two apps hold caches on the storage.
        File[] caches = new File[2];
        for (int i = 0; i < 2; i++) {
            PackageInfo info = new PackageInfo();
            info.applicationInfo = new ApplicationInfo();
            info.packageName = info.applicationInfo.packageName = "com.ex.app" + i;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            caches[i] = file(new File(root, "Android/data/com.ex.app" + i + "/cache"), "c.bin", 1000 + i);
        }
        ActivityController<CleanerActivity> controller = Robolectric.buildActivity(CleanerActivity.class).setup();
        CleanerActivity activity = controller.get();
        ExpandableListView list = activity.findViewById(R.id.cleaner_molecule_list);
        for (int i = 0; i < 200 && list.getExpandableListAdapter() == null; i++) idle(50);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertNotNull("results shown after the scan", adapter);
        assertEquals(3, adapter.getGroupCount());
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals(4, adapter.getChildrenCount(2));

        // A tap on an app's row in the caches group deselects the whole group.
        assertEquals(2, adapter.getChildrenCount(1));
        adapter.getChildView(1, 0, false, null, list).performClick();
        // Keep the log: uncheck its row in the junk group (temp, traces, APKs, logs).
        adapter.getChildView(2, 3, false, null, list).performClick();
        // Select the biggest file (listed first), confirming the dialog.
        adapter.getChildView(0, 0, false, null, list).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirmButton).performClick();

        activity.findViewById(R.id.btn_type_chooser).performClick();
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) idle(50);
        assertFalse(big2.exists());
        assertFalse(temp.exists() || apk.exists() || thumb.exists());
        assertTrue(big1.exists() && log.exists() && notes.exists() && caches[0].exists() && caches[1].exists());
        long freed = 20 * MB + 100 + 300 + 400;
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(FileSizeFormatter.formatSize(freed)));

        // Back returns the big files left; the day's and the total figures grow by the freed size.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("big_file_count", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        controller.pause();
        SharedPreferences prefs = activity.getSharedPreferences("totalSize", Context.MODE_PRIVATE);
        assertEquals(freed, prefs.getLong("todayData", 0));
        assertEquals(freed, prefs.getLong("historyData", 0));
        assertNotNull(prefs.getString("lastDate", null));
        assertEquals(1, prefs.getInt("bigFileCount", 0));
        controller.stop().destroy();
    }
}
