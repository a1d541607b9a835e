/*
 * Runs shell commands for file operations. One method changes a file's mode through a root shell;
 * the other reads one line of file details from ls. runChmodAsRoot starts "su", writes the quoted
 * chmod command and then "exit" to its standard input, and waits for it to end. listFileInfo
 * passes its arguments to ls as an array, so the path needs no quoting, and reads only the first
 * output line. Both destroy their process in finally.
 */
package com.kk.kkfilemanager.fileops;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;

public final class ShellUtils {

    /**
     * Returns true as soon as the su process has ended; chmod's exit status is not read. Returns
     * false only when starting, writing or waiting throws.
     */
    public static boolean runChmodAsRoot(String chmodValue, String chmodPath) {
        DataOutputStream os = null;

        Process process = null;
        try {
            // Quote the mode and the path so the shell treats each as one literal argument
            String quotedPath = shellQuote(chmodPath);
            String chmodCommand = "chmod " + shellQuote(chmodValue) + " " + quotedPath;
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(chmodCommand+"\n");
            // "exit" ends the root shell after chmod runs, so waitFor below can return.
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Wraps the value in single quotes and turns each embedded ' into '\'' (close the quote, add
     * an escaped quote, reopen). For example, it's becomes 'it'\''s'. String.valueOf turns null
     * into the text "null".
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    /**
     * Returns the first line ls prints, or "" when anything throws. readLine gives null if ls
     * printed nothing.
     */
    public static String listFileInfo(String path) {
        String fileInfo="";
        Process process = null;
        BufferedReader reader;
        try {
            // -d makes ls describe the directory entry itself rather than list its contents.
            if(new File(path).isDirectory()){
                process = Runtime.getRuntime().exec(new String[]{"ls", "-ld", path});
            }else {
                process = Runtime.getRuntime().exec(new String[]{"ls", "-l", path});
            }
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            fileInfo = reader.readLine();
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            fileInfo = "";
        } finally{
            try {
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileInfo;
    }
}
