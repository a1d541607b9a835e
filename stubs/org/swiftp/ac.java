// Stand-in for the FTP server app's defaults (obfuscated name kept): the folder the FTP server
// serves by default, the device's external storage.
package org.swiftp;

import android.os.Environment;

public class ac {
    /** Default root folder of the FTP server. */
    public static String i = Environment.getExternalStorageDirectory().getPath();
}
