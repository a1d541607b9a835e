/*
 * Parses the header block without reading ahead, which a buffered reader would do, so the caller
 * can go on reading the body from the same stream.
 */
package com.kk.kkfilemanager.Category.Sender.wifisend.util;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the request and header lines of a transfer connection byte by byte, so the file body that
 * follows stays unread in the stream.
 */
public final class HeaderReader {

    /**
     * One UTF-8 line without its LF or CRLF ending, "" for the blank line; EOFException when the
     * stream ends first.
     */
    public static String readLine(InputStream input) throws IOException {
        // Bytes are collected and decoded once at the end, so a multi-byte UTF-8 character is
        // never split.
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        // The LF is consumed but not stored.
        while ((b = input.read()) != '\n') {
            if (b == -1)
                throw new EOFException("Stream ended inside a header line");
            line.write(b);
        }
        byte[] bytes = line.toByteArray();
        int length = bytes.length;
        // Only one trailing CR is removed: "Host: x\r\n" gives "Host: x", while "a\r\r\n" gives
        // "a\r".
        if (length > 0 && bytes[length - 1] == '\r')
            length--;
        return new String(bytes, 0, length, "UTF-8");
    }
}
