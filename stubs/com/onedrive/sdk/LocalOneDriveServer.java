// Small working replacement of the OneDrive server: serves the folder named by the system
// property "kkfm.onedrive.folder" as the signed-in account's drive (its folders' entries and its
// files' bytes), to holders of the tokens it issued.
package com.onedrive.sdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class LocalOneDriveServer {
    public static final String FOLDER_PROPERTY = "kkfm.onedrive.folder";
    private static final LocalOneDriveServer instance = new LocalOneDriveServer();
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());

    public static LocalOneDriveServer get() {
        return instance;
    }

    private static File root() {
        String path = System.getProperty(FOLDER_PROPERTY);
        return path != null && new File(path).isDirectory() ? new File(path) : null;
    }

    /** A new token, or null when no drive folder is configured. */
    public String signIn() {
        if (root() == null) {
            return null;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return token;
    }

    public void signOut(String token) {
        tokens.remove(token);
    }

    public List<Item> list(String token, String path) throws IOException {
        File root = root();
        if (root == null || !tokens.contains(token)) {
            throw new IOException("401 Unauthorized");
        }
        File dir = new File(root, path == null ? "" : path);
        File[] children = dir.listFiles();
        if (children == null) {
            throw new IOException("404 Not found: " + path);
        }
        Arrays.sort(children);
        List<Item> items = new ArrayList<Item>();
        for (File child : children) {
            String childPath = child.getAbsolutePath().substring(root.getAbsolutePath().length());
            items.add(new Item(child.getName(), childPath, child.isDirectory(), child.length()));
        }
        return items;
    }

    public InputStream content(String token, String path) throws IOException {
        File root = root();
        if (root == null || !tokens.contains(token)) {
            throw new IOException("401 Unauthorized");
        }
        File file = new File(root, path);
        if (!file.isFile()) {
            throw new IOException("404 Not found: " + path);
        }
        return new FileInputStream(file);
    }
}
