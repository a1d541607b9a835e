/*
 * Builds and parses the header block that precedes each transferred file. The sending side
 * constructs it from a SendTask and a ByteRange, then calls writeTo. The receiving side uses the
 * empty constructor, passes each received line to parseLine, then reads the values, the range and
 * the length back.
 */
package com.kk.kkfilemanager.Category.Sender.transfer;

import com.kk.kkfilemanager.Category.Sender.transfer.error.HeaderFormatException;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.FileType;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The header lines of one sent file ("Name: value", UTF-8): Content-Type (the FileType name, the
 * receiver's subfolder), File-Name (bare name; an app's label and ".apk"), File-Desc (shown text),
 * Content-Length and Range ("begin-end"). The sender builds them from a task; the receiver fills
 * them line by line.
 */
public final class HeaderWriter {
    /**
     * Insertion order is kept, so writeTo emits headers in the order the constructor put them.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public HeaderWriter() {
    }

    public HeaderWriter(SendTask task, ByteRange range) {
        headers.put("Content-Type", task.getFileType() == null ? "file" : task.getFileType().name());
        // Every installed app's APK is named base.apk: an app goes under its label (File-Desc).
        headers.put("File-Name", task.getFileType() == FileType.app && task.getFileDesc() != null
                ? task.getFileDesc() + ".apk" : FileNames.getFileName(task.getFileName()));
        headers.put("File-Desc", task.getFileDesc());
        // The length is end minus begin: a range from 100 to 600 gives 500.
        headers.put("Content-Length", String.valueOf(range.getEndByte() - range.getBeginByte()));
        headers.put("Range", range.getBeginByte() + "-" + range.getEndByte());
    }

    /**
     * Writes one line per header; the blank line that ends them is the caller's.
     */
    public void writeTo(OutputStream output) throws IOException {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            text.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        output.write(text.toString().getBytes("UTF-8"));
    }

    public void parseLine(String line) {
        // Splits at the first colon, so a value may itself contain colons. A line with no colon,
        // or one starting with a colon, is rejected.
        int colon = line.indexOf(':');
        if (colon <= 0)
            throw new HeaderFormatException(line);
        // Name and value are trimmed. A repeated name keeps its first position but takes the later
        // value.
        headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
    }

    public String getValue(String name) {
        return headers.get(name);
    }

    public ByteRange getRange() {
        return new ByteRange(getValue("Range"));
    }

    public int getContentLength() {
        // Throws NumberFormatException when the header is absent or not a whole number within int
        // range.
        return Integer.parseInt(getValue("Content-Length"));
    }
}
