/*
 * Robolectric tests of the APK screen. Each test gets fresh external storage in a temporary folder
 * and two fake installed packages registered with the shadow package manager: Alpha with a
 * 5000-byte APK and Beta with a 100-byte one. The first test drives the installed-apps fragment
 * through listing, size sort, backup, uninstall and a package-added broadcast. The second puts APK
 * files under Download and checks each one's install state. Background work is waited on by
 * sleeping and then draining the main looper.
 */
package com.kk.kkfilemanager.apkclean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.kkfilemanager.Category.Cleaner.model.AppCleanItem;
import com.kk.kkfilemanager.Category.apk.AppApkActivity;
import com.kk.kkfilemanager.Category.apk.apkfiles.ApkFragment;
import com.kk.kkfilemanager.Category.apk.appinfo.AppFragment;
import com.kk.kkfilemanager.Category.apk.appinfo.PackageSizeObserver;
import com.kk.kkfilemanager.FileItem;
import com.kk.kkfilemanager.R;
import com.kk.stubs.media.MediaStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** J17: the installed apps with sizes, sorting, backup and uninstall; the APK files with their state. */
@RunWith(RobolectricTestRunner.class)
public class AppsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root, alphaApk, betaApk;

    /**
     * Writes size bytes counting 0, 1, 2 and wrapping after 255, so a copied file can be compared
     * byte for byte with its source.
     */
    static File file(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            byte[] bytes = new byte[size];
            for (int i = 0; i < size; i++) bytes[i] = (byte) i;
            out.write(bytes);
        }
        return f;
    }

    /**
     * Registers pkg as an installed package with the given label, its source and public source
     * both pointing at apk.
     */
    static void install(String pkg, String label, File apk) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        ai.sourceDir = apk.getPath();
        ai.publicSourceDir = apk.getPath();
        ai.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        // The phone's package manager answers the size call with the APK's size as the code.
        PackageStats stats = new PackageStats(pkg);
        stats.codeSize = apk.length();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(pi, stats);
    }

    @Before
    public void setUp() throws Exception {
        root = tmp.newFolder("storage");
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        File apps = tmp.newFolder("apps");
        alphaApk = file(apps, "alpha.apk", 5000);
        betaApk = file(apps, "beta.apk", 100);
        install("com.example.alpha", "Alpha", alphaApk);
        install("com.example.beta", "Beta", betaApk);
    }

    /**
     * Sleeps to give background threads time, then runs every task queued on the main looper.
     */
    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first attached fragment of the class, failing the test when there is none.
     */
    private static <T extends Fragment> T fragment(AppApkActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls);
    }

    private static List<String> labels(List<AppCleanItem> items) {
        List<String> labels = new ArrayList<>();
        for (AppCleanItem item : items) labels.add(item.getLabel());
        return labels;
    }

    @Test
    public void appsAreListedWithSizesSortedBackedUpAndUninstalled() throws Exception {
        AppApkActivity activity = Robolectric.buildActivity(AppApkActivity.class).setup().get();
        idle(0);
        AppFragment apps = fragment(activity, AppFragment.class);
        assertEquals(List.of("Alpha", "Beta"), labels(apps.getItems()));
        // Sizes equal the APK lengths set up: 5000 for Alpha and 100 for Beta.
        assertEquals(5000, apps.getItems().get(0).getSize());
        assertEquals(100, apps.getItems().get(1).getSize());

        // Where the platform refuses the size call (no stats), the sizes it gives otherwise count.
        AppCleanItem refused = new AppCleanItem("com.example.beta", "Beta", betaApk.getPath(), null, 0L);
        // The expected 100 is the beta.apk length from setUp.
        new PackageSizeObserver(apps, refused).onGetStatsCompleted(null, false);
        assertEquals(100, refused.getSize());

        // Sorting by size puts the 100-byte Beta before the 5000-byte Alpha.
        apps.onOptionsItemSelected(new RoboMenuItem(R.id.sort_size));
        assertEquals(List.of("Beta", "Alpha"), labels(apps.getItems()));
        ListView list = activity.findViewById(R.id.apps_list);
        // After the sort, position 1 is Alpha; its row must show the item's own size text.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(apps.getItems().get(1).getSizeText(), ((TextView) row.findViewById(R.id.item_size)).getText().toString());

        // Back up Alpha: check it, then the backup button.
        row.findViewById(R.id.vFrameLayout_checkbox).performClick();
        activity.findViewById(R.id.btn_clean_junk).performClick();
        File backup = new File(root, "Backup_apk/Alpha.apk");
        // Polls up to 100 times 50 ms, about five seconds, until the copy reaches Alpha's 5000
        // bytes.
        for (int i = 0; i < 100 && backup.length() < 5000; i++) idle(50);
        assertArrayEquals(Files.readAllBytes(alphaApk.toPath()), Files.readAllBytes(backup.toPath()));
        idle(200);

        // Uninstall Beta, chosen by a tap on its row: one delete request for its package.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        activity.findViewById(R.id.btn_uninstall).performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // The request names the package as a package: URI.
        assertEquals("package:com.example.beta", delete.getDataString());

        // A package added meanwhile shows after the system's broadcast.
        install("com.example.gamma", "Gamma", file(alphaApk.getParentFile(), "gamma.apk", 10));
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.gamma")));
        idle(0);
        // Gamma's 10-byte APK would come first by size, so this order shows the reload lists by
        // label.
        assertEquals(List.of("Alpha", "Beta", "Gamma"), labels(apps.getItems()));
    }

    @Test
    public void apkFilesAreListedWithTheirInstallState() throws Exception {
        // This app's own resource package stands for an APK of an installed app.
        Properties config = new Properties();
        // Robolectric's test config names the resource APK built for this app.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        File dl = new File(root, "Download");
        dl.mkdirs();
        Files.copy(new File(config.getProperty("android_resource_apk")).toPath(), new File(dl, "self.apk").toPath());
        // other.apk holds only counting bytes; it is expected to show install state 0.
        file(dl, "other.apk", 700);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);

        AppApkActivity activity = Robolectric.buildActivity(AppApkActivity.class).setup().get();
        ApkFragment apks = fragment(activity, ApkFragment.class);
        // Polls for up to about five seconds until both APK files are counted.
        for (int i = 0; i < 100 && apks.getCount() < 2; i++) idle(50);
        assertEquals(2, apks.getCount());
        for (FileItem item : apks.getItems()) {
            // The file name is the failure message, so a wrong state names its file.
            assertEquals(item.name, item.name.equals("self.apk") ? 1 : 0, item.installState);
        }
        // A reload leaves the shown list to the UI thread: a tap on a row meanwhile still finds it.
        apks.reload();
        // The sleep lets the reload's background work run without draining the main looper, so the
        // tap comes while its result is still queued; the test passes if the tap throws nothing.
        Thread.sleep(300);
        ((ListView) apks.findView(0)).performItemClick(null, 1, 1);
    }
}
