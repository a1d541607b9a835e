/*
 * Holds a begin and an end byte offset for resumable transfers, parsed from text or measured from
 * a file. The private setters keep 0 <= begin <= end: a negative begin becomes 0, a begin above
 * end raises end to it, and an end below begin is raised to begin.
 */
package com.kk.kkfilemanager.Category.Sender.transfer;

import java.io.File;
import java.io.Serializable;

/**
 * 断点续传字节范围
 */
public final class ByteRange implements Serializable {
    int beginByte;
    int endByte;

    public ByteRange() {
    }

    private ByteRange(int begin, int end) {
        setBeginByte(0);
        setEndByte(end);
    }

    public static ByteRange fromFile(String path) {
        return new ByteRange(0, (int) new File(path).length());
    }

    /**
     * Example: "100-" sets begin 100 and, through setBeginByte, end 100; "100-500" gives 100 and
     * 500; "abc" has no dash and throws IllegalArgumentException; a non-numeric part throws
     * NumberFormatException.
     */
    public ByteRange(String range) {
        int dashIndex = range.indexOf('-');
        if (dashIndex < 0)
            throw new IllegalArgumentException(range);
        String beginText = range.substring(0, dashIndex);
        String endText = range.substring(dashIndex + 1);
        setBeginByte(Integer.parseInt(beginText));
        if ((endText != null) && (endText.length() > 0))
            setEndByte(Integer.parseInt(endText));
    }

    public final int getBeginByte() {
        return this.beginByte;
    }

    private void setBeginByte(int beginBytes) {
        int n = beginBytes;
        if (n < 0)
            n = 0;
        this.beginByte = n;
        if (this.beginByte > this.endByte)
            this.endByte = n;
    }

    public final int getEndByte() {
        return this.endByte;
    }

    private void setEndByte(int endBytes) {
        if (endBytes < this.beginByte)
            this.endByte = this.beginByte;
        else
            this.endByte = endBytes;
    }

    public final boolean equals(Object other) {
        return ((other instanceof ByteRange)) && (((ByteRange) other).beginByte == this.beginByte) && (((ByteRange) other).endByte == this.endByte);
    }

    public final String toString() {
        return "Range{beginByte=" + this.beginByte + ", endByte=" + this.endByte + "}";
    }
}
