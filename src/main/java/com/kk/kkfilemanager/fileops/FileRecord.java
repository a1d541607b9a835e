/*
 * Plain holder for one file's creation and modification times, size and display name.
 */
package com.kk.kkfilemanager.fileops;

public final class FileRecord {
    public FileRecord(){}
    public long createdTime;
    public long modifiedTime;
    public long fileSize;
    public String displayName;
}
