/*
 * Drives the analysis screen end to end. Files of known sizes are written and the main screen is
 * built so its home page measures them. The intent from its analyze button is captured and used to
 * build the analysis screen. The test then reads the category size labels, the free-space label
 * and the ring's progress field, and checks that the clean button starts the cleaner.
 */
package com.kk.kkfilemanager.shell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.kk.kkfilemanager.AnalyzeActivity;
import com.kk.kkfilemanager.Category.Cleaner.CleanerActivity;
import com.kk.kkfilemanager.FileExplorerTabActivity;
import com.kk.kkfilemanager.KKFileManagerApplication;
import com.kk.kkfilemanager.R;
import com.kk.kkfilemanager.fileops.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** J3: the analysis screen shows the sizes the home page measured, per category and volume. */
@RunWith(RobolectricTestRunner.class)
public class AnalyzeTest extends ShellTestBase {

    /**
     * Casts to TextView, so every id passed here must name a text label in that activity's layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void analyzeShowsCategorySizesFromTheHomePage() throws Exception {
        // The two pictures add to 1000 + 1048 = 2048 bytes, shown as 2048 / 1024 = 2.0 KB; the
        // single 3000-byte song gives 3000 / 1024 ≈ 2.93, shown as 2.9 KB.
        write("DCIM/a.jpg", 1000);
        write("DCIM/b.jpg", 1048);
        write("Music/song.mp3", 3000);
        // 500 bytes is under a kilobyte, so it is shown in bytes; no video file is written, so the
        // video label reads 0 B.
        write("Documents/paper.pdf", 500);
        startMediaProvider();
        FileExplorerTabActivity main = Robolectric.buildActivity(FileExplorerTabActivity.class).setup().get();
        idle();
        // The analyze entry of a single volume opens the screen.
        main.findViewById(R.id.analyze_btn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AnalyzeActivity.class.getName(), intent.getComponent().getClassName());

        // Building from the captured intent gives the analysis screen whatever extras the home
        // screen put on it.
        AnalyzeActivity analyze = Robolectric.buildActivity(AnalyzeActivity.class, intent).setup().get();
        idle();
        assertEquals("2.0 KB", text(analyze, R.id.picture_size_label_em));
        assertEquals("2.9 KB", text(analyze, R.id.music_size_label_em));
        assertEquals("500 B", text(analyze, R.id.doc_size_label_em));
        assertEquals("0 B", text(analyze, R.id.video_size_label_em));
        // The expected text comes from internalSpace.modifiedTime as the application measured it,
        // formatted by FileUtil, so the check does not depend on a fixed disk size.
        assertEquals(FileUtil.formatFileSize(KKFileManagerApplication.internalSpace.modifiedTime),
                text(analyze, R.id.free_space_label_em));
        // The ring shows the free share, as the home card does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The main looper is first advanced two seconds so delayed work runs. The ring field must
        // then hold modifiedTime as a rounded percentage of createdTime; for example, 25 of 100
        // gives 25.
        assertEquals(Math.round(100F * KKFileManagerApplication.internalSpace.modifiedTime / KKFileManagerApplication.internalSpace.createdTime),
                (int) ReflectionHelpers.getField(analyze, "internalRingProgress"));

        analyze.findViewById(R.id.cleanBtn).performClick();
        assertEquals(CleanerActivity.class.getName(),
                shadowOf(analyze).getNextStartedActivity().getComponent().getClassName());
    }
}
