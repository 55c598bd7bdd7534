/*
 * Reads weight from a serial scale that sends fixed 31-byte ASCII text frames, and can write two
 * fixed byte commands back to it. openPort opens the configured port at 9600 baud, takes both
 * streams and hands readTask to the IO executor. readTask polls every 80 ms, skips bytes until
 * startByte, collects bytes into buffer and calls parseFrame once 31 are held. parseFrame reads
 * tare and weight text from fixed offsets, posts them through postWeight and empties buffer.
 * closePort sets stopped and nulls the streams, which ends the read loop on its next pass.
 */
package hardware.scale;

import android.os.SystemClock;

import android_serialport_api.SerialPortInterface;

import cn.valririo.www.app.ManagerApp;
import config.AppSettings;
import app.log.AppLogger;
import app.net.ExecutorPools;
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import log.Logger2;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import serialport.SerialPortHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * {@link AsciiScale} 以 ASCII 文本帧读取重量的串口电子秤
 *
 */
public class AsciiScale extends BaseScaleDriver {
    /**
     * Bytes of the frame being assembled; filled by readTask, emptied by parseFrame after every
     * frame and by closePort.
     */
    private ArrayList<Byte> buffer = new ArrayList<>(16);
    protected SerialPortInterface serialPort;
    private SerialPortHolder portManager;
    /**
     * Checked at the top of each readTask pass; set by closePort and by a failed openPort.
     */
    private boolean stopped = false;
    /**
     * A frame may only begin with this byte; while buffer is empty, every other byte is dropped.
     */
    private byte startByte = '=';
    private OutputStream outputStream;
    /**
     * Volatile so readTask sees the null written by closePort and leaves its loop.
     */
    private volatile InputStream inputStream;
    private BigDecimal weight;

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
            // Started only after both streams are assigned, because readTask copies inputStream
            // once when it begins.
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
            //每帧长度固定为31
            final InputStream stream = inputStream;
            while (!stopped) {
                try {
                    if (stream == null || inputStream != stream) {
                        break;
                    }
                    int size = stream.available();
                    if (size > 0) {
                        // Sized from available(), so the read takes only what has already arrived.
                        byte[] buffer = new byte[size];
                        int receivedLen = stream.read(buffer);
                        for (int i = 0; i < receivedLen; i++) {
                            if (AsciiScale.this.buffer.isEmpty() && buffer[i] != startByte) {
                                continue;
                            }
                            AsciiScale.this.buffer.add(buffer[i]);
                            // A frame ends on the count alone. Example: a 40-byte chunk that
                            // starts with startByte completes a frame at byte 31; parseFrame then
                            // clears buffer, and the remaining 9 bytes open a new frame only from
                            // the next startByte among them.
                            if (AsciiScale.this.buffer.size() == 31) {
                                parseFrame();
                            }
                        }
                    }
                    SystemClock.sleep(80);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    };

    /**
     * 解析一帧：第 2~8 字节为皮重，第 11~17 字节为重量，
     * 第 10 字节为 '-' 时重量为负，第 23 字节为 'N' 时标记为 2
     */
    private void parseFrame() {
        // Offsets are zero-based indices into buffer, so this must only run while exactly 31 bytes
        // are held.
        byte[] tareBuf = new byte[7];
        byte[] weightBuf = new byte[7];

        for (int i = 0; i < 7; i++) {
            tareBuf[i] = buffer.get(2 + i);
            weightBuf[i] = buffer.get(11 + i);
        }
        String tareStr = new String(tareBuf);
        String weightStr = new String(weightBuf);
        // Example: when index 23 holds 'N', tareMark is 2; any other byte gives 0.
        int tareMark = buffer.get(23) == 'N' ? 2 : 0;
        try {
            // If the weight text is not a number, nothing is posted. If only the tare text fails,
            // weight has already been updated but is not posted.
            BigDecimal bd = new BigDecimal(weightStr);
            if (buffer.get(10) == '-') {
                //负重
                weight = bd.negate();
            } else {
                weight = bd;
            }
            BigDecimal bdTare = new BigDecimal(tareStr);
            postWeight(weight, bdTare, tareMark);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so even a frame that fails to parse is discarded and the search for
        // startByte starts over.
        buffer.clear();

    }

    private final byte[] zeroCommand = new byte[]{
            0X5A, 0X0D, 0X0A
    };

    @Override
    public boolean isAvailable() {
        // Returns false without writing when the port was never opened or closePort has already
        // run.
        if (serialPort == null || outputStream == null) {
            return false;
        }
        try {
            // True means only that the zeroCommand bytes were written without an IOException; no
            // reply is read.
            outputStream.write(zeroCommand);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    private final byte[] tareCommand = new byte[]{
            0X54, 0X0D, 0X0A
    };

    @Override
    public boolean supportsPathSelect() {
        if (serialPort == null || outputStream == null) {
            return false;
        }
        try {
            // As in isAvailable, but writes tareCommand; success means only that the write did not
            // throw.
            outputStream.write(tareCommand);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void closePort() {
        // Set first, so readTask stops on its next check even if closing a stream throws.
        stopped = true;
        buffer.clear();
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Nulled in finally, so the field is cleared even when close fails, and readTask's
                // identity check fails.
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
