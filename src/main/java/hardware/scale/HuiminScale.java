/*
 * Talks to a serial scale at 115200 baud with seven-byte command frames, and decodes weight frames
 * from hex text. openPort opens the configured port, starts a ReadThread and then writes
 * startCommand. The thread polls every 100 ms, turns each available chunk into hex with bytesToHex
 * and passes it to parseFrame. parseFrame finds framePrefix, checks for the "CA" marker and
 * decodes the hex between with hexToInt before calling postWeight. closePort writes stopCommand,
 * interrupts the thread and closes the port holder.
 */
package hardware.scale;

import android_serialport_api.SerialPortInterface;

import cn.valririo.www.app.ManagerApp;
import config.AppSettings;
import app.log.AppLogger;
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import log.Logger2;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import serialport.SerialPortHolder;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * {@link HuiminScale} 惠民牌电子秤等所用的通信机制
 */
public class HuiminScale extends BaseScaleDriver {
    protected SerialPortInterface serialPort;
    private SerialPortHolder portManager;
    private ReadThread readThread;
    /**
     * The hex text of the four leading bytes that every command frame below also starts with.
     */
    private String framePrefix = "02070203";

    @Override
    public int getScaleType() {
        return 1;
    }

    @Override
    public void openPort() {
        Logger2.debug("惠民电子秤");
        try {
            portManager = new SerialPortHolder();
            int baudRate = 115200;
            serialPort = portManager.openPort(AppSettings.scalePort, baudRate);
            readThread = new ReadThread();
            // The reader starts before startCommand is written, so the scale's first replies are
            // read.
            readThread.start();
            OutputStream out = serialPort.getOutputStream();
            out.write(startCommand);
        } catch (Exception e) {
            e.printStackTrace();
            String msg = ManagerApp.getInstance().getString(R.string.scale_error) + e.toString();
            AppLogger.getInstance().logMessage(msg);
        }
    }

    public OutputStream getOutput() {
        // Returns null when the port is not open, so callers must check before writing.
        if (serialPort == null || serialPort.getOutputStream() == null) {
            return null;
        }
        return serialPort.getOutputStream();
    }

    // 串口指令帧
    public static byte[] stopCommand = {0x02, 0x07, 0x02, 0x03, 0x03, 0x00, 0x07};

    public static byte[] startCommand = {0x02, 0x07, 0x02, 0x03, 0x02, 0x00, 0x06};

    public static byte[] tareCommand = {0x02, 0x07, 0x02, 0x03, 0x05, 0x00, 0x01};

    public static byte[] unitCommand = {0x02, 0x07, 0x02, 0x03, 0x09, 0x00, 0x0D};

    public static byte[] pointCommand = {0x02, 0x07, 0x02, 0x03, 0x07, 0x00, 0x03};

    public static byte[] clearCommand = {0x02, 0x07, 0x02, 0x03, 0x08, 0x00, 0x0C};

    public static byte[] rangeCommand = {0x02, 0x07, 0x02, 0x03, 0x0C, 0x00, 0x08};

    public static byte[] modeCommand = {0x02, 0x07, 0x02, 0x03, 0x0D, 0x00, 0x09};

    /**
     * Gives two uppercase hex digits per byte, with no separators; parseFrame's prefix and "CA"
     * checks depend on this uppercase form.
     */
    public static final String bytesToHex(byte[] bytes) {
        StringBuffer hexBuffer = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            String str = Integer.toHexString(bytes[i] & 0xFF);
            if (str.length() < 2) {
                hexBuffer.append(0);
            }
            hexBuffer.append(str.toUpperCase());
        }
        return hexBuffer.toString();
    }

    @Override
    public void closePort() {
        if (serialPort != null) {
            try {
                OutputStream out = serialPort.getOutputStream();
                // Written before the thread is stopped and the port holder is closed, while the
                // port is still open.
                out.write(stopCommand);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (readThread != null) {
            // An interrupt during the sleep throws InterruptedException and breaks the loop;
            // otherwise isInterrupted ends it on the next check.
            readThread.interrupt();
        }
        if (portManager != null) {
            portManager.close();
        }
    }

    @Override
    public boolean supportsPathSelect() {
        if (serialPort != null) {
            try {
                OutputStream out = serialPort.getOutputStream();
                out.write(tareCommand);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private class ReadThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (!isInterrupted()) {
                try {
                    byte[] buffer;
                    if (serialPort != null) {
                        int size = serialPort.getInputStream().available();
                        if (size > 0) {
                            buffer = new byte[size];
                            // The hex string is built from the whole array, sized by available().
                            serialPort.getInputStream().read(buffer);
                            String data = bytesToHex(buffer);
                            Logger2.debug("huiminscal..data=" + data);
                            parseFrame(data);
                        }
                        // The sleep runs whether or not data arrived; if serialPort becomes null,
                        // the thread returns.
                        Thread.sleep(100);
                    } else {
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * Only the first frame in a chunk is decoded; it runs from the end of the prefix to the next
     * prefix, or to the end of the string.
     */
    public void parseFrame(String data) {
        if (data.contains(framePrefix)) {
            int start = data.indexOf(framePrefix) + framePrefix.length();
            int next = data.indexOf(framePrefix, start);
            String endStr = data.substring(start, next < 0 ? data.length() : next);
            Logger2.debug("huiminscal....endStr...." + endStr.toString());
            if (endStr.startsWith("CA") && endStr.length() > 6) {
                // Drops two bytes after the prefix and one at the end. Example: endStr
                // "CA0001F405" gives weightStr "01F4", then 500, which is posted as-is with a null
                // tare.
                String weightStr = endStr.substring(4, endStr.length() - 2);
                Logger2.debug("huiminscal....weightStr....." + weightStr);
                int weight = hexToInt(weightStr);
                Logger2.debug("huiminscal....weight....." + weight);
                BigDecimal bigDecimal;
                try {
                    bigDecimal = new BigDecimal(weight);
                } catch (Exception e) {
                    bigDecimal = BigDecimal.valueOf(0.0D);
                }
                Logger2.debug("huiminscal....onWeightGot...." + bigDecimal);
                postWeight(bigDecimal, null, 0);
            }
        }
    }

    public static int hexToInt(String value) {
        // Builds a base-16 value one digit at a time. Example: "01F4" gives 1*256 + 15*16 + 4 =
        // 500; an empty string gives 0.
        int sum = 0;
        for (int i = 0; i < value.length(); i++) {
            // 先获取当前字符在进行运算
            sum = sum * 16 + hexDigitValue(value.charAt(i));
        }
        return sum;
    }

    public static int hexDigitValue(char digit) {
        // Anything outside 'A' to 'F' is treated as a decimal digit, so '0' to '9' map to 0 to 9.
        if ((digit < 'A') || (digit > 'F')) {
            return digit - '0';
        } else {
            return digit + 10 - 'A';
        }
    }
}
