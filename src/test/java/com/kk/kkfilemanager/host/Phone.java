/*
 * Runs Session through JUnit in this process, writes each failure's message and stack trace to the
 * real standard output, and then halts with 0 on success or 1 otherwise.
 */
package com.kk.kkfilemanager.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.PrintStream;

/** Main class of the start (./start): runs the {@link Session} under Robolectric. */
public class Phone {
    public static void main(String[] args) {
        // The answers go to file descriptor 1; the app's own printing goes to standard error.
        PrintStream out = new PrintStream(new java.io.FileOutputStream(java.io.FileDescriptor.out), true);
        // out was opened on descriptor 1 first, so redirecting System.out here keeps app output
        // from mixing with the answers.
        System.setOut(System.err);
        Result result = new JUnitCore().run(Session.class);
        for (Failure f : result.getFailures()) {
            out.println("failed: " + f.getMessage());
            f.getException().printStackTrace(out);
        }
        out.flush();
        // Ends at once: the build tool's exit hooks would print terminal codes after the answers.
        Runtime.getRuntime().halt(result.wasSuccessful() ? 0 : 1);
    }
}
