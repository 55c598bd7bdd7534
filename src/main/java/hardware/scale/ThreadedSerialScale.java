/*
 * Reads a serial scale on a daemon WeightReadThread that openPort starts after opening the
 * configured port at 9600. The first batch of 66 bytes or more is read only to learn whether the
 * data contains line feeds; the answer is kept in lineFeed for the life of the object. After that,
 * with line feeds, each batch of 22 bytes or more yields one line, which loses its last 6
 * characters and is divided by AmountUtils.HUNDRED. Without line feeds, each batch of 6 bytes or
 * more is read whole and divided by AmountUtils.THOUSAND. Results are rounded to three decimal
 * places and posted with status 0.
 */
package hardware.scale;

import android.os.SystemClock;

import android_serialport_api.SerialPortInterface;

import config.AppSettings;
import app.log.AppLogger;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import log.Logger2;
import serialport.SerialPortHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 串口的普通电子秤
 */
public class ThreadedSerialScale extends BaseScaleDriver {
    protected SerialPortInterface serialPort;
    private InputStream input;

    private OutputStream output;

    private SerialPortHolder serialPortHolder;

    private BigDecimal weight;
    /**
     * Null until the first large batch; it is never reset, so reopening the port keeps the earlier
     * answer.
     */
    private Boolean lineFeed = null;
    private WeightReadThread thread;
    private volatile boolean stopScan = false;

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
        }

        if (serialPortHolder != null) {
            serialPortHolder.close();
        }
    }

    @Override
    public void openPort() {
        Logger2.debug("大华地磅秤");
        try {
            serialPortHolder = new SerialPortHolder();
            serialPort = serialPortHolder.openPort(AppSettings.scalePort, 9600);
            stopScan = false;
            input = serialPort.getInputStream();
            output = serialPort.getOutputStream();

            thread = new WeightReadThread();
            thread.setDaemon(true);
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
            stopScan = true;
            String msg = ManagerApp.getInstance().getString(R.string.scale_error) + e.toString();
            AppLogger.getInstance().logMessage(msg);
        }
    }

    private class WeightReadThread extends Thread {
        @Override
        public void run() {
            super.run();

            while (!stopScan && !isInterrupted()) {
                try {
                    if (input == null) {
                        return;
                    }

                    final int size = input.available();
                    if (size > 0) {
                        byte[] buf = new byte[size];

                        // 首次读取时判断数据是否带换行符
                        if (lineFeed == null) {
                            // Smaller batches are left unread, so bytes build up in the port until
                            // 66 are available.
                            if (size >= 66) {
                                input.read(buf);
                                lineFeed = false;

                                for (int i = 0; i < 66; i++) {
                                    if (buf[i] == 0x0A) {
                                        lineFeed = true;
                                        break;
                                    }
                                }
                            }
                        } else {
                            String weightStr = "";
                            BigDecimal quotient = null;

                            if (lineFeed) {
                                // Below 22 bytes nothing is read, and the bytes wait for the next
                                // poll.
                                if (size >= 22) {
                                    input.read(buf);
                                    // Only the last complete line of the batch is used: the last of
                                    // the longest pieces between line feeds, since a cut line is shorter.
                                    String frame = "";
                                    // For "12\nABCD\nEF" the pieces have lengths 2, 4 and 2, so
                                    // "ABCD" is used.
                                    for (String line : new String(buf, 0, size).split("\n")) {
                                        if (line.length() >= frame.length()) {
                                            frame = line;
                                        }
                                    }
                                    byte[] frameBytes = frame.getBytes();
                                    weightStr = decodeText(frameBytes, frameBytes.length);
                                    // A line of 6 characters or fewer leaves quotient null, so
                                    // nothing is posted for that batch.
                                    if (weightStr.length() > 6) {
                                        weightStr = weightStr.substring(0, weightStr.length() - 6);
                                        quotient = AmountUtils.HUNDRED;
                                    }
                                }
                            } else {
                                if (size >= 6) {
                                    input.read(buf);
                                    weightStr = decodeText(buf, size);
                                    // The whole batch becomes one string, so two readings in one
                                    // batch run together.
                                    quotient = AmountUtils.THOUSAND;
                                }
                            }

                            if (quotient != null) {
                                Logger2.debug("XXXXX getWeight weightStr = " + weightStr);
                                try {
                                    BigDecimal rawWeight = new BigDecimal(weightStr);
                                    weight = rawWeight.divide(quotient, 3, RoundingMode.HALF_UP);
                                    Logger2.debug("XXXXX getWeight = " + weight);
                                    postWeight(weight, null, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // After a parse failure the 50 ms sleep is skipped and the
                                    // next poll starts at once.
                                    continue;
                                }
                            }
                        }
                    }

                    SystemClock.sleep(50);
                } catch (Exception e) {
                    e.printStackTrace();

                    break;
                }
            }

        }

        /**
         * Removes spaces, carriage returns and line feeds; replaceAll treats each pattern as a
         * regex, and each of these matches one literal character.
         */
        private String decodeText(byte[] buffer, int size) {
            String text = new String(buffer, 0, size);
            text = text.replaceAll(" ", "");
            text = text.replaceAll("\r", "");
            text = text.replaceAll("\n", "");

            return text;
        }
    }
}
