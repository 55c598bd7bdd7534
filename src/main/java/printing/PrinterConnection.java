/*
 * Wraps one TCP socket to a printer host and tracks its life in an AtomicInteger state shared
 * between threads, with a lock object used to wake waiters. In the code shown, a new link starts
 * at -2, moves to -1 while connecting and to 1 once connected, and ends at 2 when closed or at 3
 * when a connect fails; every value below 2 counts as open. connect opens the socket and its
 * streams. close and failed connects tear them down through resetState and notify the lock.
 * awaitReady, waitWhileBusy and waitReady let other threads block in rounds of at most 500 ms
 * until the state moves.
 */
package printing;

import android.os.SystemClock;
import android.util.Log;

import app.config.PrintConfig;
import app.log.AppServices;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicInteger;
import cn.valririo.www.util.StringUtil2;

public class PrinterConnection implements Closeable {
    private OutputStream outputStream;
    private InputStream inputStream;
    private Socket socket;
    /**
     * Every transition is a compareAndSet, so a move whose expected old value no longer holds is
     * skipped rather than forced.
     */
    private AtomicInteger state;
    private java.lang.Object lock;
    private long lastUseTime;
    private long lastFailTime;
    private long connectTime;

    private String address;
    private String host;
    private int port;

    private boolean marked;

    /**
     * Used only by create(); the instance starts at state 2, already closed, with host and port
     * unset.
     */
    private PrinterConnection() {
        this.lock = new java.lang.Object();
        this.lastUseTime = 0L;
        this.lastFailTime = 0L;
        this.connectTime = 0L;
        this.marked = false;
        this.state = new AtomicInteger(2);
    }

    /**
     * Streams and socket are always closed and nulled, but the state moves only from open (below
     * 2) to closed (2 or more). For example, close after a failed connect keeps state 3, because 3
     * is not below 2.
     */
    private void resetState(int newState) {
        StringUtil2.closeQuietly(this.inputStream);
        this.inputStream = null;
        StringUtil2.closeQuietly(this.outputStream);
        this.outputStream = null;
        StringUtil2.closeQuietly(this.socket);
        this.socket = null;
        int oldState = this.state.get();
        if (oldState < 2 && newState >= 2) {
            this.state.compareAndSet(oldState, newState);
        }

    }

    /**
     * With writeChunkKb 4 and 10000 bytes this writes 4096, 4096 and then 1808 bytes; an empty
     * array writes nothing.
     */
    public static void writeChunked(OutputStream outputStream, byte[] bytes) throws IOException {
        int chunkSize = PrintConfig.writeChunkKb * 1024;

        for (int written = 0; written < bytes.length; written += chunkSize) {
            int toWrite = Math.min(chunkSize, bytes.length - written);
            outputStream.write(bytes, written, toWrite);
        }

    }

    public boolean connect() {
        boolean isSuccess = false;
        try {
            // Marks a new link as connecting. From any other state, this swap and the later swap
            // to 1 leave the state unchanged.
            this.state.compareAndSet(-2, -1);
            this.socket = new Socket();
            InetSocketAddress socketAddress = new InetSocketAddress(this.host, 9100);
            this.socket.connect(socketAddress, 15000);
            this.socket.setSendBufferSize(512);
            // Linger makes close block up to 10 s to send pending data, and TCP_NODELAY sends
            // small writes at once.
            this.socket.setSoLinger(true, 10);
            this.socket.setTcpNoDelay(true);
            this.socket.setKeepAlive(true);
            this.outputStream = this.socket.getOutputStream();
            this.inputStream = this.socket.getInputStream();
            isSuccess = true;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            if (PrintConfig.debugLogEnabled) {
                AppServices.logger.warn("打印失败：连接[" + this.host + "]异常: " + Log.getStackTraceString(e));
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (PrintConfig.debugLogEnabled) {
                AppServices.logger.warn("打印失败：连接[" + this.host + "]异常: " + Log.getStackTraceString(e));
            }
        } finally {
            // On success, lastUseTime and connectTime share one timestamp. On failure,
            // resetState(3), lastFailTime and the wake-up let waiting threads see the failed
            // state.
            if (isSuccess) {
                this.state.compareAndSet(-1, 1);
                this.lastUseTime = this.connectTime = System.currentTimeMillis();
            } else {
                this.resetState(3);
                this.lastFailTime = System.currentTimeMillis();
                this.notifyWaiters();
            }

        }

        return isSuccess;
    }

    @Override
    public void close() {
        try {
            this.resetState(2);
        } finally {
            // Sits in finally so waiting threads are woken even if teardown throws.
            this.notifyWaiters();
        }

    }

    void notifyWaiters() {
        synchronized (this.lock) {
            this.lock.notifyAll();
        }

    }

    /**
     * Returns 1 when this thread moves a state-0 link to 1, 3 once the state is 2 or more, and 2
     * on timeout. The attempt check follows each wait, so up to 21 rounds of 500 ms, about 10.5 s,
     * pass before 2 is returned.
     */
    int awaitReady() {
        int attempts = 0;
        while (this.state.get() < 2) {
            if (this.state.compareAndSet(0, 1)) {
                return 1;
            }
            synchronized (this.lock) {
                try {
                    this.lock.wait(500L);
                } catch (InterruptedException e) {
                    // The interrupt is logged and swallowed, and the loop keeps waiting.
                    e.printStackTrace();
                    if (PrintConfig.debugLogEnabled) {
                        AppServices.logger.warn("打印异常：等待打印机[" + this.host + "]的连接状态被中断: " + Log.getStackTraceString(e));
                    }
                }
            }

            if (attempts >= 20) {
                return 2;
            }
            attempts++;
        }

        return 3;
    }

    /**
     * Polls available(), reads no more than is still needed, and sleeps 50 ms when nothing is
     * waiting. The do loop makes at least one pass even with timeout 0, and an IOException is
     * thrown if any of the length bytes are still missing when time runs out.
     */
    public void readWithTimeout(byte[] dataArr, int offset, int length, int timeout) throws IOException {
        long start = System.currentTimeMillis();

        do {
            int availableReadLen = this.inputStream.available();
            if (availableReadLen > 0) {
                if (availableReadLen > length) {
                    availableReadLen = length;
                }
                this.inputStream.read(dataArr, offset, availableReadLen);
                offset += availableReadLen;
                length -= availableReadLen;
            } else {
                SystemClock.sleep(50L);
            }
        } while (length > 0 && System.currentTimeMillis() - start < timeout);

        if (length > 0) {
            throw new IOException("Read data from Printer timeout!");
        }
    }

    /**
     * Returns at once unless the state is below 0. A 1200 ms timeout waits rounds of 500, 500 and
     * about 200 ms. The 1 ms floor avoids wait(0), which would wait with no limit.
     */
    public void waitWhileBusy(int timeout) {
        if (this.state.get() < 0) {
            long start = System.currentTimeMillis();

            do {
                // wait for the remaining time, at most 500 ms per round
                int waittime = (int) (start + timeout - System.currentTimeMillis());
                if (waittime > 500) {
                    waittime = 500;
                }
                if (waittime < 1) {
                    waittime = 1;
                }

                synchronized(this.lock) {
                    try {
                        this.lock.wait(waittime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        if (PrintConfig.debugLogEnabled) {
                            AppServices.logger.warn("打印异常：等待打印机[" + this.host + "]的连接状态被中断: " + Log.getStackTraceString(e));
                        }
                        // Restores the interrupt flag and stops waiting.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            } while (this.state.get() < 0 && timeout + start > System.currentTimeMillis());
        }

    }

    /**
     * Starts at -2 so that connect can move it through -1; address uses the same host:port form as
     * formatAddress.
     */
    public PrinterConnection(String host, int port) {
        this.lock = new java.lang.Object();
        this.address = host + ":" + port;
        this.host = host;
        this.port = port;
        this.state = new AtomicInteger(-2);
    }

    public static PrinterConnection create() {
        return new PrinterConnection();
    }
    static String formatAddress(String host, int port) {
        return  host + ":" + port ;
    }

    public InputStream getInputStream() {
        return this.inputStream;
    }

    public String getAddress() {
        return this.address;
    }

    /**
     * True for states 0 and 1 only; a link at -1, still connecting, does not count.
     */
    boolean isConnected() {
        int state = this.state.get();
        return state >= 0 && state < 2;
    }

    /**
     * 返回打印连接的网络输出流
     */
    public OutputStream getOutputStream() {
        return this.outputStream;
    }

    /**
     * False before the first successful connect, because lastUseTime starts at 0.
     */
    boolean isRecentlyUsed(int elapseTime) {
        return this.lastUseTime > 0L && this.lastUseTime + (long) elapseTime > System.currentTimeMillis();
    }

    boolean isMarked() {
        return this.marked;
    }

    boolean isClosed() {
        return this.state.get() >= 2;
    }

    public int getState() {
        return this.state.get();
    }

    /** Still open (new, connecting or connected): the job that made it has not closed it yet. */
    public boolean isBusy() {
        return !isClosed();
    }

    /** The connect failed (state 3). */
    public boolean hasError() {
        return this.state.get() == 3;
    }

    /** Waits up to timeout ms, 500 ms a round, for the link to be closed; true once it is. */
    public boolean waitReady(int timeout) {
        long end = System.currentTimeMillis() + timeout;
        while (isBusy() && System.currentTimeMillis() < end) {
            synchronized (this.lock) {
                try {
                    // Each round waits between 1 and 500 ms, so isBusy is checked again at least
                    // every half second.
                    this.lock.wait(Math.max(1L, Math.min(500L, end - System.currentTimeMillis())));
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and ends the loop; the result still comes from
                    // the current state.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return !isBusy();
    }
}
