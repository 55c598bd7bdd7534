/*
 * Drives a serial scale that is polled and also sent a keep-alive frame. openPort opens the
 * configured port at 9600 and starts two threads that share serialPort: one polls the input every
 * 50 ms, and the other writes keepAliveCommand every 150 ms. Each chunk the reader gets is turned
 * into uppercase hex. onDataReceived keeps only chunks that start with A8FE and contain 3A,
 * decodes the 16 hex digits after the first 3A into text, and parses that text into a posted
 * weight. isAvailable and supportsPathSelect write the zero and tare frames, and closePort stops
 * both threads and closes the holder.
 */
package hardware.scale;

import android.text.TextUtils;

import android_serialport_api.SerialPortInterface;

import app.log.AppLogger;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import config.AppSettings;
import log.Logger2;
import serialport.SerialPortHolder;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * 惠民电子秤
 */
public class HuiminScale2 extends BaseScaleDriver {

    /**
     * Owns the opened port; closePort closes the port through it.
     */
    private SerialPortHolder serialHelper;

    /**
     * Set only by openPort, so isAvailable and supportsPathSelect return false until the port has
     * been opened.
     */
    protected SerialPortInterface serialPort;


    /**
     * Milliseconds the sender thread sleeps between keep-alive writes.
     */
    private final int keepAliveInterval = 150;
    /**
     * Milliseconds the reader thread sleeps between checks of the input stream.
     */
    private final int pollDelay = 50;
    /**
     * Written byte for byte on every sender cycle; zeroCommand and tareCommand are likewise
     * written unchanged by isAvailable and supportsPathSelect.
     */
    private byte[] keepAliveCommand = new byte[]{(byte) 0xA8, (byte) 0xFF, (byte) 0x80, (byte) 0x02, (byte) 0x01, (byte) 0x00, (byte) 0x36, (byte) 0xAC};
    private byte[] zeroCommand = new byte[]{(byte) 0xA8, (byte) 0xFF, (byte) 0x80, (byte) 0x03, (byte) 0x01, (byte) 0x00, (byte) 0x01, (byte) 0x9C};
    private byte[] tareCommand = new byte[]{(byte) 0xA8, (byte) 0xFF, (byte) 0x80, (byte) 0x04, (byte) 0x01, (byte) 0x00, (byte) 0x84, (byte) 0x0C};
    private HuiminReaderThread readThread;
    private HuiminSenderThread keepAliveThread;//每150毫秒发送保活命令

    /**
     * Masks each byte with 0xFF so negative bytes map to 0..255, and pads single digits with a
     * leading 0. For example, {0x0A, (byte) 0xFF} gives "0AFF". The result is twice as long as the
     * input, so the buffer grows past its initial capacity.
     */
    public static final String bytesToHex(byte[] bt) {
        StringBuffer stringbuffer = new StringBuffer(bt.length);
        int i = 0;
        while (i < bt.length) {
            String sTmp = Integer.toHexString(0xFF & bt[i]);
            if (sTmp.length() < 2)
                stringbuffer.append(0);
            stringbuffer.append(sTmp.toUpperCase());
            i++;
        }
        return stringbuffer.toString();
    }

    /**
     * Reads two hex digits at a time: 2E becomes '.', 2D becomes '-', 20 and 2B are dropped, and
     * any other pair is cast to a char. For example, "2B31302E3520" gives "10.5". A trailing odd
     * digit is never read because the loop stops at length - 1.
     */
    private String hexToText(String content) {
        Logger2.debug("convertHexToString" + "=" + content);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < content.length() - 1) {
            String str = content.substring(i, i + 2);
            if (str.equalsIgnoreCase("2E")) {
                sb.append(".");
            } else if (str.equalsIgnoreCase("2D")) {
                sb.append("-");
            } else if (str.equalsIgnoreCase("20")) {
                //忽略空格
            } else if (str.equalsIgnoreCase("2B")) {
                //忽略正号
            } else {
                int charCode = Integer.parseInt(content.substring(i, i + 2), 16);
                char s = (char) charCode;
                sb.append(s);
            }
            i += 2;
        }
        return sb.toString();
    }

    /**
     * The trimmed text must parse as a BigDecimal. Otherwise the method returns before postWeight,
     * so nothing is posted for that chunk.
     */
    private void showWeight(String weight,int weightType) {
        //显示重量
        Logger2.debug("chl", "str ===" + weight);
        BigDecimal getWeight = BigDecimal.valueOf(0.0);
        try {
            getWeight = new BigDecimal(weight.trim());
        } catch (Exception e) {
            return;
        }

        Logger2.debug("XXXXX showOnPage  getWeight...." + getWeight);
        postWeight(getWeight, null, weightType);

    }

    /**
     * Sends the zero frame. Returns true only when the write did not throw, and false when the
     * port is not open or an IOException occurs.
     */
    @Override
    public boolean isAvailable() {
        if (serialPort != null) {
            try {
                serialPort.getOutputStream().write(zeroCommand);//发送置零指令
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The reader is both flagged and interrupted, so a pending sleep throws and its loop breaks at
     * once. The sender is only flagged, so it leaves its loop when its current sleep ends.
     */
    @Override
    public void closePort() {
        if (readThread != null) {
            readThread.stopRunning();
            readThread.interrupt();
        }
        if (keepAliveThread != null) {
            keepAliveThread.stopRunning();
        }
        if (serialHelper != null) {
            serialHelper.close();
        }
    }

    /**
     * Sends the tare frame and reports success the same way isAvailable does: true only if the
     * write did not throw.
     */
    @Override
    public boolean supportsPathSelect() {
        if (serialPort != null) {
            try {
                serialPort.getOutputStream().write(tareCommand);//发送去皮指令
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * If opening the port throws, neither thread is created. The failure is logged with the
     * scale_error string followed by the exception text.
     */
    @Override
    public void openPort() {
        Logger2.debug("台衡电子秤");
        try {
            serialHelper = new SerialPortHolder();
            serialPort = serialHelper.openPort(AppSettings.scalePort, 9600);
            readThread = new HuiminReaderThread();
            readThread.start();
            keepAliveThread = new HuiminSenderThread();
            keepAliveThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            String string = ManagerApp.getInstance().getString(R.string.scale_error) + e.toString();
            AppLogger.getInstance().logMessage(string);
        }
    }

    /**
     * Each chunk is handled on its own and nothing carries over to the next call. A chunk that
     * lacks the A8FE start, lacks a 3A, or has fewer than 16 hex digits after it is dropped.
     */
    public void onDataReceived(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (!data.startsWith("A8FE") || !data.contains("3A")) {
            return;
        }

        //取 3A 之后的 8 个字节作为重量数据
        int weightStart = data.indexOf("3A") + 2;
        // Guards the substring below against running past the end of a short chunk.
        if (data.length() < weightStart + 16) {
            return;
        }
        data = data.substring(weightStart, weightStart + 16);
        Logger2.debug("onDataReceived..data=" + data);
        String str = hexToText(data);
        boolean isNet = str.contains("NT") ? true : false;  //4E54 = NT
        // weightType is 2 when the decoded text contains NT and 0 otherwise.
        showWeight(str,isNet?2:0);
    }

    @Override
    public int getScaleType() {
        return 3;
    }


    /**
     * Polls available() and reads that many bytes, then dispatches the hex through onDataReceived
     * on this thread. It exits when running is cleared, on interrupt, when the port or stream is
     * null, or on any exception, including the InterruptedException raised when closePort
     * interrupts a sleep.
     */
    private class HuiminReaderThread extends Thread {
        public boolean running;

        @Override
        public void run() {
            super.run();
            while (running && !Thread.interrupted()) {
                try {
                    if (serialPort != null
                            && serialPort.getInputStream() != null) {
                        if (serialPort.getInputStream().available() > 0) {
                            byte[] buffer = new byte[serialPort.getInputStream().available()];
                            int size = serialPort.getInputStream().read(buffer);
                            if (size > 0) {
                                String data = bytesToHex(buffer);
                                Logger2.debug("huiminscal..data=" + data);
                                onDataReceived(data);
                            }
                        }
                        Thread.sleep(pollDelay);
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        /**
         * running is set before super.start, so the loop condition is already true when run
         * begins.
         */
        @Override
        public synchronized void start() {
            running = true;
            super.start();
        }

        public void stopRunning() {
            running = false;
        }
    }

    /**
     * Writes the keep-alive frame every keepAliveInterval. Unlike the reader, an exception is only
     * printed and the loop continues, so only stopRunning ends it.
     */
    public class HuiminSenderThread extends Thread {
        /**
         * volatile so that clearing the flag in closePort, on another thread, is seen by this
         * loop.
         */
        public volatile boolean running;

        @Override
        public void run() {
            super.run();
            while (running) {
                try {
                    serialPort.getOutputStream().write(keepAliveCommand);//发送保活指令
                    Thread.sleep(keepAliveInterval);//每keepAliveInterval发送一条保活命令
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public synchronized void start() {
            running = true;
            super.start();
        }

        public void stopRunning() {
            running = false;
        }
    }
}
