/*
 * Polls a serial scale at 19200 baud by request and reply. openPort opens AppSettings.scalePort,
 * takes both streams and starts a daemon TaiHangReadThread. In each round the thread writes
 * requestCommand, waits 300 ms, gathers the waiting bytes into the 18-byte frameBuffer and, once
 * exactly 18 have arrived, posts the six bytes from index 5 as the weight. The thread runs until
 * closed is set, it is interrupted, or a later openPort puts a new thread in readThread. closePort
 * sets closed and closes and nulls the streams, after which a running thread returns.
 */
package hardware.scale;

import android_serialport_api.SerialPortInterface;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import config.AppSettings;
import log.Logger2;
import notice.NoticeManager;
import serialport.SerialPortHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

public class TaiHangScale extends BaseScaleDriver {
    private SerialPortHolder serialHelper;
    private OutputStream outputStream;
    private InputStream inputStream;
    /**
     * volatile so an older thread sees when openPort has replaced it and leaves its loop.
     */
    private volatile TaiHangReadThread readThread;
    private final byte[] requestCommand = new byte[]{0x02, (byte) 0x81, 0x30, 0x30, 0x30, 0x03, 0x31, 0x31};
    protected SerialPortInterface serialPort;
    private boolean closed = false;
    /**
     * Write position in frameBuffer, set to 0 at the start of each round.
     */
    private int cursor = -1;
    private byte[] frameBuffer = new byte[18];
    private byte pendingByte = -1;

    @Override
    public void closePort() {
        closed = true;

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                inputStream = null;
            }
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                outputStream = null;
            }
        }

        if (serialHelper != null) {
            serialHelper.close();
        }
    }

    @Override
    public void openPort() {
        Logger2.info("太航电子秤");

        try {
            serialHelper = new SerialPortHolder();
            serialPort = serialHelper.openPort(AppSettings.scalePort, 19200);
            // Cleared before the new thread starts; if it were still true, the thread would leave
            // its loop at once.
            closed = false;
            outputStream = serialPort.getOutputStream();
            inputStream = serialPort.getInputStream();
            readThread = new TaiHangReadThread();
            // As a daemon thread it does not keep the process alive.
            readThread.setDaemon(true);
            readThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Set so that no older thread keeps polling after a failed open.
            closed = true;
            String errorMsg = ManagerApp.getInstance().getString(R.string.scale_error) + e.toString();
            NoticeManager.getInstance().showMessage(errorMsg);
        }
    }


    private class TaiHangReadThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The readThread == this check lets only the newest thread keep polling after openPort
            // runs again.
            while (!closed && !isInterrupted() && readThread == this) {
                try {
                    if (outputStream != null && inputStream != null) {
                        Logger2.debug("TaiHang write CMD_GET");
                        outputStream.write(requestCommand);
                        outputStream.flush();
                        Logger2.debug("TaiHang write CMD_GET end");

                        try {
                            // Gives the scale time to answer; an interrupt here is only logged,
                            // and the loop goes on unless closed is set or the thread was
                            // replaced.
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Bytes from an unfinished frame in the previous round are overwritten in
                        // this one.
                        cursor = 0;
                        while (!closed && !isInterrupted() && readThread == this) {
                            byte[] buffer = new byte[64];
                            Logger2.debug("TaiHang read start");
                            if (inputStream.available() <= 0) {
                                // The round ends once no bytes are waiting, so a reply slower than
                                // the wait is read into the next round's frame starting at index
                                // 0.
                                break;
                            }
                            int size = inputStream.read(buffer);
                            Logger2.debug("TaiHang read end, size = " + size);
                            if (size <= 0) {
                                break;
                            }

                            if (size > 0) {
                                Logger2.debug("cursor = " + cursor);
                                Logger2.debug("size = " + size);
                                Logger2.debug("buffer = " + new String(buffer));

                                // A chunk that would pass 18 bytes ends the round without posting.
                                // Example: chunks of 10 then 8 bytes bring cursor to 18 and post;
                                // chunks of 10 then 10 would reach 20, so the second chunk is
                                // dropped.
                                if (cursor + size > 18) {
                                    break;
                                }

                                for (int i = 0; i < size; i++) {
                                    frameBuffer[cursor] = buffer[i];
                                    cursor++;
                                }

                                Logger2.debug("getBytes = " + new String(buffer, 0, size));
                                if (cursor == 18) {
                                    // Bytes 5 to 10 of the frame are read as weight text; text
                                    // that BigDecimal rejects is logged and skipped.
                                    String weightStr = new String(frameBuffer, 5, 6);
                                    Logger2.debug("XXXXX weightStr = " + weightStr);
                                    try {
                                        BigDecimal bigDecimal = new BigDecimal(weightStr);
                                        Logger2.debug("XXXXX getWeight = " + bigDecimal);
                                        // No tare is reported, and the status is always 0 for this
                                        // scale.
                                        postWeight(bigDecimal, null, 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        // Null streams, as after closePort, end the thread.
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure ends the thread; polling resumes only after openPort starts a
                    // new one.
                    return;
                }
            }

            // A last 300 ms pause before the thread ends.
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
