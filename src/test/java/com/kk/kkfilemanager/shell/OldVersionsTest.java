package com.kk.kkfilemanager.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.kk.kkfilemanager.CopyCutPaste.Presenter.CopyCutPasteActivity;
import com.kk.kkfilemanager.Favorite.FavoriteActivity;
import com.kk.kkfilemanager.apk.StartManagerActivity;
import com.kk.kkfilemanager.host.Device;
import com.kk.kkfilemanager.music.MusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The old versions' screens: each opens when started by an explicit intent and shows its view. */
@RunWith(RobolectricTestRunner.class)
public class OldVersionsTest extends ShellTestBase {
    private static final List<Class<? extends Activity>> OLD = Arrays.asList(
            CopyCutPasteActivity.class,
            FavoriteActivity.class,
            StartManagerActivity.class,
            MusicActivity.class);

    @Test
    public void eachOldActivityOpensByExplicitIntent() {
        Device device = new Device(root);
        for (Class<? extends Activity> cls : OLD) {
            Intent intent = new Intent(device.app(), cls);
            assertNotNull(cls.getName(), device.app().getPackageManager().resolveActivity(intent, 0));
            Activity screen = device.launch(cls, intent);
            assertEquals(cls, screen.getClass());
            ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
            assertTrue(cls.getName(), !screen.isFinishing() && content.getChildAt(0).isShown());
        }
    }
}
