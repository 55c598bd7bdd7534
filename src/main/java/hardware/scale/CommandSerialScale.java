/*
 * Polls a serial scale by request and reply. openPort opens the configured port at 9600, keeps its
 * streams and starts a daemon CommandReadThread. That thread writes the one-byte request, waits
 * 300 ms, then reads until it has 7 weight characters followed by a carriage return, parses them
 * and passes the result to postWeight with status 0. closePort sets stopScan, closes and nulls the
 * streams and closes the holder; the thread checks both before each request. index and weightByte
 * hold the partial reply across reads and are changed only by the thread.
 */
package hardware.scale;

import android_serialport_api.SerialPortInterface;

import config.AppSettings;
import app.log.AppLogger;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import log.Logger2;
import serialport.SerialPortHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * 指令式电子秤
 */
public class CommandSerialScale extends BaseScaleDriver {
    protected SerialPortInterface serialPort;
    private OutputStream output;
    private InputStream input;

    private SerialPortHolder serialPortHolder;

    // 重量获取线程
    private CommandReadThread thread;
    /**
     * Written before every reply is read.
     */
    private final static byte[] getWeightBuffer = new byte[]{0x24};

    /**
     * Volatile because closePort sets it on another thread while the reader checks it between
     * reads.
     */
    private volatile boolean stopScan = false;

    /**
     * Write position in weightByte for the current reply; set to 0 after each request.
     */
    private int index = -1;
    /**
     * Holds exactly the 7 characters of one reply; the carriage return that follows is not stored.
     */
    private byte[] weightByte = new byte[7];

    @Override
    public int getScaleType() {
        return 0;
    }

    @Override
    public void closePort() {
        stopScan = true;

        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                input = null;
            }

            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                output = null;
            }
        }

        if (serialPortHolder != null) {
            serialPortHolder.close();
        }
    }

    @Override
    public void openPort() {
        Logger2.debug("迪宝电子秤");
        try {
            serialPortHolder = new SerialPortHolder();
            serialPort = serialPortHolder.openPort(AppSettings.scalePort, 9600);
            stopScan = false;
            output = serialPort.getOutputStream();
            input = serialPort.getInputStream();

            thread = new CommandReadThread();
            thread.setDaemon(true);
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
            // After a failed open no thread runs and stopScan stays true, so nothing is posted
            // until openPort succeeds.
            stopScan = true;
            String msg = ManagerApp.getInstance().getString(R.string.scale_error) + e.toString();
            AppLogger.getInstance().logMessage(msg);
        }
    }

    private class CommandReadThread extends Thread {

        @Override
        public void run() {
            super.run();

            while (!stopScan && !isInterrupted()) {
                try {
                    if (output == null || input == null) {
                        // Streams nulled by closePort end the thread here instead of it writing to
                        // a closed port.
                        return;
                    }

                    Logger2.debug("dibao write $");
                    // 发送读取重量的指令
                    output.write(getWeightBuffer);
                    output.flush();
                    Logger2.debug("dibao write $ end");

                    try {
                        // The pause gives the scale time to answer before reading starts; if the
                        // sleep is interrupted, the interrupt is logged and reading goes ahead.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    index = 0;
                    boolean complete = false;
                    byte[] buffer;

                    while (true) {
                        if (stopScan || isInterrupted()) {
                            break;
                        }

                        buffer = new byte[64];
                        Logger2.debug("dibao read start");
                        // read blocks until bytes arrive; a result of 0 or less goes straight back
                        // to reading.
                        int size = input.read(buffer);
                        Logger2.debug("dibao read end, size = " + size);
                        if (size <= 0) {
                            continue;
                        }

                        Logger2.debug("cursor = " + index);
                        Logger2.debug("size = " + size);
                        Logger2.debug("buffer = " + new String(buffer));

                        // 7位重量加回车符
                        if (index + size > weightByte.length + 1) {
                            break;
                        }

                        for (int i = 0; i < size; i++) {
                            Logger2.debug("buffer[" + i + "] = " + buffer[i]);

                            if (index >= weightByte.length + 1) {
                                break;
                            }

                            // A reply counts only when the carriage return arrives exactly at
                            // index 7; for example, "  1,250\r" is stored as "001,250", becomes
                            // "001.250", and is posted as 1.250.
                            if (index == weightByte.length && buffer[i] == '\r') {
                                String weightStr = new String(weightByte);
                                Logger2.debug("XXXXX weightStr = " + weightStr);
                                weightStr = weightStr.replace(",", ".");
                                try {
                                    BigDecimal weight = new BigDecimal(weightStr);
                                    Logger2.debug("XXXXX getWeight = " + weight);
                                    postWeight(weight, null, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // complete is set even when parsing fails, so a malformed reply
                                // still ends this read and leads to a fresh request.
                                complete = true;
                                break;
                            }

                            // Padding spaces become zeros so BigDecimal can parse the field; the
                            // change is made in buffer, so the log line after the loop shows the
                            // altered bytes.
                            if (buffer[i] == ' ') {
                                buffer[i] = '0';
                            }

                            weightByte[index] = buffer[i];
                            index++;
                        }

                        Logger2.debug("getBytes = " + new String(buffer, 0, size));

                        if (complete) {
                            break;
                        }
                    }
                } catch (IOException e) {
                    // Any read or write failure ends the thread for good; only a new openPort
                    // starts another one.
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            // This pause runs once, after the loop has ended and before the thread exits.
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
