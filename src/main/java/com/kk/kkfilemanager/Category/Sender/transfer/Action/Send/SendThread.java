/*
 * A background thread that sends each SendTask over its own socket connection. For every task it
 * waits for a "READY" reply, then writes a request line with "send" or "send-part", the headers
 * from HeaderWriter, a blank line, and the file range through FileRangeWriter. After the loop it
 * opens one more connection to write a SendFinish message, then broadcasts AllFinish or Error. The
 * current socket lives in the static SenderState.socket, so that cancel on another thread can
 * close it. The aborted and failed flags link cancel and per-file errors to the final broadcast.
 */
package com.kk.kkfilemanager.Category.Sender.transfer.Action.Send;

import com.kk.kkfilemanager.Category.Sender.SenderState;
import com.kk.kkfilemanager.Category.Sender.transfer.ByteRange;
import com.kk.kkfilemanager.Category.Sender.transfer.HeaderWriter;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.SendStateChangedReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.entity.SendTask;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.TransferState;
import com.kk.kkfilemanager.KKFileManagerApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.util.List;

public final class SendThread extends Thread {
    private InetAddress host;
    private int port;
    private List<SendTask> files;
    /**
     * Checked before each file. cancel sets it.
     */
    private boolean aborted = false;
    private boolean failed = false;

    public SendThread(InetAddress host, int port, List<SendTask> files) {
        super();
        this.host = host;
        this.port = port;
        this.files = files;
    }

    @Override
    public final void run() {
        try {
            aborted = false;
            for (int i = 0; i < files.size(); i++) {
                if (aborted)
                    break;
                try {
                    SenderState.socket = new Socket();
                    SocketAddress remoteaddr = new InetSocketAddress(host, port);
                    // A 30-second connect timeout for each file's connection.
                    SenderState.socket.connect(remoteaddr, 30000);

                    SendTask sendTask = files.get(i);
                    BufferedOutputStream output = new BufferedOutputStream(
                            SenderState.socket.getOutputStream());
                    BufferedInputStream inputStream = new BufferedInputStream(
                            SenderState.socket.getInputStream());

                    // read 握手
                    byte[] buffer = new byte[512];
                    boolean isReady = true;
                    // A single read of up to 512 bytes must hold exactly "READY". A closed stream
                    // (-1) or any other text throws "Not Ready", which the catch below records as
                    // a failure.
                    int rLen = inputStream.read(buffer);
                    if (!(rLen == -1)) {
                        String response = new String(buffer, 0, rLen,
                                Charset.forName("UTF-8"));
                        if (!"READY".equals(response)) {
                            isReady = false;
                        }
                    } else {
                        isReady = false;
                    }
                    if (!isReady) {
                        throw new IOException("Not Ready");
                    }
                    ByteRange transfer = sendTask.getTransfer();
                    String sendType = null;
                    // A range starting at byte 0 is sent whole as "send". Any later start is a
                    // resumed "send-part".
                    if (transfer.getBeginByte() == 0) {
                        sendType = "send";
                    } else {
                        sendType = "send-part";
                    }
                    output.write(("WifiSend " + sendType + " v1.0\r\n")
                            .getBytes("ISO8859-1"));
                    new HeaderWriter(sendTask, transfer).writeTo(output);
                    // This blank line ends the header block before the raw file bytes.
                    output.write("\r\n".getBytes("ISO8859-1"));

                    // The task's file name is used as the path to open.
                    FileRangeWriter.writeFileRange(sendTask.getId(),
                            sendTask.getFileName(), transfer, output);
                    output.flush();
                    output.close();
                    inputStream.close();

                    SenderState.socket.close();
                } catch (IOException e) {
                    // An I/O failure skips only this file; the loop and the finish message go on,
                    // and the batch ends in Error rather than AllFinish.
                    failed = true;
                    // The IllegalStateException from FileRangeWriter is not caught here. It
                    // reaches the outer catch and ends the batch without the finish message.
                    e.printStackTrace();
                }

            }

            // 发送完毕发送
            SenderState.socket = new Socket(host, port);
            BufferedOutputStream output = new BufferedOutputStream(
                    SenderState.socket.getOutputStream());
            try {
                // The finish message has no headers, just the request line and an empty line.
                output.write("WifiSend SendFinish V1.0\r\n\r\n".getBytes("ISO8859-1"));
                output.flush();
                // After a cancel the screen takes AllFinish as the end of the batch.
                if (failed && !aborted)
                    SendStateChangedReceiver.broadcastProgress(null, TransferState.Error, 0);
                else
                    SendStateChangedReceiver.broadcastProgress(null, TransferState.AllFinish, 1);

            } catch (IOException e) {
                e.printStackTrace();
                // A failed finish write reports Error whatever happened to the files.
                SendStateChangedReceiver.broadcastProgress(null, TransferState.Error, 0);
            } finally {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            KKFileManagerApplication.showToast("Sorry,transfer failed,please tap the \"retry\"");
        }
    }

    /**
     * Closing the live socket makes a blocked read or write in run throw IOException. That marks
     * the file failed, and the loop stops at the next aborted check.
     */
    public final void cancel() {
        aborted = true;
        if (SenderState.socket != null && !SenderState.socket.isClosed()) {
            try {
                SenderState.socket.close();
            } catch (IOException e) {
            }
        }
    }
}
