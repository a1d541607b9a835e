/*
 * Runs the receiving side of a transfer: it binds a server socket on port 8821, greets each sender
 * with READY, reads a one-line header and dispatches on its session word. A file session gets its
 * own worker thread, which reads the header block, resolves a target path under
 * TransferPaths.rootDir and streams the body through ReceiveFileWriter while the accept loop
 * continues. The latest accepted connection lives in the shared SenderState.socket, which shutdown
 * also closes; each worker keeps its own reference. Results and state are reported only through
 * broadcast helpers.
 */
package com.kk.kkfilemanager.Category.Sender.transfer.Action.Receive;

import android.text.TextUtils;

import com.kk.kkfilemanager.Category.Sender.SenderState;
import com.kk.kkfilemanager.Category.Sender.transfer.ByteRange;
import com.kk.kkfilemanager.Category.Sender.transfer.HeaderWriter;
import com.kk.kkfilemanager.Category.Sender.transfer.TransferPaths;
import com.kk.kkfilemanager.Category.Sender.transfer.error.HeaderFormatException;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.ReceivingPrepareStateChangReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.Receiver.SendStateChangedReceiver;
import com.kk.kkfilemanager.Category.Sender.wifisend.util.HeaderReader;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.FileType;
import com.kk.kkfilemanager.Category.Sender.wifisend.model.TransferState;
import com.kk.kkfilemanager.KKFileManagerApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.UUID;

public final class ReceiveServerThread extends Thread {
    // 端口固定为 8821，构造参数不参与
    int port = 8821;

    /**
     * Created in run; shutdown closes it from another thread, which makes a blocked accept throw.
     */
    private ServerSocket serverSocket;

    /**
     * Read only at the top of each loop pass, so setting it alone cannot interrupt an accept that
     * is already waiting.
     */
    private boolean stopped = false;

    public ReceiveServerThread(int port) {
    }

    public final void run() {
        try {
            stopped = false;
            // Makes broadcastComplete fire for the first accepted connection only, not once per
            // file.
            boolean firstSendTransSession = true;
            try {
                serverSocket = new ServerSocket(port);
            } catch (IOException ex) {
                // If binding fails, -1 is reported and the thread ends without entering the accept
                // loop.
                ReceivingPrepareStateChangReceiver.broadcastState(-1);
                ex.printStackTrace();
                if (serverSocket != null && !serverSocket.isClosed()) {
                    try {
                        serverSocket.close();
                    } catch (IOException ex2) {
                        ex2.printStackTrace();
                    }
                }
                return;
            }

            // State 1 is sent only after the bind succeeded.
            ReceivingPrepareStateChangReceiver.broadcastState(1);
            do {
                if (stopped) {
                    if (serverSocket != null && !serverSocket.isClosed()) {
                        try {
                            serverSocket.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    return;
                }
                // Overwrites the shared socket on every connection, so shutdown can only close the
                // most recent one.
                SenderState.socket = serverSocket.accept();
                if (firstSendTransSession) {
                    firstSendTransSession = false;
                    SendStateChangedReceiver.broadcastComplete();
                }

                BufferedInputStream bis;
                String infos[];
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(
                            SenderState.socket.getOutputStream());
                    // READY is written and flushed before any header byte is read from this
                    // connection.
                    String readyStr = "READY";
                    bos.write(readyStr.getBytes("UTF-8"));
                    bos.flush();
                    bis = new BufferedInputStream(
                            SenderState.socket.getInputStream());
                    String header = HeaderReader.readLine(bis);
                    infos = TextUtils.split(header, " ");
                    // Example: "WifiSend send-part x" splits into three tokens and passes;
                    // "WifiSend send" has two tokens and is rejected.
                    if (infos.length != 3 || !infos[0].equals("WifiSend"))
                        throw new HeaderFormatException(header);
                } catch (IOException | HeaderFormatException ex) {
                    // A sender that drops out or sends a bad first line loses only its own
                    // connection; the server goes on accepting.
                    ex.printStackTrace();
                    SenderState.socket.close();
                    continue;
                }

                String session = infos[1];
                if (session.equals("send") || session.equals("send-part")) {
                    // Copied to finals because the next accept replaces SenderState.socket; each
                    // worker closes exactly the connection it was given.
                    final Socket socket = SenderState.socket;
                    final BufferedInputStream input = bis;
                    Runnable receiveRun = new Runnable() {
                        public final void run() {
                            String transId = null;
                            try {
                                BufferedInputStream in = input;
                                HeaderWriter fDesc = new HeaderWriter();
                                // Header lines are fed to parseLine until a blank line, which ends
                                // the header block and starts the body.
                                do {
                                    String readLine = HeaderReader.readLine(in);
                                    if (readLine.length() != 0) {
                                        fDesc.parseLine(readLine);

                                    } else {
                                        // 正常结束
                                        String path = TransferPaths.rootDir
                                                + "/" + fDesc.getValue("Content-Type")
                                                + "/" + fDesc.getValue("File-Name");
                                        // Example: Content-Type image and File-Name a.jpg give
                                        // rootDir/image/a.jpg; a File-Name of ../../x resolves
                                        // outside rootDir and fails the check below.
                                        File localFile = new File(path);
                                        // 拒绝跳出接收目录的路径
                                        if (!localFile.getCanonicalPath().startsWith(
                                                new File(TransferPaths.rootDir).getCanonicalPath() + File.separator))
                                            throw new IOException("Invalid path: " + path);
                                        // Parent folders are created only when the file is absent;
                                        // a file being resumed already has them.
                                        if (!localFile.exists())
                                            localFile.getParentFile()
                                                    .mkdirs();
                                        // A fresh id per file ties this file's broadcasts together
                                        // across the progress and finish events.
                                        transId = UUID.randomUUID()
                                                .toString();
                                        // The range begin is used as the write offset, and the
                                        // content length as the count of bytes still to read.
                                        ByteRange range = fDesc.getRange();
                                        // FileType.valueOf throws IllegalArgumentException when
                                        // Content-Type names no constant; that is not an
                                        // IOException, so only the finally block runs.
                                        SendStateChangedReceiver
                                                .broadcastFile(
                                                        transId,
                                                        path,
                                                        fDesc.getValue("File-Desc"),
                                                        range,
                                                        FileType.valueOf(fDesc
                                                                .getValue("Content-Type")));

                                        ReceiveFileWriter.writeStream(
                                                transId, path,
                                                range.getBeginByte(),
                                                fDesc.getContentLength(), in);
                                        // Sent after writeStream returns, so 1.0 is always
                                        // reported even if the writer's last step stayed within
                                        // its 1% threshold.
                                        SendStateChangedReceiver
                                                .broadcastProgress(transId,
                                                        TransferState.Finish,
                                                        1.0F);

                                        // Returning still runs the finally block, which closes
                                        // this worker's socket.
                                        return;
                                    }
                                } while (true);

                            } catch (IOException ex) {
                                ex.printStackTrace();
                                // transId is still null here when the failure happens before the
                                // blank line ends the headers.
                                SendStateChangedReceiver.broadcastProgress(
                                        transId, TransferState.Error, 0.0F);
                                return;

                            } finally {
                                try {
                                    socket.close();
                                } catch (IOException ex2) {
                                    ex2.printStackTrace();
                                }
                            }

                        }

                    };
                    // One thread per file connection, so several files can be written at once
                    // while accept keeps running.
                    new Thread(receiveRun).start();
                }

                // After the 500 ms pause, AllFinish is reported and this connection is closed.
                if (session.equals("SendFinish")) {
                    Thread.sleep(500);
                    SendStateChangedReceiver.broadcastProgress(null,
                            TransferState.AllFinish, 1.0F);
                    try {
                        SenderState.socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            } while (true);
        } catch (Exception ex) {
            // Reached when accept throws, including after shutdown closes the server socket, and
            // when the sleep is interrupted; the message is shown and the thread ends.
            KKFileManagerApplication.showMessage(ex.getMessage());
            ex.printStackTrace();
            try {
                if (serverSocket != null && !serverSocket.isClosed())
                    serverSocket.close();
            } catch (IOException ex2) {
                ex2.printStackTrace();
            }
        } finally {
            // Closes the server socket on every exit path, so the port is freed for the next
            // ReceiveServerThread.
            try {
                if (serverSocket != null && !serverSocket.isClosed())
                    serverSocket.close();
            } catch (IOException ex3) {
                ex3.printStackTrace();
            }
        }
    }

    /**
     * Called from other threads; closing the server socket is what unblocks a waiting accept, and
     * stopped then prevents further passes.
     */
    public final void shutdown() {
        this.stopped = true;
        if (this.serverSocket != null && !this.serverSocket.isClosed()) {
            try {
                this.serverSocket.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // Only the last accepted connection is closed here; workers for earlier connections close
        // their own sockets when they finish.
        if (SenderState.socket != null && !SenderState.socket.isClosed()) {
            try {
                SenderState.socket.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
