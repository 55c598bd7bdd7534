/*
 * Drives a serial scale whose weight arrives in two chunks. openPort opens the configured port at
 * 9600 and starts one thread that polls every 50 ms and passes each chunk as uppercase hex to
 * onDataReceived. A status chunk is held in pendingData. The next other chunk is cut between its
 * first byte and 6B67, decoded to text, negated when it starts with 2D, and posted with type 2
 * when the stored status contains 4E57, or 0 otherwise. isAvailable and supportsPathSelect write
 * the ZERO and TARE text commands, and closePort stops the reader and closes the holder.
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
 * 台衡电子秤
 */
public class TaiHengScale extends BaseScaleDriver {

    private SerialPortHolder serialHelper;
    /**
     * Null until openPort succeeds, so isAvailable and supportsPathSelect return false until then.
     */
    protected SerialPortInterface serialPort;
    private TaiHengReaderThread readThread;
    /**
     * Milliseconds the reader sleeps between checks of the input stream.
     */
    private final int pollDelay = 50;
    private String zeroCommand = "ZERO" + "\r\n";  //ZERO 5A 45 52 4F 0D 0A
    private String tareCommand = "TARE" + "\r\n";  //TARE 54 41 52 45 0D 0A


    /**
     * Each byte becomes two uppercase hex digits, zero-padded. For example, {0x05, (byte) 0xAB}
     * gives "05AB".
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
     * Decodes two digits at a time: 2E becomes '.', 2D becomes '-', 20 and 2B are dropped, and any
     * other pair is cast to a char. For example, "2031322E35" gives "12.5".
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
     * The sign comes from the negate flag rather than the text, because the caller has already cut
     * off the first byte. For example, a chunk starting with 2D whose text is "12.5" is posted as
     * -12.5.
     */
    private void showWeight(boolean negate, String weight, int weightType) {
        //显示重量
        Logger2.debug("chl", "str ===" + weight);
        BigDecimal getWeight = BigDecimal.valueOf(0.0);
        try {
            // Unparseable text is dropped, so a garbled frame posts no weight.
            getWeight = new BigDecimal(weight.trim());
        } catch (Exception e) {
            return;
        }
        if (negate) {
            getWeight = getWeight.negate();
        }
        Logger2.debug("XXXXX showOnPage  getWeight...." + getWeight);
        postWeight(getWeight, null, weightType);

    }

    /**
     * Sends ZERO and returns true only if the write did not throw.
     */
    @Override
    public boolean isAvailable() {
        if (serialPort != null) {
            try {
                serialPort.getOutputStream().write(zeroCommand.getBytes());//发送置零指令
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Interrupting the reader makes a pending sleep throw, and the reader's catch then breaks out
     * of the loop.
     */
    @Override
    public void closePort() {
        if (readThread != null) {
            readThread.stopRunning();
            readThread.interrupt();
        }
        if (serialHelper != null) {
            serialHelper.close();
        }
    }

    /**
     * Sends TARE and returns true only if the write did not throw.
     */
    @Override
    public boolean supportsPathSelect() {
        if (serialPort != null) {
            try {
                serialPort.getOutputStream().write(tareCommand.getBytes());//发送去皮指令
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * If opening throws, no reader starts. The error is logged with the scale_error string.
     */
    @Override
    public void openPort() {
        //台衡地磅秤 波特率 9600
        Logger2.debug("台衡地磅秤");
        try {
            serialHelper = new SerialPortHolder();
            serialPort = serialHelper.openPort(AppSettings.scalePort, 9600);
            readThread = new TaiHengReaderThread();
            readThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            String string = ManagerApp.getInstance().getString(R.string.scale_error) + e.toString();
            AppLogger.getInstance().logMessage(string);
        }
    }

    /**
     * Holds the latest status chunk until a following chunk uses it. Two status chunks in a row
     * keep only the second.
     */
    String pendingData = null;

    /**
     * A non-status chunk that arrives with no stored status is dropped. After a weight is posted
     * the status is cleared, so each later weight needs a fresh status chunk.
     */
    public void onDataReceived(String data) {
        if (!TextUtils.isEmpty(data)) {
            //以 53("S") 或 55("U") 开头的是状态帧，先暂存
            if (data.startsWith("53") || data.startsWith("55")) {
                pendingData = data;
            } else {
                if (pendingData != null) {
                    boolean isTare = pendingData.contains("4E57");
                    // The sign is taken from the chunk's first byte, which the substring below
                    // then removes.
                    boolean isNegateData = data.startsWith("2D");
                    int end = data.indexOf("6B67");
                    // Skips the first byte of the chunk (the sign or leading character) and stops
                    // before the unit marker; a chunk without the marker is skipped.
                    if (end < 2) {
                        // Returns without clearing pendingData, so the stored status is still used
                        // for the next chunk.
                        return;
                    }
                    // For example, in "2D2031322E356B67" end is 12, so the substring is
                    // "2031322E35", which decodes to "12.5"; the leading 2D then makes the weight
                    // -12.5.
                    String a = data.substring(2, end);
                    Logger2.debug("onDataReceived..isNegate=== " + isNegateData + ",isTare= " + isTare + ",data=" + a);
                    showWeight(isNegateData, hexToText(a), isTare ? 2 : 0);
                    pendingData = null;
                }
            }
        }
    }

    @Override
    public int getScaleType() {
        return 7;
    }

    /**
     * Polls available(), reads that many bytes and dispatches the hex. It exits when running is
     * cleared, on interrupt, when the port or stream is null, or on any exception.
     */
    private class TaiHengReaderThread extends Thread {
        public boolean running;

        @Override
        public void run() {
            super.run();
            while (running && !Thread.interrupted()) {
                int size=0;
                try {
                    if (serialPort != null
                            && serialPort.getInputStream() != null) {
                        if (serialPort.getInputStream().available() > 0) {
                            byte[] buffer = new byte[serialPort.getInputStream().available()];
                            size = serialPort.getInputStream().read(buffer);
                            if (size > 0) {
                                String data =bytesToHex(buffer);
                                Logger2.debug("TaiHengDBScale..data=" + data);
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
         * running is set before super.start, so the loop sees true from its first check.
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
}
