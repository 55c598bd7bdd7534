/*
 * Reads weight from a serial scale that replies with binary packets, and writes fixed byte
 * commands to it. openPort opens the configured port at 9600 baud, writes startCommand and hands
 * readTask to the IO executor. readTask polls every 50 ms; when at least 10 bytes are waiting and
 * the first is 0x55, it copies four bytes from index 5 and converts them with parseWeight and
 * bytesToInt. The result goes to postWeight with a zero tare. closePort sets stopped and nulls the
 * streams, which ends the read loop.
 */
package hardware.scale;

import android.os.SystemClock;

import android_serialport_api.SerialPortInterface;

import cn.valririo.www.app.ManagerApp;
import config.AppSettings;
import app.log.AppLogger;
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import log.Logger2;
import app.net.ExecutorPools;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import serialport.SerialPortHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Locale;

/**
 * {@link BinaryScale} 以二进制帧读取重量的串口电子秤
 *
 */
public class BinaryScale extends BaseScaleDriver {
    protected SerialPortInterface serialPort;
    private SerialPortHolder portManager;
    /**
     * Written once in openPort, right after the streams are obtained and before reading starts.
     */
    private final byte[] startCommand = new byte[]{
            0X3C, 0X59, 0X54, 0X3E, 0X09
    };
    private boolean stopped = false;
    private OutputStream outputStream;
    /**
     * Volatile so readTask sees closePort's null write and stops.
     */
    private volatile InputStream inputStream;

    @Override
    public int getScaleType() {
        return 7;
    }

    @Override
    public void openPort() {
        Logger2.debug("Acme电子秤");
        try {
            portManager = new SerialPortHolder();
            int baudRate = 9600;
            serialPort = portManager.openPort(AppSettings.scalePort, baudRate);
            stopped = false;
            inputStream = serialPort.getInputStream();
            outputStream = serialPort.getOutputStream();
            if (outputStream != null) {
                outputStream.write(this.startCommand);
            }
            // Runs after startCommand has been written; a write failure skips this call and goes
            // to the catch.
            ExecutorPools.getIoExecutor().execute(readTask);
        } catch (Exception e) {
            e.printStackTrace();
            stopped = true;
            String msg = ManagerApp.getInstance().getString(R.string.scale_error) + e.toString();
            AppLogger.getInstance().logMessage(msg);
        }
    }

    private Runnable readTask = new Runnable() {
        @Override
        public void run() {
            byte[] buffer;
            //二进制长度是固定的，一次性读完，然后转成重量
            final InputStream stream = inputStream;
            while (!stopped) {
                try {
                    if (stream == null || inputStream != stream) {
                        break;
                    }
                    int size = stream.available();
                    if (size > 0) {
                        // Fewer than 10 waiting bytes are left in the stream to build up; continue
                        // skips the sleep, so the check repeats at once.
                        if (size < 10) {
                            continue;
                        }
                        buffer = new byte[size];
                        // Every waiting byte is read at once. Only the packet at the start of the
                        // chunk is decoded; any extra bytes are dropped with the array.
                        int receivedLen = stream.read(buffer);
                        //有效数据从第六位开始到第九位结束，共四位
                        if (buffer[0] == 0X55 && receivedLen >= 10) {
                            byte[] data = new byte[4];
                            System.arraycopy(buffer, 5, data, 0, data.length);
                            BigDecimal weight = parseWeight(data);
                            // This protocol supplies no tare, so the tare is zero and the mark is
                            // 0.
                            postWeight(weight, BigDecimal.ZERO, 0);
                        }
                    }
                    SystemClock.sleep(50);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception is logged and ends the loop; no more reading happens until
                    // openPort is called again.
                    String msg = "电子秤异常 = " + e.toString();
                    AppLogger.getInstance().logMessage(msg);
                    break;
                }
            }
        }
    };

    private final byte[] zeroCommand = new byte[]{
            0X55, (byte) 0XAA, 0X02, 0X03, 0X05
    };

    @Override
    public boolean isAvailable() {
        // Returns false without writing when there is no port or stream.
        if (serialPort == null || outputStream == null) {
            return false;
        }
        try {
            // True means only that zeroCommand was written without an IOException.
            outputStream.write(zeroCommand);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private final byte[] tareCommand = new byte[]{
            0X55, (byte) 0XAA, 0X02, 0X04, 0X06
    };

    @Override
    public boolean supportsPathSelect() {
        if (serialPort == null || outputStream == null) {
            return false;
        }
        try {
            // True means only that tareCommand was written without an IOException.
            outputStream.write(tareCommand);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 高低位颠倒
     */
    public int bytesToInt(byte[] bdata) {
        // Big-endian: bdata[0] is the most significant byte and needs at least four elements.
        // Example: {0x00, 0x00, 0x04, 0xD2} gives 0x04D2 = 1234.
        int result = 0;
        for (int i = 0; i < 4; i++) {
            //x<<y等同于x*2^y
            //byte默认为有符号的，和0xFF与操作后，数据无损，格式转换为int
            int bitnum = (bdata[i] & 0xFF) << ((4 - 1 - i) * 8);
            // The shifted bytes never overlap, so adding them gives the same result as OR-ing
            // them.
            result += bitnum;
        }
        return result;
    }

    /**
     * 将 4 字节数据转为重量，首字节非 0 表示负数
     *
     * @param data 源 data
     * @return 重量
     */
    private BigDecimal parseWeight(byte[] data) {
        // The first byte is only a sign flag, so it is cleared before conversion; this changes the
        // caller's array. Example: {0x01, 0x00, 0x04, 0xD2} gives temp 1, result 1234, then
        // "1.234", then "-1.234".
        byte temp = data[0];
        data[0] = 0;
        int result = bytesToInt(data);
        float val = result * 1.0f / 1000;
        // Locale.US keeps '.' as the decimal separator, so BigDecimal can parse the text.
        String displayStr = String.format(Locale.US, "%.3f", val);
        if (temp != 0) {
            displayStr = "-" + displayStr;
        }
        return new BigDecimal(displayStr);
    }


    @Override
    public void closePort() {
        // Set first, so readTask stops on its next check whether or not the closes succeed.
        stopped = true;
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                inputStream = null;
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                outputStream = null;
            }
        }
        if (portManager != null) {
            portManager.close();
        }
    }
}
