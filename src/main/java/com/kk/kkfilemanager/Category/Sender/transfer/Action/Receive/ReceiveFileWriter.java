/*
 * Writes one incoming file body from the socket stream into the target file at a byte offset. It
 * reads exactly the announced number of bytes in chunks of up to 32768 bytes and broadcasts
 * progress along the way. ReceiveServerThread calls it after parsing a file header, passing the
 * range begin as startPos and the content length as lengthLeft.
 */
package com.kk.kkfilemanager.Category.Sender.transfer.Action.Receive;

import com.kk.kkfilemanager.Category.Sender.transfer.error.TransferIOException;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.SendStateChangedReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.TransferState;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class ReceiveFileWriter {
    protected static void writeStream(String transId, String outPath, int startPos, int lengthLeft, BufferedInputStream inputStream) throws IOException {
        File outFile = new File(outPath);
        if (!outFile.exists())
            outFile.createNewFile();
        RandomAccessFile raf = new RandomAccessFile(outFile, "rw");
        try {
            // Drops what an earlier file of the same name left beyond the resume point.
            raf.setLength(startPos);
            // After setLength the file ends at startPos, and skipBytes moves the pointer there, so
            // the first write appends at the resume point.
            if (startPos != 0)
                raf.skipBytes(startPos);
            float percent = 0.0F;
            byte buffer[] = new byte[4096 << 3];
            float totalLength = (float) lengthLeft;
            do {
                if (lengthLeft <= 0)
                    break;
                int len_read = inputStream.read(buffer, 0, Math.min(lengthLeft, buffer.length));
                // A read returning -1 before lengthLeft reaches zero means the sender stopped
                // early; the exception lets the caller broadcast Error.
                if (len_read <= 0)
                    throw new TransferIOException((new StringBuilder("contentLength:")).append(lengthLeft).append("   len:").append(len_read).toString());
                lengthLeft -= len_read;
                raf.write(buffer, 0, len_read);
                float percent_curr = 1.0F - (float) lengthLeft / totalLength;
                // Example: with totalLength 10000, after 150 bytes percent_curr is 0.015, more
                // than 0.01 above 0, so it is broadcast. The next broadcast needs more than 0.025.
                if (percent_curr - percent > 0.01) {
                    SendStateChangedReceiver.broadcastProgress(transId, TransferState.PercentChange, percent_curr);
                    percent = percent_curr;
                }
            } while (true);
        } finally {
            raf.close();
        }
    }
}
