/*
 * Maps an extension to a MIME type in two steps. It first checks a fixed table built once in a
 * static block, then asks the platform's MimeTypeMap for anything the table lacks, so table
 * entries win over the platform's answer.
 */
package com.kk.kkfilemanager.fileops;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * MIME type of a file extension (without the dot): the common types from a table, others from the
 * platform's MimeTypeMap. Returns null for an unknown extension.
 */
public final class MimeTypeHelper {
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        // Flat pairs of extension then type, so the array length must stay even; keys are
        // lower-case because lookups lower-case the input first.
        String[] pairs = {
                "txt", "text/plain", "log", "text/plain", "xml", "text/xml", "htm", "text/html",
                "html", "text/html", "csv", "text/csv", "java", "text/plain", "c", "text/plain",
                "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "bmp", "image/bmp", "webp", "image/webp",
                "mp3", "audio/mpeg", "wav", "audio/x-wav", "ogg", "audio/ogg", "m4a", "audio/mp4",
                "aac", "audio/aac", "flac", "audio/flac", "amr", "audio/amr", "mid", "audio/midi",
                "mp4", "video/mp4", "3gp", "video/3gpp", "mkv", "video/x-matroska", "avi", "video/x-msvideo",
                "webm", "video/webm", "mov", "video/quicktime", "wmv", "video/x-ms-wmv",
                "pdf", "application/pdf", "doc", "application/msword",
                "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "xls", "application/vnd.ms-excel",
                "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "ppt", "application/vnd.ms-powerpoint",
                "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "zip", "application/zip", "rar", "application/x-rar-compressed", "7z", "application/x-7z-compressed",
                "gz", "application/gzip", "tar", "application/x-tar",
                "apk", "application/vnd.android.package-archive",
        };
        // Steps by two, putting pairs[i] as the key and pairs[i + 1] as the value; a repeated
        // extension would keep its last type.
        for (int i = 0; i < pairs.length; i += 2) {
            TYPES.put(pairs[i], pairs[i + 1]);
        }
    }

    private MimeTypeHelper() {
    }

    public static String getMimeType(String extension) {
        // null in, null out.
        if (extension == null) return null;
        // Locale.US keeps the lower-casing the same on every device locale, so "JPG" and "Jpg"
        // both become "jpg".
        String ext = extension.toLowerCase(Locale.US);
        String type = TYPES.get(ext);
        if (type == null) {
            // Reached only on a table miss.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return type;
    }
}
