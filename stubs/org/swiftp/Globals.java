// Stand-in for the FTP server app's globals: the app context, the folder
// the server serves (its chroot) and the last error.
package org.swiftp;

import android.content.Context;

import java.io.File;

public class Globals {
    private static Context context;
    private static File chrootDir;
    private static String lastError;

    /** Sets the last error text (null clears it). */
    public static void setLastError(String error) {
        lastError = error;
    }

    /** Sets the folder the server serves. */
    public static void setChrootDir(File dir) {
        chrootDir = dir;
    }

    /** The folder the server serves, or null when none was set. */
    public static File getChrootDir() {
        return chrootDir;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }
}
