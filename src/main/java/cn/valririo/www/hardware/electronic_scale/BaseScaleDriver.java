/*
 * Base for electronic scale drivers. Subclasses supply openPort and closePort and report readings
 * by posting ScaleEvent objects on the shared bus: type 1 carries weight and tare, and type 2
 * carries a bare status with zero weight. autoMatch tries each candidate serial path in turn on a
 * pool thread while a Timer counts down the expected time for the UI. The loop runs while
 * shouldScanning stays set, which setMatching can clear from another thread.
 */
package cn.valririo.www.hardware.electronic_scale;

import android.os.SystemClock;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ScaleEvent;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import app.resources.StringIds;

import app.net.ExecutorPools;

import config.AppSettings;

import app.log.AppLogger;

import log.Logger2;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public abstract class BaseScaleDriver {
    /**
     * Volatile because the caller's thread, the worker thread and setMatching all write it while
     * the worker loop reads it.
     */
    private volatile boolean shouldScanning;//自动匹配进行中标志
    private int scanTimeout;//自动匹配倒计时秒数
    public Timer timer;

    //打开电子称的端口
    abstract public void openPort();

    //关闭电子称的端口
    abstract public void closePort();

    /**
     * @return 该电子称是否能被使用
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * @return 本电子秤的驱动类型
     */
    public int getScaleType() {
        return 0;
    }

    public boolean isMatching() {
        return shouldScanning;
    }

    protected final void postWeight(BigDecimal weight, BigDecimal tare, int status) {
        ScaleEvent event = new ScaleEvent();
        event.setType(1);
        event.setWeight(weight);
        event.setTare(tare);
        event.setStatus(status);
        BusProvider.getInstance().post(event);
    }

    protected final void postStatus(int status) {
        ScaleEvent event = new ScaleEvent();
        event.setType(2);
        event.setStatus(status);
        event.setWeight(BigDecimal.ZERO);
        BusProvider.getInstance().post(event);
    }



    public boolean supportsAutoMatch() {
        return true;
    }

    public boolean supportsPathSelect() {
        return true;
    }

    // 归零：各驱动在 isAvailable() 里发归零命令
    public boolean zero() {
        // By default zero() and tare() just return isAvailable() and supportsPathSelect(), both
        // true here, so a driver that does not override them reports success without doing
        // anything.
        return isAvailable();
    }

    // 去皮：各驱动在 supportsPathSelect() 里发去皮命令
    public boolean tare() {
        return supportsPathSelect();
    }

    public void setMatching(boolean mIsMatching) {
        this.shouldScanning = mIsMatching;
    }

    /**
     *  自动匹配电子秤串口路径
     * @param scalePaths
     * @param callback
     */
    public void autoMatch(final String[] scalePaths, final AutoMatchCallback callback) {
        if (callback == null) return;

        if (!supportsAutoMatch()) {
            callback.error(ManagerApp.getInstance().getString(StringIds.not_serial_scale));
            return;
        }

        if (scalePaths == null || scalePaths.length <= 0) {
            callback.error(ManagerApp.getInstance().getString(R.string.scale_path_is_null));
            return;
        }

        AppLogger.getInstance().logMessage("点击自动匹配电子秤串口路径");

        shouldScanning = true;
        timer = new Timer();
        // 倒计时秒数 = 串口数 * 3秒 + 各串口间隔200ms之和 + 预留1秒
        int sleepSecond = ((scalePaths.length * 200) / 1000) + 1;
        Logger2.debug("jcs----->sleepSecond = " + sleepSecond);
        // Example with 5 paths: (5 * 200) / 1000 + 1 = 2, so scanTimeout = 5 * 3 + 2 = 17 seconds.
        // Integer division makes 3 paths give 0 + 1 = 1 and a timeout of 10.
        scanTimeout = scalePaths.length * 3 + sleepSecond;
        callback.onProgress(scanTimeout, false);
        final String lastPort = AppSettings.scalePort;
        //倒计时
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The task first runs with no delay, so the count drops by one right after the
                // initial onProgress and then once a second. The timer cancels itself once the
                // count goes below zero, that is, after 0 has been reported.
                scanTimeout--;
                Logger2.debug("jcs-----> 倒计时:" + scanTimeout);
                if (scanTimeout < 0) {
                    Logger2.debug("jcs-----> 倒计时结束");
                    timer.cancel();
                } else {
                    callback.onProgress(scanTimeout, false);
                }
            }
        }, 0, 1000);

        ExecutorPools.getBoundedExecutor().execute(new Runnable() {
            @Override
            public void run() {
                //休眠500ms
                SystemClock.sleep(500);
                int index = 0;
                // Each candidate path is published through the global AppSettings.scalePort before
                // openPort(). Each attempt holds the port open for three seconds, then closes it
                // and pauses 200 ms.
                while (shouldScanning) {
                    //判断一下数组下标有没有越界
                    if (index > scalePaths.length - 1) {
                        //结束自动匹配流程
                        timer.cancel();
                        shouldScanning = false;
                        callback.error(ManagerApp.getInstance().getString(R.string.scale_path_match_fail));
                        break;
                    }

                    //将串口设置为数组中的串口
                    AppSettings.scalePort = scalePaths[index];
                    Logger2.debug("jcs-----> 自动匹配中："+AppSettings.scalePort);

                    //开启端口
                    openPort();
                    //延时3s秒
                    SystemClock.sleep(3 * 1000);
                    //关闭端口
                    closePort();
                    //延时200ms
                    SystemClock.sleep(200);
                    //继续下一次循环
                    index++;
                }
                // The saved port is restored whether the loop ran out of paths or shouldScanning
                // was cleared, so the scan leaves AppSettings.scalePort as it found it.
                Logger2.debug("jcs-----> 结束自动匹配流程");
                //还原电子秤的串口号
                AppSettings.scalePort = lastPort;
            }
        });

    }



    public interface AutoMatchCallback {
        void onProgress(int second, boolean isFinished);

        void error(String errorMsg);
    }


}
