/*
 * Reads weight frames from a serial scale at 19200 baud on a background thread and sends it tare,
 * zero and calibrate commands. openPort opens AppSettings.scalePort, starts RongTaReadThread and
 * writes calibrateCommand. The thread polls the input stream every 70 ms, turns each read into an
 * uppercase hex string with bytesToHex and hands it to parseFrame. parseFrame checks the header
 * and unit bytes, rebuilds the net and tare values from the digit bytes and calls postWeight, but
 * stops reporting once one weight has repeated four times. closePort stops the thread and drops
 * serialPort, which the command methods check before writing.
 */
package hardware.scale;

import android_serialport_api.SerialPortInterface;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;

import config.AppSettings;
import log.Logger2;
import notice.NoticeManager;
import serialport.SerialPortHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

public class RongTaScale extends BaseScaleDriver {
    private SerialPortHolder serialHelper;
    protected SerialPortInterface serialPort;
    private RongTaReadThread readThread;
    private OutputStream outputStream;
    private InputStream inputStream;
    public final byte[] tareCommand = new byte[]{0x02, 0x54, 0x03, 0x0D};
    public final byte[] zeroCommand = new byte[]{0x02, 0x5A, 0x03, 0x0D};
    public final byte[] calibrateCommand = new byte[]{0x02, 0x43, 0x03, 0x0D};
    private BigDecimal weight = BigDecimal.ZERO;
    /**
     * Counts consecutive frames whose net weight equals weight; it is reset to 0 when the weight
     * changes.
     */
    private float repeatCount = 0;

    public static final String bytesToHex(byte[] bytes) {
        // Each byte becomes two hex digits, with a leading zero below 0x10, e.g. {0x02, 0x0A}
        // gives "020A".
        final StringBuffer stringBuffer = new StringBuffer(bytes.length);
        String hexString;
        for (int i = 0; i < bytes.length; i++) {
            hexString = Integer.toHexString(bytes[i] & 0xff);
            if (hexString.length() < 2) {
                stringBuffer.append(0);
            }
            stringBuffer.append(hexString.toUpperCase());
        }
        return stringBuffer.toString();
    }

    @Override
    public void closePort() {
        if (readThread != null) {
            // The flag is cleared before the interrupt, so when the interrupt lands in sleep and
            // is swallowed, the loop still stops on its next check.
            readThread.stopRunning();
            readThread.interrupt();
        }
        // Once serialPort is null, supportsPathSelect and isAvailable return false without
        // writing.
        serialPort = null;
        if (serialHelper != null) {
            serialHelper.close();
        }
    }

    @Override
    public boolean supportsPathSelect() {
        if (serialPort != null) {
            try {
                serialPort.getOutputStream().write(tareCommand);
                // Returns true only when the tare command was written without an IOException.
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean isAvailable() {
        boolean clearWeightSuccess = false;
        if (serialPort != null) {
            try {
                serialPort.getOutputStream().write(zeroCommand);
                clearWeightSuccess = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return clearWeightSuccess;
    }

    @Override
    public int getScaleType() {
        return 7;
    }

    @Override
    public void openPort() {
        Logger2.info("容大电子秤");

        try {
            serialHelper = new SerialPortHolder();
            serialPort = serialHelper.openPort(AppSettings.scalePort, 19200);
            readThread = new RongTaReadThread();
            readThread.start();
            outputStream = serialPort.getOutputStream();
            inputStream = serialPort.getInputStream();
            if (outputStream != null) {
                // The calibrate command is sent once per open, after the read thread has been
                // started.
                outputStream.write(calibrateCommand);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String errorMsg = ManagerApp.getInstance().getString(R.string.scale_error) + e.toString();
            NoticeManager.getInstance().showMessage(errorMsg);
        }
    }


    public void parseFrame(String scaleStr) {
        // The hex string must start with bytes 0x02 0x30 and be longer than 18 hex digits.
        if (scaleStr.startsWith("0230") && scaleStr.length() > 18) {
            String value = scaleStr.substring(4, 14);
            // Takes the second hex digit of each of the five bytes in hex digits 4 to 13. Example:
            // bytes 30 30 31 32 35 give "3030313235" and then "00125", which is divided by
            // AmountUtils.THOUSAND.
            String tempValue = value.substring(1, 2) + value.substring(3, 4) + value.substring(5, 6) + value.substring(7, 8) + value.substring(9, 10);
            if (!StringUtil2.isNumeric(tempValue)) {
                return;
            }


            String unit = scaleStr.substring(14, 16);
            // The sixth byte, hex digits 14 and 15, must be 0x4B, or the frame is dropped.
            if (!"4B".equals(unit)) {
                Logger2.info("RongTaScale....单位错误....." + unit);
                return;
            }

            BigDecimal netWeight = new BigDecimal(tempValue).divide(AmountUtils.THOUSAND);
            // weight starts at zero, so a first zero reading already counts as a repeat.
            if (weight.compareTo(netWeight) == 0) {
                repeatCount++;
            } else {
                repeatCount = 0;
                weight = netWeight;
            }

            // A new weight is posted with repeatCount 0 and its repeats with 1 to 3; from the
            // fourth repeat on, nothing is posted until the weight changes.
            if (repeatCount < 4) {
                //同一重量重复多次后不再上报
                if (scaleStr.length() >= 35) {
                    // The tare field is hex digits 26 to 35, five more bytes read the same way as
                    // the net weight.
                    String tare = scaleStr.substring(26, 36);
                    String tareValue = tare.substring(1, 2) + tare.substring(3, 4) + tare.substring(5, 6) + tare.substring(7, 8) + tare.substring(9, 10);
                    BigDecimal tareWeight = new BigDecimal(tareValue).divide(AmountUtils.THOUSAND);
                    int status = 0;
                    // A non-zero tare sets status 2; a zero tare posts status 0, and a frame too
                    // short for a tare posts a null tare with status 0.
                    if (tareWeight.signum() != 0) {
                        status = 2;
                    }
                    postWeight(netWeight, tareWeight, status);
                } else {
                    postWeight(netWeight, null, 0);
                }
            }
        }
    }


    private class RongTaReadThread extends Thread {
        public boolean running;

        @Override
        public void run() {
            super.run();
            // interrupted() also clears the thread's interrupt flag when it is set.
            while (running && !interrupted()) {
                try {
                    if (inputStream == null) {
                        return;
                    }

                    int size = inputStream.available();
                    if (size > 0) {
                        byte[] buffer = new byte[size];
                        inputStream.read(buffer);
                        parseFrame(bytesToHex(buffer));
                    }
                    // An InterruptedException from this sleep is only logged, so stopping depends
                    // on running being false.
                    sleep(70);
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public synchronized void start() {
            // running is set before the thread starts so the loop's first check passes.
            running = true;
            super.start();
        }

        public void stopRunning() {
            running = false;
        }
    }
}
