/*
 * Reads weight frames from a serial scale and sends it zero and tare commands. openPort opens
 * AppSettings.scalePort at 9600 baud, takes both streams and submits readTask to the shared IO
 * executor. readTask polls the input stream every 50 ms, picks out a "WGT:" frame up to its CRLF,
 * splits it into weight and tare, and passes both with a status to postWeight. closed and
 * inputStream are shared between the caller's thread and the executor thread, and a running task
 * ends only through closePort, a later openPort or a failed read. isAvailable writes "ZERO\r\n"
 * and supportsPathSelect writes "TARE\r\n".
 */
package hardware.scale;

import android.os.SystemClock;

import android_serialport_api.SerialPortInterface;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;

import app.net.ExecutorPools;
import config.AppSettings;
import log.Logger2;
import notice.NoticeManager;
import serialport.SerialPortHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExternalScale extends BaseScaleDriver {
    protected SerialPortInterface serialPort;
    /**
     * Written by openPort and closePort and read by readTask on the executor thread, hence
     * volatile.
     */
    private volatile boolean closed = false;
    private SerialPortHolder serialHelper;
    /**
     * volatile so the identity check in readTask sees the null that closePort sets or the new
     * stream from a later openPort.
     */
    private volatile InputStream inputStream;
    private OutputStream outputStream;

    /**
     * Runs on the shared IO executor. Each openPort submits the task again, and a task left from a
     * previous open stops once closed is set, its stream is replaced or its stream read fails.
     */
    private Runnable readTask = new Runnable() {
        @Override
        public void run() {
            // The stream is taken once at start; when the field no longer points to it, this task
            // belongs to an earlier open and returns.
            final InputStream stream = inputStream;
            while (!closed) {
                try {
                    if (stream == null || inputStream != stream) {
                        return;
                    }

                    if (stream.available() > 0) {
                        // The buffer is sized from available() and only the first size bytes are
                        // used. Each read is parsed on its own, so a frame is recognised only when
                        // "WGT:" and its CRLF arrive in the same read.
                        byte[] buffer = new byte[stream.available()];
                        int size = stream.read(buffer);
                        Logger2.info("size = " + size);
                        if (size > 0) {
                            String scaleStr = new String(buffer, 0, size);
                            Logger2.debug("太航外置电子秤", "scaleStr = " + scaleStr);

                            int begin = scaleStr.indexOf("WGT:");
                            if (begin > -1) {
                                // Example: "WGT:4 1.250P 0.100\r\n" gives head '4', weight "
                                // 1.250" and tare " 0.100"; '4' has bit 0 clear and bit 2 set, so
                                // status becomes 1 | 2 = 3.
                                int end = scaleStr.indexOf("\r\n", begin + 4);
                                if (end > -1) {
                                    String weightStr = scaleStr.substring(begin + 4, end);
                                    Logger2.debug("太航外置电子秤", "weightStr = " + weightStr);
                                    // An empty field between "WGT:" and the CRLF makes charAt
                                    // throw, and the catch below then ends the task.
                                    char head = weightStr.charAt(0);
                                    String weight = weightStr.substring(1);
                                    String[] weightSplit = weight.split("P");
                                    // 判断数据的有效性，重量和皮重的解析
                                    if (weightSplit.length == 2 && weightSplit[0].length() == 6 && weightSplit[1].length() == 6) {
                                        int status = 0;
                                        // 重量解析和状态的设定
                                        if ((head & 1) != 1) {
                                            status |= 1;
                                        }
                                        String realWeightStr = weightSplit[0].trim();
                                        String shellWeightStr = weightSplit[1].trim();

                                        // 皮重加入状态
                                        if ((head & 4) == 4) {
                                            status |= 2;
                                        }
                                        postWeight(AmountUtils.parseDecimalOrZero(realWeightStr), AmountUtils.parseDecimalOrZero(shellWeightStr), status);
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Any failure ends this task; reading resumes only after openPort submits it
                    // again.
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }

                SystemClock.sleep(50);
            }
        }
    };

    @Override
    public boolean isAvailable() {
        Logger2.debug("太航外置电子秤", "clearWeight");
        if (outputStream != null) {
            try {
                outputStream.write("ZERO\r\n".getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns false whether or not the write was made or succeeded.
        return false;
    }

    @Override
    public synchronized void closePort() {
        Logger2.debug("太航外置电子秤", "closeScale");

        // Set before the streams are closed so the read loop stops at its next check.
        closed = true;

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Nulling the field also makes a running readTask fail its stream check and
                // return.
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

        if (serialHelper != null) {
            serialHelper.close();
        }
    }

    @Override
    public boolean supportsPathSelect() {
        Logger2.debug("太航外置电子秤", "peeling");
        if (outputStream != null) {
            try {
                outputStream.write("TARE\r\n".getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public synchronized void openPort() {
        Logger2.info("太航外置电子秤");

        try {
            serialHelper = new SerialPortHolder();
            serialPort = serialHelper.openPort(AppSettings.scalePort, 9600);

            // Cleared before the streams are assigned and the task is submitted; if it were still
            // true from an earlier close, the new task would leave its loop at once.
            closed = false;
            inputStream = serialPort.getInputStream();
            outputStream = serialPort.getOutputStream();

            // Submitted again on each open; a task from an earlier open returns once it sees the
            // replaced stream.
            ExecutorPools.getIoExecutor().execute(readTask);
        } catch (Exception e) {
            e.printStackTrace();
            // Set so no read loop keeps running on a port that failed to open; the error text is
            // shown to the user.
            closed = true;
            String errorMsg = ManagerApp.getInstance().getString(R.string.scale_error) + e.toString();
            NoticeManager.getInstance().showMessage(errorMsg);
        }
    }

    @Override
    public int getScaleType() {
        return 7;
    }
}
