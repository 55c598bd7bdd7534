/*
 * Carries UTF-8 text messages over one TCP socket, each framed as a 4-byte big-endian length
 * followed by that many bytes. The constructor starts a reader thread, which decodes frames and
 * hands them to the listener, and a writer thread, which drains the queue that send fills. Both
 * threads and close end in shutdown, which the running flag lets run only once, so onError fires a
 * single time: with the failing exception, or with null after close.
 */
package app.lan;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class LanConnection {

    // ---------- 回调接口 ----------
    public interface ConnectionListener {
        /**
         * Callbacks run on the reader thread or the writer thread, not on the caller's thread, and
         * onMessage can fire before the constructor returns.
         */
        void onMessage(String msg);

        void onError(Exception e);
    }

    // ---------- 内部成员 ----------
    private final Socket socket;
    private final DataInputStream input;
    private final DataOutputStream output;
    private final ConnectionListener listener;
    private final AtomicBoolean running = new AtomicBoolean(true);

    /**
     * Unbounded FIFO queue with one consumer, so messages go out in the order send accepted them.
     */
    private final BlockingQueue<String> sendQueue = new LinkedBlockingQueue<>();
    private Thread writeThread, readThread;

    // ---------- 构造 ----------
    public LanConnection(Socket socket, ConnectionListener listener) throws IOException {
        this.socket = socket;
        this.listener = listener;
        socket.setTcpNoDelay(true);
        socket.setKeepAlive(true);
        socket.setSoTimeout(30 * 1000); //30秒读超时, 超时后继续监听

        this.input = new DataInputStream(new BufferedInputStream(socket.getInputStream(), 32 * 1024));
        this.output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), 32 * 1024));

        startReadThread();
        startWriteThread();
    }

    // ---------- 优雅关闭 ----------
    private void shutdown(Exception e) {
        // getAndSet makes this idempotent: when the interrupted writer's exception calls back in,
        // the call returns here at once.
        if (!running.getAndSet(false)) return;
        // The interrupt unblocks sendQueue.take(), and closing the socket below makes the reader's
        // blocked read fail, which ends both loops.
        if (writeThread != null) writeThread.interrupt();
        try {
            output.close();
        } catch (Exception ignore) {
        }
        try {
            input.close();
        } catch (Exception ignore) {
        }
        try {
            socket.close();
        } catch (Exception ignore) {
        }
        if (listener != null) listener.onError(e);
        LanLog.warn("Socket closed: " + socket);
    }

    // ---------- 接收线程 ----------
    private void startReadThread() {
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                LanLog.debug("Read thread started from " + socket.getInetAddress());
                while (running.get()) {
                    try {
                        int len = input.readInt();          // 大端
                        // Zero, negative and over-32 MiB lengths are rejected before allocating; a
                        // header of 100 allocates 100 bytes, while 40000000 closes the connection.
                        if (len <= 0 || len > 32 * 1024 * 1024) {
                            throw new IOException("bad len " + len);
                        }
                        byte[] buf = new byte[len];
                        int off = 0;                        // 精确读满
                        // A single read may return fewer bytes than asked, so this loops until the
                        // frame is full; a timeout mid-frame keeps the bytes already read and
                        // resumes, unless the connection is closing.
                        while (off < len) {
                            try {
                                int n = input.read(buf, off, len - off);
                                if (n < 0) throw new EOFException();
                                off += n;
                            } catch (SocketTimeoutException te) {
                                if (!running.get()) throw te;
                            }
                        }
                        LanLog.debug("Recv " + len + " bytes");
                        String msg = new String(buf, Charset.forName("UTF-8"));
                        if (listener != null) listener.onMessage(msg);
                    } catch (SocketTimeoutException e) {
                        // Reached when readInt times out, or when a mid-frame timeout is rethrown
                        // during shutdown, in which case the loop condition then ends the thread.
                        LanLog.warn("[HEARTBEAT] read timeout (no incoming data within 30s), continue listening");
                    } catch (Exception e) {
                        LanLog.error("Read loop exit: " + e);
                        shutdown(e);
                        break;
                    }
                }
            }
        }, "lan-read");
        readThread.start();
    }

    // ---------- 发送线程 ----------
    private void startWriteThread() {
        writeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                LanLog.debug("Write thread started to " + socket.getInetAddress());
                try {
                    while (running.get()) {
                        String txt = sendQueue.take();
                        byte[] bs = txt.getBytes("UTF-8");
                        // The length is the UTF-8 byte count, not the character count, which is
                        // what the reader expects; the flush pushes each frame past the 32 KB
                        // buffer at once.
                        output.writeInt(bs.length);
                        output.write(bs);
                        output.flush();
                        LanLog.debug("Sent " + bs.length + " bytes");
                    }
                } catch (Exception e) {
                    LanLog.error("Write loop exit: " + e);
                    shutdown(e);
                }
            }
        }, "lan-write");
        writeThread.start();
    }

    // ---------- 统一出口 ----------
    public synchronized void close() {
        shutdown(null);
    }

    /* ---------- 对外发送API（线程安全） ---------- */
    public void send(String json) {
        // Messages offered after shutdown are dropped with a warning instead of being queued.
        if (running.get()) {
            sendQueue.offer(json);
        } else {
            LanLog.warn("enqueueSend ignored: socket closed");
        }
    }

}
