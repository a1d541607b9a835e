package com.kk.kkfilemanager.sender;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * The other phone of a transfer inside one test: a second copy of the classes that keep a transfer's
 * statics (SenderState.socket, TransferPaths.rootDir) and use them; the rest (values, broadcasts)
 * is shared with this app, so both phones' broadcasts reach it.
 */
final class OtherPhone {
    static final String SENDER = "com.kk.kkfilemanager.Category.Sender.";
    final ClassLoader classes;

    OtherPhone(ClassLoader parent) throws Exception {
        String marker = SENDER.replace('.', '/') + "SenderState.class";
        List<URL> urls = new ArrayList<URL>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (new File(entry, marker).exists()) urls.add(new File(entry).toURI().toURL());
        }
        classes = new URLClassLoader(urls.toArray(new URL[0]), parent) {
            @Override
            protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!own(name)) return super.loadClass(name, resolve);
                Class<?> c = findLoadedClass(name);
                return c != null ? c : findClass(name);
            }
        };
    }

    private static boolean own(String name) {
        return name.equals(SENDER + "SenderState") || name.equals(SENDER + "transfer.TransferPaths")
                || name.startsWith(SENDER + "transfer.Action.");
    }

    Class<?> load(String senderClass) throws ClassNotFoundException {
        return classes.loadClass(SENDER + senderClass);
    }

    /** Starts this phone's receiving server, saving into folder. */
    Thread receiveInto(File folder) throws Exception {
        load("transfer.TransferPaths").getField("rootDir").set(null, folder.getPath());
        Thread server = (Thread) load("transfer.Action.Receive.ReceiveServerThread")
                .getConstructor(int.class).newInstance(8821);
        server.start();
        return server;
    }

    static void shutdown(Thread server) throws Exception {
        server.getClass().getMethod("shutdown").invoke(server);
    }
}
