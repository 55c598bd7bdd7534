/*
 * Application class that prepares process-wide settings before the inherited ManagerApp startup
 * runs, and drives an idle lock screen. onCreate publishes itself as app, applies default
 * settings, creates the SessionHolder and reloads the two pay-code lists in RamStatic from
 * AppFlags, then calls super.onCreate. The lock timer posts lockScreenTask on the inherited
 * handler. The task compares the time since lastActiveTime with AppSettings.printModeIndex, then
 * either opens LockScreenActivity or reposts itself for the time remaining.
 */
package cn.valririo.www.valririo_pos_android_new.app;

import android.content.Intent;

import app.ui.ActivityLauncher;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.activity.main.lock_screen.LockScreenActivity;

import config.AppSettings;
import app.config.RamStatic;
import app.printer4.SessionHolder;
import flags.AppFlags;
import log.Logger2;

public class ValririoApp extends ManagerApp {
    @Override
    public void onCreate() {
        // Set first, so code reached during the setup below, including super.onCreate, can find
        // the instance through app.
        app = this;

        applyDefaultSettings();

        launchHelper = new SessionHolder();

        // Each list is cleared before it is refilled, so it holds exactly the codes from AppFlags
        // rather than piling up across calls.
        RamStatic.excludedPayCodes.clear();
        for (int code : AppFlags.payCodes) {
            Logger2.debug("loadCustomerPayments addPayCode = " + code);

            RamStatic.excludedPayCodes.add(code);
        }

        RamStatic.excludePayCodes.clear();
        for (int code : AppFlags.extraPayCodes) {
            Logger2.debug("loadCustomerPayments addPayCode = " + code);

            RamStatic.excludePayCodes.add(code);
        }

        if (AppSettings.isSpecialLabelMode()) {
            RamStatic.versionName = "3.7.3.14";
        }

        // Base startup runs last, after the settings, session holder and pay-code lists above are
        // in place.
        super.onCreate();
    }

    public synchronized void applyDefaultSettings() {
        AppSettings.enableShopSwitch = AppFlags.defaultShopSwitch;
    }

    public void stopDeviceService() {
        ActivityLauncher.startUpdateStorePassword(currentActivity);
    }

    /**
     * 空闲超时后锁定当前界面，让用户输入密码解锁。
     */
    private Runnable lockScreenTask = new Runnable() {

        @Override
        public void run() {
            // Checked on every run. When isSupport is non-zero, the timeout is 0 or less, or there
            // is no current activity, the task does nothing and is not reposted.
            if (AppSettings.isSupport == 0 && AppSettings.printModeIndex > 0 && currentActivity != null) {
                long nowTime = System.currentTimeMillis();
                long diff = nowTime - lastActiveTime;
                int diffTime = AppSettings.printModeIndex;

                // printModeIndex is used as a timeout in milliseconds. With a timeout of 60000 and
                // the last activity 45000 ms ago, the task reposts itself in 15000 ms. If 61000 ms
                // have passed, it opens LockScreenActivity instead.
                if (diff > diffTime) {
                    Logger2.debug("lockScreenTime end");
                    Intent intent = new Intent(currentActivity, LockScreenActivity.class);
                    currentActivity.startActivity(intent);
                } else {
                    diffTime = (int) (diffTime - diff);
                    scheduleLockScreen(diffTime);
                }
            }
        }
    };

    public void scheduleLockScreen(int delay) {
        // A timeout of 0 or less disables locking, so nothing is posted.
        if (AppSettings.printModeIndex > 0) {
            getHandler().postDelayed(lockScreenTask, delay);
        }
    }

    public void cancelLockScreen() {
        getHandler().removeCallbacks(lockScreenTask);
    }

    public void restartLockScreenTimer() {
        scheduleLockScreen(AppSettings.printModeIndex);
    }

}
