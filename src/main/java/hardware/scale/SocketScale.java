/*
 * Drives a scale over TCP at the configured IP and port 60001. openPort connects on a background
 * thread and, if that succeeds, starts a daemon reader. Each reader cycle writes "SI\r\n", reads
 * up to 24 bytes, takes the text before the first comma with spaces removed, and posts it when it
 * is a decimal string. isAvailable and supportsPathSelect send "ZERO\r\n" or "TARE\r\n" on a new
 * thread when connected and return false either way. closePort sets stopped and closes the streams
 * and socket; the reader also calls it on an I/O failure. socket, the streams and stopped are
 * shared across all these threads.
 */
package hardware.scale;

import android.text.TextUtils;
import android.widget.Toast;

import app.log.AppLogger;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import log.Logger2;
import settings.AppSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.Socket;

/**
 * 黑豹电子秤
 */
public class SocketScale extends BaseScaleDriver {

    /**
     * Written by the connect thread and read by callers on other threads, hence volatile.
     */
    private volatile java.net.Socket socket;
    /**
     * Null before a successful connect and after closePort. isConnected requires both streams to
     * be non-null.
     */
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Holds the last weight parsed by the reader.
     */
    private BigDecimal weight;
    private SocketReaderThread readThread;
    /**
     * Set true by closePort and by a failed connect, and false just before a reader starts. The
     * reader checks it on each loop and in its catch block.
     */
    private volatile boolean stopped = false;

    private void showMessage(int resId) {
        // ManagerApp shows the toast on the main thread, so this background thread is not blocked.
        ManagerApp.getInstance().showResToastWithDuration(resId, Toast.LENGTH_LONG);
    }

    /**
     * The write runs on a new thread, so the caller never waits on the socket. The return value is
     * false whether or not anything was sent.
     */
    @Override
    public boolean isAvailable() {
        if (isConnected()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Copies the field into a local so that closePort nulling it between the
                        // check and the write cannot cause a NullPointerException.
                        OutputStream out = outputStream;
                        if (out != null) {
                            out.write(("ZERO" + "\r\n").getBytes());//发送置零指令
                            out.flush();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        return false;
    }

    /**
     * Each stream field is nulled in finally even when close throws, so isConnected turns false
     * after this call.
     */
    @Override
    public void closePort() {
        stopped = true;
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                inputStream = null;
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                outputStream = null;
            }
        }
        if (socket != null) {
            try {
                stopped = true;
                socket.shutdownInput();
                socket.shutdownOutput();
                socket.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as isAvailable but sends TARE. It also always returns false.
     */
    @Override
    public boolean supportsPathSelect() {
        if (isConnected()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        OutputStream out = outputStream;
                        if (out != null) {
                            out.write(("TARE" + "\r\n").getBytes());
                            out.flush();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        return false;
    }


    /**
     * With an empty IP it only logs and returns; no thread is started.
     */
    @Override
    public void openPort() {
        Logger2.debug("黑豹电子秤");
        if (TextUtils.isEmpty(AppSettings.getScaleIpInfo())) {
            String string = ManagerApp.getInstance().getString(R.string.connect_scale_error_check_ip);
            AppLogger.getInstance().logMessage(string);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The Socket constructor connects immediately and blocks this background
                    // thread until it connects or throws. If it throws, socket keeps its earlier
                    // value.
                    socket = new Socket(AppSettings.getScaleIpInfo(), 60001);
                    outputStream = socket.getOutputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Catches a first connect that failed, where socket is still null, and also an
                // older socket that closePort has already closed.
                if (socket == null || socket.isClosed()) {
                    stopped = true;
                    showMessage(R.string.connect_scale_error_check_ip);
                } else {
                    // Cleared before the reader starts, because the reader's loop runs only while
                    // stopped is false.
                    stopped = false;
                    try {
                        inputStream = socket.getInputStream();
                        outputStream = socket.getOutputStream();
                        readThread = new SocketReaderThread();
                        // A daemon thread does not keep the process alive on its own.
                        readThread.setDaemon(true);
                        readThread.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Checks only that the three fields are set, not whether the peer is still reachable.
     */
    public boolean isConnected() {
        return socket != null && inputStream != null && outputStream != null;
    }

    @Override
    public int getScaleType() {
        return 7;
    }

    @Override
    public boolean supportsAutoMatch() {
        return false;
    }

    /**
     * Runs a request/response cycle: it writes SI, blocks in read, parses the reply, then sleeps.
     * Closing the socket from closePort makes the blocked read throw, which ends the loop.
     */
    private class SocketReaderThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (!stopped && !isInterrupted()) {
                try {
                    // Local copies keep one cycle working on a single pair of streams even if
                    // closePort nulls the fields meanwhile.
                    OutputStream out = outputStream;
                    InputStream in = inputStream;
                    if (out == null || in == null) {
                        break;
                    }
                    out.write(("SI" + "\r\n").getBytes());//发送读取重量指令
                    out.flush();

                    // One read of at most 24 bytes. A reply split across reads is parsed from
                    // whatever arrived in this read alone.
                    byte[] buffer = new byte[24];
                    int size = in.read(buffer);
                    // read returns -1 when the peer closes. Throwing here sends that case down the
                    // same failure path as other I/O errors.
                    if (size < 0) {
                        throw new IOException("end of stream");
                    }

                    Logger2.debug("XXXXX getWeight size:" + size);
                    if (size > 0) {
                        // For example, a reply of " 1.250,X" becomes "1.250,X" and split keeps
                        // "1.250". A reply without a comma is kept whole.
                        String w = new String(buffer, 0, size).replaceAll(" ", "");
                        String weightStr = w.split(",")[0];
                        Logger2.debug("XXXXX getWeight weightStr:" + weightStr);
                        if (!TextUtils.isEmpty(weightStr)) {
                            // Only text accepted by AmountUtils.isDecimalString reaches the
                            // BigDecimal constructor.
                            if (AmountUtils.isDecimalString(weightStr)) {
                                try {
                                    weight = new BigDecimal(weightStr);
                                    Logger2.debug("XXXXX getWeight = " + weight);
                                    postWeight(weight, null, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // If stopped is already true, the failure came from a deliberate closePort, so
                    // no second close and no error toast happen.
                    if (!stopped) {
                        closePort();
                        showMessage(R.string.scale_error);
                    }
                    break;
                }

                try {
                    // The loop polls every 250 ms until stopped or the connection fails.
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
