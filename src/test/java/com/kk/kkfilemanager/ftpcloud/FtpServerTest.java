package com.kk.kkfilemanager.ftpcloud;

import com.kk.kkfilemanager.host.WifiHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.kk.kkfilemanager.Category.FTPService.FTPServerService;
import com.kk.kkfilemanager.Category.FTPService.FtpActivity;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** J20: the FTP screen starts a real FTP server over the storage folder and stops it. */
@RunWith(RobolectricTestRunner.class)
public class FtpServerTest {
    /**
     * Each test gets a fresh folder that is deleted afterwards, so uploads from one run never
     * appear in the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private File storage;
    private ActivityController<FtpActivity> screen;
    private ServiceController<FTPServerService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        storage = tmp.newFolder("storage");
        // Two files with known contents: the test expects both names in the root listing and
        // "alpha" back from a.txt.
        Files.write(new File(storage, "a.txt").toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(storage, "b.txt").toPath(), "beta".getBytes(StandardCharsets.UTF_8));
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Wi-Fi must be up before the screen is built: toggle asserts the button is enabled, and
        // the end of the test shows the button is disabled without Wi-Fi.
        WifiHost.connect(app);
        screen = Robolectric.buildActivity(FtpActivity.class).setup();
    }

    private void toggle() {
        View button = screen.get().findViewById(R.id.toggle_button);
        assertTrue(button.isEnabled());
        // The click only queues service intents on the shadow application; isRunning can change
        // only after routeServices has run them.
        button.performClick();
        routeServices();
    }

    /** Runs the service starts and stops the app asked for, as the phone does. */
    private void routeServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // the app's keep-alive service, started with the app, is not this one
            if (!FTPServerService.class.getName().equals(intent.getComponent().getClassName())) continue;
            // Each matching start builds a new controller and keeps it in the service field, so a
            // later stop destroys the most recently started server.
            service = Robolectric.buildService(FTPServerService.class, intent).create().startCommand(0, 1);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            // Every recorded stop destroys that one controller; the isRunning checks after a
            // toggle rely on the service's destroy ending the server.
            service.destroy();
        }
        // Runs work posted to the main thread, such as the screen updating its address text and
        // visibility.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; the whole body is
            // then decoded as UTF-8.
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void toggleStartsServerThatListsDownloadsUploadsThenStopsAndLosingWifiStopsIt() throws Exception {
        toggle();
        assertTrue(FTPServerService.isRunning());
        TextView address = (TextView) screen.get().findViewById(R.id.subtext);
        // The expected text is built from the same parts the screen uses: the host from WifiHost
        // and the port from the service.
        String url = "ftp://" + WifiHost.address().getHostAddress() + ":" + FTPServerService.getPort();
        assertEquals(url, address.getText().toString());
        assertEquals(View.VISIBLE, address.getVisibility());

        String listing = read(url + "/");
        assertTrue(listing, listing.contains("a.txt") && listing.contains("b.txt"));
        assertEquals("alpha", read(url + "/a.txt"));
        // Writing to the output stream of an ftp URL connection stores the written bytes as c.txt
        // on the server.
        try (OutputStream out = new URL(url + "/c.txt").openConnection().getOutputStream()) {
            out.write("gamma".getBytes(StandardCharsets.UTF_8));
        }
        // The server writes the upload after the stream closes, so the file is read only after a
        // short wait.
        Thread.sleep(300);
        assertEquals("gamma", new String(Files.readAllBytes(new File(storage, "c.txt").toPath()), StandardCharsets.UTF_8));

        toggle();
        assertFalse(FTPServerService.isRunning());
        assertEquals(View.INVISIBLE, address.getVisibility());
        // After the stop nothing listens on the port, so the read must fail with IOException.
        try {
            read(url + "/");
            fail("server still answers");
        } catch (IOException expected) {
        }

        // Losing Wi-Fi stops a running server and disables the toggle.
        toggle();
        assertTrue(FTPServerService.isRunning());
        // disconnect sends the connectivity change. Idling the looper delivers it, and
        // routeServices then runs the stop the app asked for.
        WifiHost.disconnect(app);
        shadowOf(Looper.getMainLooper()).idle();
        routeServices();
        assertFalse(FTPServerService.isRunning());
        assertFalse(screen.get().findViewById(R.id.toggle_button).isEnabled());
    }
}
