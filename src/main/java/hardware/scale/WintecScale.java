/*
 * Reads weights through a WintecDevice opened on the configured port. openPort creates the device
 * if needed and queues readTask on the bounded executor unless a task is already queued or
 * running. readTask reads a 20-byte buffer every 50 ms and decodes it. It posts characters 1 to 6
 * as the weight together with characters 8 to 13 as a second value, but stops posting once the
 * same weight has been posted four times in a row. closePort requests a stop, waits for running to
 * clear, then closes and drops the device. isAvailable and supportsPathSelect call the device's
 * zero and tare.
 */
package hardware.scale;

import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import cn.valririo.www.util.StringUtil2;
import app.net.ExecutorPools;
import config.AppSettings;
import log.Logger2;
import wintec.WintecDevice;

import java.math.BigDecimal;

public class WintecScale extends BaseScaleDriver {
    private WintecDevice device;
    /**
     * volatile because these flags are set by openPort and closePort and read by the executor
     * thread running readTask.
     */
    volatile boolean stopRequested = false, running, queued;

    byte[] buffer = new byte[20];

    private final int pollDelay = 50;

    Runnable readTask = new Runnable() {
        @Override
        public void run() {
            // running is set before queued is cleared, so openPort never sees both flags false
            // while this task is live.
            running = true;
            queued = false;
            while (!stopRequested) {
                try {
                    if (device.read(buffer) == 0) {
                        String echo = device.decode(buffer, 20);
                        if (StringUtil2.isNotEmpty(echo)) {
                            // A decoded string shorter than the substrings throws; the generic
                            // catch below logs it, sleeps and keeps looping.
                            BigDecimal weight = new BigDecimal(echo.substring(1, 7).trim());
                            // 重量连续不变时只上报有限次数
                            if (lastWeight.compareTo(weight) == 0) {
                                stableCount++;
                            } else {
                                stableCount = 0;
                                lastWeight = weight;
                            }
                            // For example, a steady 5 read six times gives counts 0, 1, 2, 3, 4,
                            // 5, so it is posted four times. A first reading of 0 already matches
                            // the initial lastWeight and is posted three times.
                            if (stableCount < 4) {
                                postWeight(weight, new BigDecimal(echo.substring(8, 14).trim()), 0);
                            }
                        } else {
                            Logger2.debug("WintecScale  结果 = null");
                        }
                    }
                    Thread.sleep(pollDelay);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and leaves the loop; running is then cleared
                    // below.
                    Thread.currentThread().interrupt();
                    break;
                } catch (Exception e) {
                    Logger2.debug("WintecScale  异常" + e.toString());
                    try {
                        Thread.sleep(pollDelay);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
            running = false;
        }
    };


    private BigDecimal lastWeight = BigDecimal.ZERO;
    private float stableCount = 0;


    @Override
    public boolean isAvailable() {
        return device.zero();
    }


    @Override
    public synchronized void closePort() {
        stopRequested = true;
        Logger2.debug("WintecScale    closeScale");
        if (device != null) {

            // Both methods are synchronized, so openPort cannot queue a new task while this wait
            // spins.
            while (running) {//等待读取任务结束后再关闭
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Logger2.debug("WintecScale    sleep  " + running);

            }
            Logger2.debug("WintecScale    close Success  ");

            device.close();
            device = null;
        }
    }

    @Override
    public boolean supportsPathSelect() {
        if (device != null) {
            return device.tare();
        } else {
            return false;
        }
    }

    @Override
    public synchronized void openPort() {
        Logger2.debug("WintecScale    startScale");
        // Cleared before queuing; otherwise a newly started task would exit at once.
        stopRequested = false;
        if (device == null) {
            device = new WintecDevice(AppSettings.scalePort);
        }
        // Prevents a second read task from starting while the first is still queued or running.
        if (!running && !queued) {
            queued = true;
            ExecutorPools.getBoundedExecutor().execute(readTask);
        }
    }

    @Override
    public int getScaleType() {
        return 7;
    }
}
