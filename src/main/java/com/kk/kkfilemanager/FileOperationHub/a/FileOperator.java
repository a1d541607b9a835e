/*
 * Copies, moves, deletes, creates folders and renames, mostly through a document tree whose URI is
 * kept in default shared preferences under ExternalStorageURI. findDocumentFile maps a filesystem
 * path onto that tree and is shared by the copy, delete, folder and rename methods. During moves,
 * rootPath decides whether a source is removed through the tree or with java.io. Static helpers
 * wrap plain java.io streams and folders.
 */
package com.kk.kkfilemanager.FileOperationHub.a;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.provider.DocumentFile;
import android.widget.Toast;

import com.kk.kkfilemanager.Category.MediaScanner;
import com.kk.kkfilemanager.FileOperationHub.documents.DocumentFileUtils;
import com.kk.kkfilemanager.fileops.FileUtil;
import com.kk.kkfilemanager.fileops.MimeTypeHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class FileOperator {

    private static String mediaDeletedAction = "android.intent.action.MEDIA_FILE_DELETED_BROADCAST";

    /**
     * This prefix is tested with contains during moves. Sources holding it are deleted through the
     * document tree, and all others with File.delete.
     */
    private String rootPath;

    public FileOperator(String rootPath) {
        this.rootPath = rootPath;
    }

    /**
     * Copies each path into destPath, recursing into directories; with move set, each source is
     * removed after it is handled.
     */
    public final void copyAll(Context context, List<String> paths, String destPath,
                                boolean move) {
        // Each path is handled on its own; copyEntry returns nothing, so a failed entry does not
        // stop the rest.
        for (String filePath : paths) {

            copyEntry(context, filePath, destPath, move);
        }

    }

    private void copyEntry(Context context, String filePath, String destPath,
                             boolean move) {
        File source = new File(filePath);
        // The && short-circuits, so a copy is tried only for regular files. A file whose copy
        // fails falls to the isDirectory test, which is false, so nothing more happens to it.
        if (source.isFile() && DocumentFileUtils.copyFileToDocument(context, filePath,
                findDocumentFile(context, destPath))) {

            // This is the path the copied file should have inside destPath, and it is handed to
            // the media scanner.
            String scanPath = FileUtil.joinPath(destPath, source.getName());
            if (context != null && scanPath != null) {
                MediaScanner.scanFile(context, scanPath); // mediascan..
            }

            // When copied successfully and requested move, delete the source and remove it from MediaDB
            if (move) {
                // Because contains is used rather than startsWith, a source path holding rootPath
                // anywhere is deleted through the document tree.
                if (filePath.contains(rootPath)) {
                    DocumentFileUtils.deleteDocument(context,
                            findDocumentFile(context, filePath));
                } else {
                    source.delete();
                }

                List<String> mimeTypes = new ArrayList<>();
                mimeTypes.add("image/jpeg");
                mimeTypes.add("image/gif");
                mimeTypes.add("image/png");
                mimeTypes.add("image/bmp");
                // Only jpeg, gif, png and bmp sources, judged by the MIME type of their extension,
                // lose their MediaStore rows and trigger the broadcast. Other moved files are only
                // deleted.
                if (mimeTypes.contains(MimeTypeHelper.getMimeType(FileUtil.getFileExtension(filePath)))) {

                    //Remove from MediaDB.
                    context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.ImageColumns.DATA + "=?", new String[]{ filePath });

                    // Send broadcast to tell other apps to update image list
                    context.sendBroadcast(new Intent(mediaDeletedAction));
                }
            }
        } else if (source.isDirectory()) {
            // The matching folder is created in destPath first, so the recursive calls have a
            // document parent to copy into.
            createFolder(context, destPath, source.getName());
            String joinDest = FileUtil.joinPath(destPath, source.getName());
            // Children go into joinDest with the same move flag, so a move handles each child
            // before the folder itself is deleted below.
            for (File f : source.listFiles()) {

                copyEntry(context, f.getPath(), joinDest, move);
            }
            if (move) {
                if (filePath.contains(rootPath)) {
                    DocumentFileUtils.deleteDocument(context,
                            findDocumentFile(context, filePath));
                } else {
                    source.delete();
                }
            }
        }

    }

    /**
     * Deletion goes only through the document tree. If the path does not resolve, findDocumentFile
     * returns null and that null is passed on to deleteDocument.
     */
    public final void deleteFile(Context context, String selectedFilePath){
        DocumentFileUtils.deleteDocument(context, findDocumentFile(context, selectedFilePath));
    }

    /**
     * Paths are deleted in list order, with one tree lookup per path.
     */
    public final void deleteEach(Context context, ArrayList<String> selectedPathList) {

        for (int i=0; i< selectedPathList.size(); i++){
            String path = selectedPathList.get(i);

            deleteFile(context, path);
        }
    }

    public final void createFolder(Context context, String parentPath,
                                   String folderName) {
        DocumentFile doc = findDocumentFile(context, parentPath);
        DocumentFileUtils.createDirectory(context, doc, folderName);
    }

    public final void renameFile(Context context, String srcFilePath,
                                 String newTitle) {

        DocumentFile documentFile = findDocumentFile(context, srcFilePath);
        ContentResolver resolver = context.getContentResolver();

        // If the path cannot be resolved in the tree, nothing happens, not even a toast.
        if (documentFile != null) {
            // A null result means the rename failed and leads to the failure toast. The platform
            // now declares FileNotFoundException for a missing document: that is a failure too.
            Uri uri = null;
            try {
                uri = DocumentsContract.renameDocument(resolver,
                        documentFile.getUri(), newTitle);
            } catch (java.io.FileNotFoundException e) {
            }

            if (uri != null) {

                String.format("Document Uri : %s, Renamed Uri : %s",
                        documentFile.getUri().toString(), uri);

                if (context != null) { //Rescan Renamed File.
                    // The last path segment is replaced. For example, /a/b/old.txt renamed to
                    // new.txt gives /a/b/new.txt for the rescan.
                    String newFilePath = srcFilePath.substring(0, srcFilePath.lastIndexOf("/")) + "/" + newTitle;
                    MediaScanner.scanFile(context, newFilePath); // mediascan..
                }

                try {
                    // Blocks the calling thread for 300 ms before the success toast. An interrupt
                    // only prints its trace, and the toast still follows.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Toast.makeText(context, String.format("Renamed [%s]", newTitle), Toast.LENGTH_SHORT)
                        .show();
            } else {

                String msg = String.format("Failed to rename an item : %s",
                        documentFile.getUri().toString());


                Toast.makeText(context, "Failed to rename", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Stream and folder helpers the copy, delete and new-folder paths call for files on the
     * storages: plain java.io on this device.
     */
    public static void createDirectory(Context context, File dir) throws IOException {
        // mkdirs returns false for a folder that already exists, so the isDirectory check keeps
        // that case from being an error. Only a path that is still not a folder throws.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
    }

    /**
     * Returns false instead of throwing when the file cannot be deleted.
     */
    public static boolean deleteFile(Context context, File file) {
        return file.delete();
    }

    /**
     * The caller owns the returned stream and must close it.
     */
    public static InputStream openInputStream(Context context, File file, long length) throws IOException {
        return new FileInputStream(file);
    }

    /**
     * FileOutputStream creates the file or truncates an existing one; the caller must close the
     * stream.
     */
    public static OutputStream openOutputStream(String path, Context context) throws IOException {
        return new FileOutputStream(path);
    }

    /**
     * Starts at the tree root stored under ExternalStorageURI and walks the path segments from
     * index 3 with findFile. For /storage/sd/DCIM/a.jpg the split gives "", storage, sd, DCIM and
     * a.jpg, so DCIM and then a.jpg are looked up. A missing segment makes the result null.
     */
    private static DocumentFile findDocumentFile(Context context, String filePath) {
        SharedPreferences myPref = PreferenceManager.getDefaultSharedPreferences(context);
        DocumentFile current = DocumentFile.fromTreeUri(context, Uri.parse(
                myPref.getString("ExternalStorageURI", "")));
        String[] arr = filePath.split("/");

        for (int i = 3; i < arr.length; i++) {
            // Once a lookup fails, current stays null and later segments are skipped, so the
            // method returns null instead of calling findFile on a missing parent.
            if (current != null) {
                current = current.findFile(arr[i]);
            }
        }
        return current;
    }

}
