// Stand-in for the FTP server app's logger: writes to android.util.Log
// under the given tag.
package org.swiftp;

import android.util.Log;

public class Logger {
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    /** Logs at the given android.util.Log level. */
    public void log(int level, String msg) {
        Log.println(level, tag, msg);
    }

    /** Logs at the given level; sysOnly keeps it out of any in-app log, so it goes to Log only. */
    public void log(int level, String msg, boolean sysOnly) {
        // Unlike the real logger, this stub ignores sysOnly and always writes only to Log.
        Log.println(level, tag, msg);
    }

    /** Logs a warning. */
    public void warn(String msg) {
        Log.w(tag, msg);
    }
}
