/*
 * Copies the bytes from a range's begin offset up to its end offset out of a file into an output
 * stream, in chunks, and broadcasts progress for the transfer id after each chunk.
 */
package com.kk.kkfilemanager.Category.Sender.transfer.Action.Send;

import com.kk.kkfilemanager.Category.Sender.transfer.ByteRange;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.SendStateChangedReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.TransferState;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class FileRangeWriter {

    public static void writeFileRange(String id, String path, ByteRange range,
                                      OutputStream output) throws IOException {
        RandomAccessFile reader = new RandomAccessFile(path, "r");
        reader.skipBytes(range.getBeginByte());
        // The range size is kept as a float so that progress is a float division. For a range of
        // 0..100000, the first 32768-byte chunk leaves 67232, so the progress is 1 - 0.67232 =
        // 0.32768.
        float size = range.getEndByte() - range.getBeginByte();
        int length = range.getEndByte() - range.getBeginByte();
        byte[] buffer = new byte[8192 * 4];
        // An empty range skips the loop, so no progress is broadcast at all.
        while (length > 0) {
            int read = reader.read(buffer, 0, Math.min(length, buffer.length));
            // End of file before the range is used up throws instead of sending a short body.
            if (read <= 0) {
                throw new IllegalStateException(
                        "File End Befor Content-Length Bytes Read");
            }
            output.write(buffer, 0, read);
            length -= read;
            // Finish is sent only with the last chunk. Every earlier chunk sends PercentChange.
            SendStateChangedReceiver.broadcastProgress(id, length == 0 ? TransferState.Finish : TransferState.PercentChange, 1 - (float) length / size);
            output.flush();
        }
        reader.close();
    }
}
