// Stand-in for the FTP server app's globals (obfuscated name kept): the app context, the folder
// the server serves (its chroot) and the last error.
package org.swiftp;

import android.content.Context;

import java.io.File;

public class ae {
    private static Context context;
    private static File chrootDir;
    private static String lastError;

    /** Sets the last error text (null clears it). */
    public static void a(String error) {
        lastError = error;
    }

    /** Sets the folder the server serves. */
    public static void a(File dir) {
        chrootDir = dir;
    }

    /** The folder the server serves, or null when none was set. */
    public static File b() {
        return chrootDir;
    }

    public static Context c() {
        return context;
    }

    public static void a(Context ctx) {
        context = ctx;
    }
}
