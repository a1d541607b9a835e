package com.kk.kkfilemanager;

/**
 * One file or folder as the lists show it. The fields are named as fileops.FileUtil fills them;
 * the lists and selections set the rest.
 */
public class FileItem {
    public String path;
    public String name;
    public boolean isDirectory;
    public long size;
    /** Milliseconds since the epoch. */
    public long lastModified;
    public int childCount;
    public boolean canRead;
    public boolean canWrite;
    public boolean hidden;
    public boolean selected;
    /** MediaStore row id, where the item came from the media store. */
    public long id;
    /** First image of a folder, for folder lists. */
    public FileItem cover;
    public int installState;
    public boolean valid = true;
}
