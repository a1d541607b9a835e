// Stand-in for the FTP server app's defaults: the folder the FTP server
// serves by default, the device's external storage.
package org.swiftp;

import android.os.Environment;

public class Defaults {
    /** Default root folder of the FTP server. */
    public static String chrootDir = Environment.getExternalStorageDirectory().getPath();
}
