package com.kk.kkfilemanager.shell;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;
import com.kk.kkfilemanager.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The old versions' screens open when started by an explicit intent. */
@RunWith(RobolectricTestRunner.class)
public class OldVersionsTest extends ShellTestBase {
    private static final Class<?>[] OLD_ACTIVITIES = {
            com.kk.kkfilemanager.wifisend.FileChoseActivity.class,
            com.kk.kkfilemanager.wifisend.ScanReciverActivity.class,
            com.kk.kkfilemanager.wifisend.SendingActivity.class,
            com.kk.kkfilemanager.wifisend.ReciveActivity.class,
    };

    @Test
    @SuppressWarnings("unchecked")
    public void eachOldActivityOpensItsView() {
        Device device = new Device(root);
        for (Class<?> cls : OLD_ACTIVITIES) {
            // The sending screens' callers hand on the chosen files.
            Intent intent = new Intent().putExtra("tranList", new ArrayList<SendTask>());
            Activity activity = device.launch((Class<? extends Activity>) cls, intent);
            assertTrue(cls.getName(), cls.isInstance(activity) && !activity.isFinishing());
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            assertTrue(cls.getName(), content.getChildCount() > 0 && content.getChildAt(0).isShown());
        }
    }
}
