/*
 * Robolectric tests of the storage cleaner: JunkCollector's sorting of files into kinds, and the
 * cleaner screen's selection and cleaning. setUp builds fresh external storage with two big files
 * of 12 and 20 MB and one file for each junk kind (temp 100 bytes, thumbnail 400, APK 300, log
 * 200). It also adds a 50-byte notes file that fits no kind and must always survive. The screen
 * tests wait for the scan by polling for the list adapter, then click rows, headers and boxes and
 * check the files left and the static selectedSize. Installed apps with caches are faked through
 * the shadow package manager.
 */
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.kk.kkfilemanager.Category.Cleaner.CleanerActivity;
import com.kk.kkfilemanager.Category.Cleaner.CleanerExpandableAdapter;
import com.kk.kkfilemanager.Category.Cleaner.CleanerItem;
import com.kk.kkfilemanager.Category.Cleaner.model.CacheGroup;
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
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** J18: the cleaner's walk of the storage, and cleaning the checked items from its screen. */
@RunWith(RobolectricTestRunner.class)
public class CleanerTest {
    private static final long MB = 1024 * 1024;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root, big1, big2, temp, log, apk, thumb, notes;

    /**
     * setLength gives a file of exactly size bytes without writing them, so the 12 and 20 MB files
     * cost little to create.
     */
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
        // The directory walk and the root-file pass together must find every kind; the sizes below
        // add up to 100 + 400 + 300 + 200 = 1000 bytes.
        c.scanDirectory(root);
        c.scanRootFiles(root);
        assertEquals(Collections.singletonList(temp), c.tempFiles);
        assertEquals(Collections.singletonList(thumb), c.traceFiles);
        assertEquals(Collections.singletonList(apk), c.apkFiles);
        assertEquals(Collections.singletonList(log), c.logFiles);
        assertEquals(100 + 400 + 300 + 200, c.tempFilesSize + c.traceFilesSize + c.apkFilesSize + c.logFilesSize);
        // Only the two MB-sized files count as big; notes.txt at 50 bytes is in no list.
        assertEquals(2, c.bigFiles.size());
        assertTrue(c.bigFiles.containsAll(Arrays.asList(big1, big2)));

        // Everything in the temp folder is a temp file, once.
        File inTmp = file(new File(root, "tmp"), "data.bin", 10);
        // Scanning the folder twice still lists data.bin once, after the temp file found earlier.
        c.scanTempFiles(new File(root, "tmp"));
        c.scanTempFiles(new File(root, "tmp"));
        assertEquals(Arrays.asList(temp, inTmp), c.tempFiles);

        // clean(3) erases only the log list, as the asserts show: the log file goes, its list and
        // size drop to zero, and every other file stays.
        c.clean(3);
        assertFalse(log.exists());
        assertTrue(c.logFiles.isEmpty());
        assertEquals(0, c.logFilesSize);
        assertTrue(temp.exists() && apk.exists() && thumb.exists() && big1.exists() && notes.exists());

        // A cleared flag stops the walk.
        JunkCollector stopped = new JunkCollector(RuntimeEnvironment.getApplication());
        // Cleared before the walk starts, so nothing at all is collected.
        stopped.scanning = false;
        stopped.scanDirectory(root);
        assertTrue(stopped.bigFiles.isEmpty() && stopped.tempFiles.isEmpty());
    }

    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An installed app holding a cache of the given size on the storage. */
    private File cachedApp(int i, long size) throws Exception {
        PackageInfo info = new PackageInfo();
        info.applicationInfo = new ApplicationInfo();
        info.packageName = info.applicationInfo.packageName = "com.ex.app" + i;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The returned file sits in Android/data/com.ex.app<i>/cache, inside the installed
        // package's own folder.
        return file(new File(root, "Android/data/com.ex.app" + i + "/cache"), "c.bin", size);
    }

    private static ExpandableListAdapter results(ExpandableListView list) throws InterruptedException {
        // Polls up to 200 times 50 ms, about ten seconds; the list gets its adapter when the
        // scan's results are shown.
        for (int i = 0; i < 200 && list.getExpandableListAdapter() == null; i++) idle(50);
        assertNotNull("results shown after the scan", list.getExpandableListAdapter());
        return list.getExpandableListAdapter();
    }

    @Test
    public void screenCleansExactlyTheCheckedItems() throws Exception {
        // Two apps hold caches on the storage.
        File[] caches = {cachedApp(0, 1000), cachedApp(1, 1001)};
        ActivityController<CleanerActivity> controller = Robolectric.buildActivity(CleanerActivity.class).setup();
        CleanerActivity activity = controller.get();
        ExpandableListView list = activity.findViewById(R.id.cleaner_molecule_list);
        ExpandableListAdapter adapter = results(list);
        // Groups 0, 1 and 2 are the big files, the app caches and the junk, as the row counts here
        // show: 2 big files, 2 caches, 4 junk kinds.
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
        // Picking a big file opens a dialog that must be confirmed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirmButton).performClick();

        // This button starts cleaning; the loop waits up to about ten seconds for the toast that
        // ends it.
        activity.findViewById(R.id.btn_type_chooser).performClick();
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) idle(50);
        // big2 is the biggest file, so row 0 of group 0 was it; big1 stays unselected.
        assertFalse(big2.exists());
        assertFalse(temp.exists() || apk.exists() || thumb.exists());
        assertTrue(big1.exists() && log.exists() && notes.exists() && caches[0].exists() && caches[1].exists());
        // Freed is big2 plus the temp, APK and thumbnail files: 20 MB + 100 + 300 + 400 bytes; the
        // log and both caches were deselected.
        long freed = 20 * MB + 100 + 300 + 400;
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(FileSizeFormatter.formatSize(freed)));

        // Back returns the big files left; the day's and the total figures grow by the freed size.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // One big file, big1, remains, and the result intent reports that count.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("big_file_count", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        controller.pause();
        // Checked after pause; with no earlier figures stored, both today's and the total figure
        // equal this clean's freed bytes.
        SharedPreferences prefs = activity.getSharedPreferences("totalSize", Context.MODE_PRIVATE);
        assertEquals(freed, prefs.getLong("todayData", 0));
        assertEquals(freed, prefs.getLong("historyData", 0));
        assertNotNull(prefs.getString("lastDate", null));
        assertEquals(1, prefs.getInt("bigFileCount", 0));
        controller.stop().destroy();
    }

    /**
     * Draws a group header afresh, with no view to reuse, so each call reflects the current state.
     */
    private static View header(ExpandableListAdapter adapter, int group, ExpandableListView list) {
        return adapter.getGroupView(group, false, null, list);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void headersAndBoxesKeepTheSelectedTotal() throws Exception {
        cachedApp(0, 1000);
        ActivityController<CleanerActivity> controller = Robolectric.buildActivity(CleanerActivity.class).setup();
        CleanerActivity activity = controller.get();
        ExpandableListView list = activity.findViewById(R.id.cleaner_molecule_list);
        results(list);
        // Two app cache folders as groups 3 and 4, two rows each, under a fresh adapter.
        Field groupsField = CleanerActivity.class.getDeclaredField("groupData"), childrenField = CleanerActivity.class.getDeclaredField("childData");
        groupsField.setAccessible(true);
        childrenField.setAccessible(true);
        List<Map<String, Object>> groups = (List<Map<String, Object>>) groupsField.get(activity);
        List<List<Map<String, CleanerItem>>> children = (List<List<Map<String, CleanerItem>>>) childrenField.get(activity);
        // GroupInfo's first declared constructor is called with the activity first, then a title,
        // a size of 0 and null.
        Constructor<?> groupInfo = Class.forName("com.kk.kkfilemanager.Category.Cleaner.GroupInfo").getDeclaredConstructors()[0];
        groupInfo.setAccessible(true);
        File[] dirs = new File[4];
        for (int g = 3; g < 5; g++) {
            groups.add(Collections.singletonMap("group", groupInfo.newInstance(activity, "Cache " + g, 0L, null)));
            children.add(new ArrayList<>());
            for (int r = 0; r < 2; r++) {
                // Row r of group g gets 10 * (2g + r) bytes: 60 and 70 in group 3, 80 and 90 in
                // group 4; dirs keeps the four row folders in that order.
                dirs[(g - 3) * 2 + r] = file(new File(root, "cache" + g + "/r" + r), "f", 10 * (g * 2 + r)).getParentFile();
                CleanerItem item = new CleanerItem();
                item.setGroup(new CacheGroup("/cache" + g + "/r" + r, "r" + r, 10 * (g * 2 + r)));
                children.get(g).add(Collections.singletonMap("otherCache", item));
            }
        }
        long junk = 100 + 400 + 300 + 200;
        CleanerActivity.selectedSize = junk; // its rows stay checked; the new adapter adds the caches
        // The raw List cast passes the group maps to the adapter's constructor whatever its
        // declared element type.
        CleanerExpandableAdapter adapter = new CleanerExpandableAdapter(activity, (List) groups, children);
        Field adapterField = CleanerActivity.class.getDeclaredField("adapter");
        adapterField.setAccessible(true);
        // The activity's own adapter field is replaced too, so its cleaning works on the groups
        // added here.
        adapterField.set(activity, adapter);
        list.setAdapter(adapter);

        // The app cache and the junk start selected, once, however often their headers are drawn.
        for (int i = 0; i < 2; i++) {
            header(adapter, 1, list);
            header(adapter, 2, list);
            idle(0);
        }
        assertEquals(1000 + junk, CleanerActivity.selectedSize);
        // The caches' header deselects them; the temp row's box deselects it.
        header(adapter, 1, list).findViewById(R.id.clickArea).performClick();
        adapter.getChildView(2, 0, false, null, list).findViewById(R.id.checkBox).performClick();
        header(adapter, 2, list);
        assertFalse(((CheckBox) header(adapter, 1, list).findViewById(R.id.checkBox)).isChecked());
        // 1000 for the cache group and 100 for the temp row come off the starting total.
        assertEquals(junk - 100, CleanerActivity.selectedSize);
        // The big files' header selects them all (confirmed), then deselects them all.
        header(adapter, 0, list).findViewById(R.id.clickArea).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        // Selecting all big files adds 12 MB + 20 MB = 32 MB.
        assertEquals(junk - 100 + 32 * MB, CleanerActivity.selectedSize);
        header(adapter, 0, list).findViewById(R.id.clickArea).performClick();
        assertEquals(junk - 100, CleanerActivity.selectedSize);

        // Group 3: one row, then its header, selects both rows once; the header deselects them.
        adapter.getChildView(3, 0, false, null, list).performClick();
        header(adapter, 3, list).findViewById(R.id.clickArea).performClick();
        assertEquals(junk - 100 + 60 + 70, CleanerActivity.selectedSize);
        assertEquals(FileSizeFormatter.formatSize(130), ((TextView) header(adapter, 3, list).findViewById(R.id.sizeText)).getText().toString());
        header(adapter, 3, list).findViewById(R.id.clickArea).performClick();
        assertEquals(junk - 100, CleanerActivity.selectedSize);
        assertFalse(children.get(3).get(0).get("otherCache").isChecked() || children.get(3).get(1).get("otherCache").isChecked());

        // Cleaning group 4 whole deletes its folders and empties it; every group still draws.
        header(adapter, 4, list).findViewById(R.id.clickArea).performClick();
        activity.findViewById(R.id.btn_type_chooser).performClick();
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) idle(50);
        assertFalse(dirs[2].exists() || dirs[3].exists());
        assertTrue(dirs[0].exists() && dirs[1].exists());
        // Group 4 now has no rows, and drawing every header, the empty one included, must not
        // throw.
        assertEquals(0, adapter.getChildrenCount(4));
        for (int g = 0; g < 5; g++) header(adapter, g, list);
        controller.pause().stop().destroy();
    }
}
