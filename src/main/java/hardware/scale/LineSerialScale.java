/*
 * Reads a scale that streams weights as text lines. openPort opens the configured port at 9600 and
 * submits readTask to the I/O executor, which polls the input every 50 ms. A '\r' seen after a
 * '\n' opens a frame; the next 5 bytes are parsed as a number, divided by AmountUtils.THOUSAND to
 * three decimal places, and posted with status 0. index and readByte keep the parser state across
 * reads, so a frame split between reads is still assembled. closePort sets stopScan, closes and
 * nulls the input, and closes the holder.
 */
package hardware.scale;

import android.os.SystemClock;

import android_serialport_api.SerialPortInterface;

import config.AppSettings;
import app.log.AppLogger;
import app.net.ExecutorPools;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import log.Logger2;
import serialport.SerialPortHolder;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 串口行格式电子秤
 */
public class LineSerialScale extends BaseScaleDriver {
    protected SerialPortInterface serialPort;
    private volatile InputStream input;

    private SerialPortHolder serialPortHolder;

    private volatile boolean stopScan = false;

    /**
     * -1 means no frame is open; 0 to 4 is the next slot to fill in weightByte.
     */
    private int index = -1;
    private byte[] weightByte = new byte[5];

    private BigDecimal weight;

    @Override
    public int getScaleType() {
        return 0;
    }

    /**
     * Remembers a '\n' until a '\r' arrives; bytes in between do not clear it.
     */
    private byte readByte = -1;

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


    /**
     * 打开端口
     */
    @Override
    public void openPort() {
        Logger2.debug("大华电子秤");
        try {
            serialPortHolder = new SerialPortHolder();
            serialPort = serialPortHolder.openPort(AppSettings.scalePort, 9600);
            stopScan = false;
            input = serialPort.getInputStream();

            ExecutorPools.getIoExecutor().execute(readTask);
        } catch (Exception e) {
            e.printStackTrace();
            stopScan = true;
            String msg = ManagerApp.getInstance().getString(R.string.scale_error) + e.toString();
            AppLogger.getInstance().logMessage(msg);
        }
    }

    // 以\n\r作为帧起始，随后的5个字节为重量
    private Runnable readTask = new Runnable() {
        @Override
        public void run() {
            // The stream is captured once, so this run stops when input is nulled or replaced by a
            // later openPort.
            final InputStream stream = input;
            while (!stopScan) {
                try {
                    if (stream == null || input != stream) {
                        return;
                    }

                    if (stream.available() > 0) {
                        // available() is called again for the array size; read returns how many
                        // bytes it actually filled, and only those are parsed.
                        byte[] buffer = new byte[stream.available()];
                        int size = stream.read(buffer);

                        if (size > 0) {
                            Logger2.debug("size = " + size);
                            for (int i = 0; i < size; i++) {
                                Logger2.debug("buffer[" + i + "] = " + buffer[i]);
                                if (index > -1) {
                                    if (index < 5) {
                                        weightByte[index] = buffer[i];

                                        if (index == 4) {
                                            // Only a space in the first byte is turned into '0'; a
                                            // space anywhere else makes BigDecimal reject the
                                            // field.
                                            if (weightByte[0] == ' ') {
                                                weightByte[0] = '0';
                                            }

                                            String weightStr = new String(weightByte);
                                            Logger2.debug("XXXXX weightStr = " + weightStr);
                                            weightStr = weightStr.replace(",", ".");

                                            try {
                                                BigDecimal rawWeight = new BigDecimal(weightStr);
                                                Logger2.debug("XXXXX getWeight = " + rawWeight);
                                                weight = rawWeight.divide(AmountUtils.THOUSAND, 3, RoundingMode.HALF_UP);
                                                Logger2.debug("XXXXX netWeight = " + String.valueOf(weight));
                                                postWeight(weight, null, 0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                // On a parse error the frame is dropped, and
                                                // continue skips the increment below, so parsing
                                                // waits for the next '\n' and '\r'.
                                                index = -1;
                                                continue;
                                            }
                                        }

                                        index++;

                                        // After the fifth byte the frame closes, and the bytes
                                        // that follow are scanned for a new start.
                                        if (index == 5) {
                                            index = -1;
                                        }
                                    }
                                } else {
                                    if (buffer[i] == '\n') {
                                        readByte = '\n';
                                    }

                                    if (buffer[i] == '\r' && readByte == '\n') {
                                        index = 0;
                                        readByte = -1;
                                    }
                                }
                            }

                            Logger2.debug("getBytes = " + new String(buffer, 0, size));
                        }
                    }

                    // Polls every 50 ms.
                    SystemClock.sleep(50);
                } catch (IOException e) {
                    e.printStackTrace();

                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    };
}
