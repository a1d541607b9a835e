/*
 * A single test starts the app and then serves commands until quit or end of input. A daemon
 * thread queues standard-input lines, while the test thread polls that queue every 50 ms, ticking
 * the device when idle so the main looper keeps running. Each command ends with exactly one answer
 * line, "ok" or an error, except quit, which answers "bye". screen and help print their text
 * before that line. Blank lines and lines starting with # get no answer.
 */
package com.kk.kkfilemanager.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * The start: runs the launcher activity on the storage folder named by -Dphone.storage and answers
 * the commands read from standard input (see {@link #HELP}). Run through {@link Phone}, not as a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostHotspot.class)
public class Session {
    /**
     * Printed at start, on help, and appended to unknown-command errors.
     */
    static final String HELP = "commands: screen | click T | longclick T | type T TEXT | menu ITEM | back | up"
            + " | wait [SECONDS] | shot FILE.png | wifi on|off | app PACKAGE LABEL APK_FILE | screenon HH:MM | quit   (T: an id name or a text on screen, T@N the N-th match)";

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        // The sandbox loads its own copy of Phone: the answers go straight to file descriptor 1.
        PrintStream out = new PrintStream(new java.io.FileOutputStream(java.io.FileDescriptor.out), true);
        File storage = new File(System.getProperty("phone.storage", System.getProperty("java.io.tmpdir") + "/phone"));
        Device device = new Device(storage);
        // Wi-Fi is connected before launch, so the activity starts out seeing a connected network.
        WifiHost.connect(device.app());
        device.launch((Class<? extends Activity>) Class.forName("com.kk.kkfilemanager.FileExplorerTabActivity"), null);
        out.println("started on " + storage + "; " + HELP);
        out.flush();
        // The phone keeps running between commands: lines are read on another thread while this
        // one runs the main looper.
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        final java.util.concurrent.BlockingQueue<String> lines = new java.util.concurrent.LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                String l;
                while ((l = in.readLine()) != null) lines.put(l);
            } catch (Exception ignored) {
            }
            // End of input or a read failure queues quit, so the loop returns instead of polling
            // forever.
            lines.add("quit");
        });
        // Daemon, so a reader blocked in readLine can't keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        String line;
        while (true) {
            line = lines.poll(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (line == null) {
                try {
                    // An idle tick's failure is printed as an unrequested error line, and the loop
                    // carries on.
                    device.tick();
                } catch (Throwable t) {
                    out.println("error: " + t);
                    t.printStackTrace(out);
                }
                continue;
            }
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            // Splits at the first space only, so arguments keep their spaces: "type name hello
            // world" gives cmd type and arg "name hello world", which type splits into "name" and
            // "hello world".
            String[] parts = line.split(" ", 2);
            String cmd = parts[0];
            String arg = parts.length > 1 ? parts[1].trim() : "";
            String error = null;
            try {
                // Pending work settles before every command except wait, so wait alone decides how
                // long time runs.
                if (!cmd.equals("wait")) device.settle(0);
                switch (cmd) {
                    case "screen": out.print(device.screen()); break;
                    case "click": error = device.click(arg); break;
                    case "longclick": error = device.longClick(arg); break;
                    case "type": {
                        String[] ta = arg.split(" ", 2);
                        error = device.type(ta[0], ta.length > 1 ? ta[1] : "");
                        break;
                    }
                    case "menu": error = device.menu(arg); break;
                    case "back": device.back(); break;
                    case "up": device.up(); break;
                    // Seconds parse as a double, so "wait 1.5" works; a non-number throws and is
                    // answered as an error.
                    case "wait": device.settle(arg.isEmpty() ? 0 : Double.parseDouble(arg)); break;
                    case "shot": device.shot(new File(arg)); break;
                    case "wifi":
                        // Any argument but "off", including "on" or none, connects.
                        if (arg.equals("off")) WifiHost.disconnect(device.app());
                        else WifiHost.connect(device.app());
                        break;
                    case "app": {
                        // Needs three space-separated parts; fewer throws an index exception that
                        // becomes the error answer.
                        String[] pa = arg.split(" ");
                        device.installApp(pa[0], pa[1], new File(pa[2]));
                        break;
                    }
                    case "screenon": {
                        // "screenon 7:30" calls screenOn(7, 30).
                        String[] hm = arg.split(":");
                        device.screenOn(Integer.parseInt(hm[0]), Integer.parseInt(hm[1]));
                        break;
                    }
                    // Returns without the closing settle or an "ok" line.
                    case "quit": out.println("bye"); out.flush(); return;
                    case "help": out.println(HELP); break;
                    default: error = "unknown command: " + cmd + "; " + HELP;
                }
                // Settling after the command lets the next screen show its effects; screen and
                // help change nothing, so they skip it.
                if (!cmd.equals("screen") && !cmd.equals("help")) device.settle(0);
            } catch (Throwable t) {
                // Any throwable becomes the answer line, after its stack trace.
                error = "error: " + t;
                t.printStackTrace(out);
            }
            out.println(error == null ? "ok" : error);
            out.flush();
        }
    }
}
