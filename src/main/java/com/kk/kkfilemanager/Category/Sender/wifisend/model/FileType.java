/*
 * Sorts files by extension into send categories and, separately, into document groups. Both
 * lookups ignore case and return null for a null or unknown extension.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.model;

import java.io.Serializable;
import java.util.Locale;

/**
 * Kind of a sent file. Its name is the receiver's subfolder under the transfer root and the
 * "Content-Type" header value, read back with valueOf.
 */
public enum FileType implements Serializable {

    file,

    app,

    image,

    video,

    audio;

    /**
     * Returns the kind of a file extension (without the dot), or null when it is none of app,
     * image, video or audio.
     */
    public static FileType fromExtension(String extension) {
        if (extension == null)
            return null;
        // Locale.US keeps lowercasing the same on every device, so "JPG" always becomes "jpg" and
        // matches.
        String ext = extension.toLowerCase(Locale.US);
        if (ext.equals("apk"))
            return app;
        // String.matches must match the whole string, so "jpg" matches but "jpgx" does not.
        if (ext.matches("jpg|jpeg|png|gif|bmp|webp"))
            return image;
        if (ext.matches("mp4|3gp|3gpp|avi|mkv|mov|wmv|flv|rmvb|rm|mpg|mpeg|m4v|webm|ts"))
            return video;
        if (ext.matches("mp3|wav|ogg|aac|flac|m4a|amr|wma|ape|mid|midi"))
            return audio;
        // fromExtension never returns file. Callers get null and choose the fallback themselves.
        return null;
    }

    /**
     * Returns "word", "excel" or "archive" for a document extension, or null for any other.
     */
    public static String getDocumentType(String extension) {
        if (extension == null)
            return null;
        String ext = extension.toLowerCase(Locale.US);
        // Text files and PDFs also count as "word". For example, "PDF" lowercases to "pdf" and
        // returns "word".
        if (ext.matches("doc|docx|wps|txt|rtf|pdf|ppt|pptx"))
            return "word";
        if (ext.matches("xls|xlsx|csv|et"))
            return "excel";
        if (ext.matches("zip|rar|7z|tar|gz|bz2|jar"))
            return "archive";
        return null;
    }
}
