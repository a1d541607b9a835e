// Stand-in for the FTP server app's logger (obfuscated name kept): writes to android.util.Log
// under the given tag.
package org.swiftp;

import android.util.Log;

public class af {
    private final String tag;

    public af(String tag) {
        this.tag = tag;
    }

    /** Logs at the given android.util.Log level. */
    public void a(int level, String msg) {
        Log.println(level, tag, msg);
    }

    /** Logs at the given level; sysOnly keeps it out of any in-app log, so it goes to Log only. */
    public void a(int level, String msg, boolean sysOnly) {
        Log.println(level, tag, msg);
    }

    /** Logs a warning. */
    public void c(String msg) {
        Log.w(tag, msg);
    }
}
