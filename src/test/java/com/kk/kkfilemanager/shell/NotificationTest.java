/*
 * Checks the recent-files notice posted on screen-on. Device.setClock sets the local hour by
 * moving the default time zone, and screenOn sends the broadcast and counts all notifications
 * present. savedZone keeps the zone from before each test and restores it afterwards, so later
 * tests see the real clock.
 */
package com.kk.kkfilemanager.shell;

import com.kk.kkfilemanager.host.Device;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

/**
 * J12: the screen-on broadcast posts the recent-files notice between 19:00 and 21:00, once a day,
 * while the setting is on. The clock is set by moving the local time zone.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends ShellTestBase {
    private TimeZone savedZone;
    private Application app;

    @Before
    public void makeRecentFiles() throws Exception {
        savedZone = TimeZone.getDefault();
        app = RuntimeEnvironment.getApplication();
        write("DCIM/a.jpg", 100);
        write("Music/song.mp3", 200);
        startMediaProvider();
    }

    @After
    public void restoreClock() {
        TimeZone.setDefault(savedZone);
    }

    /**
     * Returns the total number of notifications present, not the number this call posted, so a
     * notice left from an earlier call still counts.
     */
    private int screenOn() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size();
    }

    @Test
    public void postsOnceADayInTheEvening() throws Exception {
        // 18:30 is before the 19:00 start, so nothing is posted; 20:00 is inside the window and
        // posts one.
        Device.setClock(18, 30);
        assertEquals(0, screenOn());
        Device.setClock(20, 0);
        assertEquals(1, screenOn());
        // Its tap opens the main screen at the recent files.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the content intent records the started activity on the application's shadow.
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("show_recent_files", open.getAction());
        assertEquals("com.kk.kkfilemanager.FileExplorerTabActivity", open.getComponent().getClassName());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After cancelAll the count starts from zero, so this 0 shows that a second screen-on on
        // the same day posts nothing new.
        assertEquals(0, screenOn());
    }

    @Test
    public void postsNothingWhenTheSettingIsOff() throws Exception {
        // Turns the setting off through the same key the app reads; at 20:00 a notice would
        // otherwise be posted.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_key_push_notification", false).commit();
        Device.setClock(20, 0);
        assertEquals(0, screenOn());
    }
}
