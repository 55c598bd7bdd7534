/*
 * Reads weight from a serial scale whose frames carry the weight as ASCII characters, and writes
 * two fixed byte commands to it. openPort opens the configured port at 9600 baud and starts a
 * ReadThread. The thread reads chunks, turns each into uppercase hex with bytesToHex and passes it
 * to onDataReceived. onDataReceived checks the frame start and cuts out seven bytes' worth of hex;
 * hexToAscii turns that back into text, and showWeight divides it by AmountUtils.THOUSAND and
 * posts it. closePort stops the thread and closes the port holder.
 */
package hardware.scale;

import android.text.TextUtils;

import android_serialport_api.SerialPortInterface;

import cn.valririo.www.app.ManagerApp;
import config.AppSettings;
import app.log.AppLogger;
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import log.Logger2;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import serialport.SerialPortHolder;
import cn.valririo.www.util.AmountUtils;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * 衡顶电子秤
 */

public class HenTingScale extends BaseScaleDriver {

    private ReadThread readThread;
    protected SerialPortInterface serialPort;
    private SerialPortHolder portManager;
    private final int pollInterval = 50; // 50ms

    private byte[] zeroCommand = {(byte) 0XFF, 0X0A};
    private byte[] tareCommand = {(byte) 0XFF, 0X0B};

    private class ReadThread extends Thread {
        /**
         * Set to true in start before the thread runs; cleared by requestStop.
         */
        public boolean running;

        @Override
        public void run() {
            super.run();
            // The loop ends when running is cleared or the thread is interrupted.
            while (running && !Thread.interrupted()) {
                try {
                    // One read takes at most 64 bytes. A frame split across two reads arrives as
                    // two separate strings, and each is checked on its own.
                    byte[] buffer = new byte[64];
                    if (serialPort == null) {
                        return;
                    }
                    int len = serialPort.getInputStream().read(buffer);
                    if (len > 0) {
                        String data = bytesToHex(java.util.Arrays.copyOf(buffer, len));
                        Logger2.debug("HenTingScale..data=" + data);
                        onDataReceived(data);
                    }
                    // An interrupt during this sleep throws, and the catch leaves the loop.
                    Thread.sleep(pollInterval);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        @Override
        public synchronized void start() {
            running = true;
            super.start();
        }

        public void requestStop() {
            this.running = false;
        }
    }

    /**
     * Gives two uppercase hex digits per byte, with no separators. Example: {0x0A, 0x0D} gives
     * "0A0D".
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

    private String hexToAscii(String hex) {
        Logger2.debug("convertHexToString=" + hex);
        StringBuilder builder = new StringBuilder();
        // Walks the hex two digits at a time; a trailing odd digit is ignored.
        for (int i = 0; i < hex.length() - 1; i += 2) {
            String str = hex.substring(i, i + 2);
            // 2E and 2D map to '.' and '-', 20 and 2B are dropped, and every other pair is
            // appended as the character with that code.
            if (str.equalsIgnoreCase("2E")) {
                builder.append(".");
            } else if (str.equalsIgnoreCase("2D")) {
                builder.append("-");
            } else if (str.equalsIgnoreCase("20") || str.equalsIgnoreCase("2B")) {
                //过滤2B，空格
            } else {
                int j = Integer.parseInt(str, 16);
                builder.append((char) j);
            }
        }
        return builder.toString();
    }

    public void onDataReceived(String data) {
        // Needs the "0A0D" prefix and at least 18 hex digits, which is nine bytes.
        if (!TextUtils.isEmpty(data) && data.startsWith("0A0D") && data.length() >= 18) {
            // Hex positions 4 to 17 are bytes 2 to 8, the seven bytes after the two-byte prefix.
            String str = data.substring(4, 18);
            Logger2.debug("onDataReceived..data=" + str);
            String hexAscii = this.hexToAscii(str);
            showWeight(hexAscii, 0);
        }
    }

    private void showWeight(String str, int mark) {
        BigDecimal bigDecimal;
        Logger2.debug("dbg", "str ===" + str);
        try {
            // Text that BigDecimal cannot parse gives 0.0, so a bad frame still posts a weight.
            bigDecimal = (new BigDecimal(str.trim())).divide(AmountUtils.THOUSAND);
        } catch (Exception e) {
            bigDecimal = BigDecimal.valueOf(0.0D);
        }
        Logger2.debug("XXXXX showOnPage  getWeight...." + bigDecimal);
        // The tare is null and the mark is always 0 here.
        postWeight(bigDecimal, null, mark);
    }

    @Override
    public boolean isAvailable() {
        if (serialPort != null) {
            try {
                // The stream is fetched from the port on each call. True means only that the write
                // did not throw.
                serialPort.getOutputStream().write(zeroCommand);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void closePort() {
        if (readThread != null) {
            // requestStop clears the loop flag, and interrupt wakes the thread from its sleep.
            readThread.requestStop();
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
                // True means only that tareCommand was written without an IOException.
                serialPort.getOutputStream().write(tareCommand);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public int getScaleType() {
        return 7;
    }

    @Override
    public void openPort() {
        Logger2.debug("衡顶电子秤");
        try {
            portManager = new SerialPortHolder();
            int baudRate = 9600;
            serialPort = portManager.openPort(AppSettings.scalePort, baudRate);
            readThread = new ReadThread();
            // Reading starts only if the port opened; otherwise the catch logs the localized scale
            // error.
            readThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            String msg = ManagerApp.getInstance().getString(R.string.scale_error) + e.toString();
            AppLogger.getInstance().logMessage(msg);
        }
    }
}
