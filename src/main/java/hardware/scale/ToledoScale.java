/*
 * Reads a serial scale at 9600 baud. openPort opens the configured port, saves its input stream
 * and hands the readThread object to the IO executor. That task polls every 50 ms and passes each
 * chunk as uppercase hex to onDataReceived. Only chunks starting with 02 and holding at least 20
 * hex digits are used: the next byte picks the unit, the one after picks the sign, and 12 hex
 * digits from offset 8 are decoded and scaled in showWeight before being posted with type 0.
 * isAvailable and supportsPathSelect return false. The unit, negative and log fields carry a
 * chunk's state from onDataReceived into showWeight.
 */
package hardware.scale;

import android.os.SystemClock;
import android.text.TextUtils;

import android_serialport_api.SerialPortInterface;

import app.log.AppLogger;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import app.net.ExecutorPools;
import config.AppSettings;
import log.Logger2;
import serialport.SerialPortHolder;

import java.io.InputStream;
import java.math.BigDecimal;

/**
 * 托利多电子秤
 * 波特率：9600
 */
public class ToledoScale extends BaseScaleDriver {

    /**
     * defaultUnit is never assigned, so it holds Java's default of 0. unit is therefore 0 or 1,
     * and only altUnit selects the one-decimal scaling.
     */
    private static int defaultUnit;
    private static int altUnit = 1;
    private SerialPortHolder serialHelper;
    protected SerialPortInterface serialPort;

    /**
     * volatile because openPort and closePort write it on one thread while the reader compares it
     * on the executor thread.
     */
    private volatile InputStream inputStream;
    private boolean stopped = false;
    /**
     * Cleared at the start of each non-empty chunk, then appended to by the reader, onDataReceived
     * and showWeight.
     */
    StringBuffer log = new StringBuffer();
    /**
     * A single Thread object is handed to the executor; calling run again after closePort only
     * works because stopped is reset in openPort. A run left from a previous open stops once its
     * stream is replaced.
     */
    private Thread readThread = new Thread() {
        @Override
        public void run() {
            super.run();
            final InputStream stream = inputStream;
            while (!stopped) {
                try {
                    // This also fires after closePort nulls the field, so the loop exits even if
                    // stopped is not yet seen.
                    if (stream != inputStream) {
                        break;
                    }
                    // Reached only when the task was started with no stream captured.
                    if (stream == null) {
                        String str_1 = "ToledoScale..mInputStream == null";
                        log(str_1);
                        Logger2.debug(str_1);
                        break;
                    }
                    if (stream.available() > 0) {
                        byte[] buffer = new byte[stream.available()];
                        int size = stream.read(buffer);
                        String str_2 = "ToledoScale..buffer.size=" + size;
                        Logger2.debug(str_2);
                        if (size > 0) {
                            // Reset here so each log line describes only the current chunk.
                            log.setLength(0);
                            log.append("buffer.size=" + size);
                            String data = bytesToHex(buffer);
                            String str_3 = "ToledoScale..data.length=" + data.length() + "data=" + data;
                            Logger2.debug(str_3);
                            log.append(">>>data.length=" + data.length() + "data=" + data);
                            onDataReceived(data, log);
                        }
                    }
                    // SystemClock.sleep does not throw InterruptedException, so interrupting the
                    // executor thread does not end this loop; stopped or a stream change does.
                    SystemClock.sleep(50);
                } catch (Exception e) {
                    String str_4 = "ToledoScale..Exception=" + e.getMessage() + "getCause=" + e.getCause();
                    log(str_4);
                    Logger2.debug(str_4);
                    break;
                }
            }
        }
    };

    /**
     * Each byte becomes two uppercase hex digits, zero-padded. For example, {0x02} gives "02".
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
     * other pair is cast to a char. For example, "303031323334" gives "001234".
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
     * The text is read as a whole number and then scaled. With unit equal to altUnit it is divided
     * by 10 to one decimal place, otherwise by 100 to two places, rounding half up. For example,
     * "001234" becomes 123.4 or 12.34. negative is applied after scaling.
     */
    private void showWeight(String weight, StringBuffer log, int weightType) {
        //显示重量
        Logger2.debug("chl", "str ===" + weight);
        BigDecimal getWeight = BigDecimal.valueOf(0.0);
        try {
            getWeight = new BigDecimal(weight.trim());
            getWeight = unit == altUnit ? getWeight.divide(new BigDecimal(10), 1,
                    BigDecimal.ROUND_HALF_UP) : getWeight.divide(new BigDecimal(100), 2,
                    BigDecimal.ROUND_HALF_UP);
            if (negative) {
                getWeight = getWeight.negate();
            }
        } catch (Exception e) {
            // A parse failure logs and returns, so no weight is posted for that chunk.
            Logger2.debug("ToledoScale..parse weight failed=" + e.getMessage());
            return;
        }

        Logger2.debug("XXXXX showOnPage  getWeight...." + getWeight);
        log.append("getWeight=" + AmountUtils.formatDefault(getWeight));
        log(log.toString());
        postWeight(getWeight, null, weightType);

    }

    /**
     * Always returns false and sends nothing.
     */
    @Override
    public boolean isAvailable() {
        //不支持
        return false;
    }

    /**
     * stopped is set before the stream is closed, so the reader's loop has ended or will end on
     * its next check.
     */
    @Override
    public void closePort() {
        stopped = true;
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                inputStream = null;
            }
        }
        if (serialHelper != null) {
            serialHelper = null;
        }
    }

    /**
     * Always returns false and sends nothing.
     */
    @Override
    public boolean supportsPathSelect() {
        //不支持
        return false;
    }

    /**
     * stopped is reset and inputStream assigned before execute. Without that order, the reused run
     * would exit at once or keep the old stream.
     */
    @Override
    public void openPort() {
        Logger2.debug("托利多电子秤");
        try {
            serialHelper = new SerialPortHolder();
            serialPort = serialHelper.openPort(AppSettings.scalePort, 9600);
            stopped = false;
            inputStream = serialPort.getInputStream();
            // The executor calls the Thread object's run method on a pool thread; the Thread
            // itself is never started.
            ExecutorPools.getIoExecutor().execute(readThread);
        } catch (Exception e) {
            e.printStackTrace();
            // Marks the reader stopped, so a run still looping from an earlier open exits on its
            // next check.
            stopped = true;
            String string = ManagerApp.getInstance().getString(R.string.scale_error) + e.toString();
            AppLogger.getInstance().logMessage(string);
        }
    }

    /**
     * Reset at the start of every accepted chunk, so a previous chunk's unit and sign never carry
     * over.
     */
    private int unit = defaultUnit;
    private boolean negative = false;

    /**
     * Offsets are hex-digit indexes. Digits 2–3 hold the unit byte and 4–5 the sign byte; 6–7 are
     * skipped and 8–19 hold six weight bytes. For example, "023B3320303031323334" gives unit 1,
     * negative true and text "001234", so the posted weight is -123.4.
     */
    public void onDataReceived(String data, StringBuffer log) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (data.startsWith("02") && data.length() >= 20) {
            unit = defaultUnit;
            negative = false;
            String str_1 = data.substring(2, 4);
            String negateStr = data.substring(4, 6);
            if (str_1.equalsIgnoreCase("2C")) {
                unit = defaultUnit;
            } else if (str_1.equalsIgnoreCase("3B")) {
                // Any unit byte other than 2C or 3B leaves the default unit.
                unit = altUnit;
            }
            if (negateStr.equals("33")) {
                negative = true;
            }
            //上传称重结果
            data = data.substring(8, 8 + 12);
            Logger2.debug("onDataReceived..data=" + data);
            String str = hexToText(data);
            log.append(">>>>发送结果data=" + str);
            showWeight(str, log, 0);
        }
    }

    private void log(String str) {
    }

    @Override
    public int getScaleType() {
        return 0;
    }
}
