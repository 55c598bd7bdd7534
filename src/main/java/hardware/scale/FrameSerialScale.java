/*
 * Reads 16-byte frames from a serial scale and posts the weight that each frame carries. openPort
 * opens the configured port at 9600, writes a setup command when labelSpeed is 4, and submits
 * readTask to the I/O executor. readTask polls the input, finds the last complete frame in what it
 * has read, and decodes an ASCII weight field that starts at frame byte 4, with a sign at byte 3
 * and a status flag in byte 15. isAvailable and supportsPathSelect write the commands from
 * getZeroBuffer and getTareBuffer, and they report only whether the write threw. closePort sets
 * stopScan, then closes and nulls both streams and closes the holder.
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
import log.Logger2;
import serialport.SerialPortHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class FrameSerialScale extends BaseScaleDriver {
    protected SerialPortInterface serialPort;

    /**
     * Volatile because closePort nulls these on another thread while readTask reads them.
     */
    private volatile InputStream input;
    private volatile OutputStream output;

    private SerialPortHolder serialPortHolder;

    // 16进制的帧格式
    private byte HEAD1 = 0x01; // 头1
    /**
     * A frame matches when HEAD1 and HEAD2 are at offsets 0 and 1 and TAIL1 and TAIL2 are at
     * offsets 13 and 14; byte 15 follows the tails.
     */
    private byte HEAD2 = 0x02; // 头2
    private byte TAIL1 = 0x03; // 尾1
    private byte TAIL2 = 0x04; // 尾2

    private volatile boolean stopScan = false;
    private final AtomicInteger scanGeneration = new AtomicInteger();
    /**
     * buffer is replaced for each decoded frame by an array of bufferSize bytes; zeroBuffer and
     * tareBuffer are the one-byte commands used when labelSpeed is not 20.
     */
    private byte[] buffer = new byte[20], zeroBuffer = new byte[]{(byte) 0xFD}, tareBuffer = new byte[]{(byte) 0xFE};
    /**
     * Length of the weight field, 5, 6 or 7, recomputed from each frame.
     */
    private int bufferSize = 6;
    private int digit = 2;
    private BigDecimal weight;
    /**
     * Reused for every frame and cleared before each weight string is rebuilt.
     */
    private StringBuffer stringBuffer = new StringBuffer(8);

    /**
     * 标定指令
     */
    private byte[] getZeroBuffer() {
        // When labelSpeed is 20, a new 5-byte command is built on each call; otherwise the shared
        // one-byte array is returned.
        if (AppSettings.labelSpeed == 20) {
            return new byte[]{0x3C, 0x5A, 0x4B, 0x3E, 0x09};
        } else {
            return zeroBuffer;
        }
    }

    /**
     * 去皮指令
     */
    private byte[] getTareBuffer() {
        if (AppSettings.labelSpeed == 20) {
            return new byte[]{0x3C, 0x54, 0x4B, 0x3E, 0x09};
        } else {
            return tareBuffer;
        }
    }

    @Override
    public int getScaleType() {
        return 7;
    }

    @Override
    public boolean isAvailable() {
        // No reply is read, so true means only that the write succeeded.
        if (serialPort != null && output != null) {
            try {
                output.write(getZeroBuffer());
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    @Override
    public boolean supportsPathSelect() {
        if (serialPort != null && output != null) {
            try {
                output.write(getTareBuffer());
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void closePort() {
        // Setting stopScan first makes readTask leave at its next loop check, and its null check
        // skips reading once input is cleared.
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

        if (output != null) {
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

    /**
     * 打开端口
     */
    @Override
    public void openPort() {
        Logger2.debug("顶尖OS2X电子秤");
        try {
            serialPortHolder = new SerialPortHolder();
            serialPort = serialPortHolder.openPort(AppSettings.scalePort, 9600);
            stopScan = false;
            input = serialPort.getInputStream();
            output = serialPort.getOutputStream();

            // Written once, right after opening and only for labelSpeed 4; a failed write is
            // logged and opening goes on.
            if (AppSettings.labelSpeed == 4) {
                byte[] setBuffer = new byte[]{0x3C, 0x50, 0x42, 0x3E, 0x09};
                try {
                    output.write(setBuffer);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Each call to openPort submits another run of readTask.
            ExecutorPools.getIoExecutor().execute(readTask);
        } catch (Exception e) {
            e.printStackTrace();
            // After a failed open the driver is left in the same stopped state as a closed port.
            stopScan = true;
            String msg = ManagerApp.getInstance().getString(R.string.scale_error) + e.toString();
            AppLogger.getInstance().logMessage(msg);
        }
    }

    // 读取16字节的重量帧
    private Runnable readTask = new Runnable() {
        @Override
        public void run() {
            // Polls every 60 ms; any exception ends the loop for good, and only a later openPort
            // restarts it. A loop started later ends any older loop still running.
            final int generation = scanGeneration.incrementAndGet();
            // Keeps unused trailing bytes between polls so that a frame split across two reads is
            // still found.
            byte[] pending = new byte[0];
            while (!stopScan && generation == scanGeneration.get()) {
                try {
                    if (input != null) {
                        final int availableNumber = input.available();
                        if (availableNumber > 0) {
                            // Read bytes are joined to the bytes left from earlier reads, and
                            // the latest complete 16-byte frame among them is used.
                            byte[] read = new byte[availableNumber];
                            int count = input.read(read);
                            byte[] all = new byte[pending.length + Math.max(count, 0)];
                            System.arraycopy(pending, 0, all, 0, pending.length);
                            if (count > 0) {
                                System.arraycopy(read, 0, all, pending.length, count);
                            }
                            int end = 0;
                            // The scan keeps the last match; for example, 40 bytes with frames at
                            // offsets 0 and 16 give end 32, and bytes 32 to 39 become pending.
                            for (int pos = 0; pos + 16 <= all.length; pos++) {
                                if (all[pos] == HEAD1 && all[pos + 1] == HEAD2 && all[pos + 13] == TAIL1 && all[pos + 14] == TAIL2) {
                                    end = pos + 16;
                                }
                            }
                            // Bytes before end are dropped. With no match, the last 15 bytes are
                            // kept, or all of them if fewer were read, because a full frame needs
                            // 16.
                            pending = Arrays.copyOfRange(all, Math.max(end, all.length - 15), all.length);
                            byte[] buf = end > 0 ? Arrays.copyOfRange(all, end - 16, end) : null;
                            int size = end > 0 ? 16 : 0;

                            if (size == 16) {
                                byte status = 0;

                                // The chosen frame already passed this same test in the scan.
                                if (buf[0] == HEAD1 && buf[1] == HEAD2 && buf[13] == TAIL1 && buf[14] == TAIL2) {
                                    // Byte 9 sets the field length: a digit, '.', ' ' or ',' there
                                    // gives 6 bytes (4 to 9), and any other byte gives 5 (4 to 8).
                                    byte thirteenByte = buf[9];
                                    if (thirteenByte == 0x2E || thirteenByte == 0x20 || thirteenByte == 0x2C || (thirteenByte >= 0x30 && thirteenByte <= 0x39)) {
                                        bufferSize = 6;
                                    } else {
                                        bufferSize = 5;
                                    }

                                    if (bufferSize == 5 && thirteenByte == 0x47) {
                                        digit = 1;
                                    }

                                    // With 6 bytes, a digit at byte 10 extends the field to 7 (4
                                    // to 10).
                                    if (bufferSize == 6) {
                                        byte fourteenByte = buf[10];
                                        if (fourteenByte >= 0x30 && fourteenByte <= 0x39) {
                                            bufferSize = 7;
                                        } else {
                                            if (fourteenByte == 0x47) {
                                                digit = 1;
                                            } else {
                                                digit = 2;
                                            }
                                        }
                                    }

                                    if (bufferSize == 7) {
                                        byte fifthTeenByte = buf[11];
                                        if (fifthTeenByte == 0x47) {
                                            digit = 1;
                                        } else {
                                            digit = 2;
                                        }
                                    }

                                    // For example, bytes 4 to 10 holding " 12.345" give bufferSize
                                    // 7, and the replacements below reduce the field to "12.345".
                                    buffer = new byte[bufferSize];
                                    for (int i = 0; i < bufferSize; i++) {
                                        buffer[i] = buf[i + 4];
                                    }

                                    String weightStr = new String(buffer);
                                    Logger2.debug("XXXXX weightStr = " + weightStr);
                                    weightStr = weightStr.replace(",", ".");
                                    weightStr = weightStr.replace(" ", "");

                                    stringBuffer.setLength(0);

                                    // 只保留第一个小数点
                                    char[] digits = weightStr.toCharArray();
                                    int length = digits.length;

                                    boolean hasPoint = false;
                                    // Later points are dropped, so "1.2.3" becomes "1.23"; 46 is
                                    // '.' in ASCII, and this local digit hides the field of the
                                    // same name.
                                    for (int index = 0; index < length; ++index) {
                                        char digit = digits[index];
                                        if (digit == 46) {
                                            if (!hasPoint) {
                                                stringBuffer.append(digit);
                                                hasPoint = true;
                                            }
                                        } else {
                                            stringBuffer.append(digit);
                                        }
                                    }

                                    weightStr = stringBuffer.toString();
                                    Logger2.debug("XXXXX clearWeightStr = " + weightStr);

                                    // Status 2 is posted when bit 0x20 of byte 15 is set,
                                    // otherwise 0.
                                    if ((buf[15] & 0x20) == 0x20) {
                                        status = 2;
                                    }

                                    try {
                                        BigDecimal weight = new BigDecimal(weightStr);
                                        // 0x2D is '-' in ASCII; a minus sign at byte 3 negates the
                                        // parsed value.
                                        if (buf[3] == 0x2D) {
                                            weight = weight.negate();
                                        }

                                        Logger2.debug("XXXXX getWeight = " + weight);

                                        FrameSerialScale.this.weight = weight;
                                        Logger2.debug("XXXXX netWeight = " + String.valueOf(FrameSerialScale.this.weight));
                                        FrameSerialScale.this.postWeight(FrameSerialScale.this.weight, null, status);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    // Pauses between polls whether or not any data arrived.
                    SystemClock.sleep(60L);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    };
}
