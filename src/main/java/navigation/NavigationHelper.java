/*
 * Central place for starting screens from a BaseActivity. openMainActivity first applies a
 * work-mode change when the requested mode differs from the current one, resetting scale, header
 * and printer state and reloading config. It then records a cashier login and launches either an
 * entry component found by name or one of two built-in main screens, and finishes the caller. The
 * other two methods only start an activity, one for a result with a fixed request code and one
 * through an implicit action.
 */
package navigation;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import config.AppSettings;
import app.config.RamStatic;
import app.db.UserPrinterTable;

import app.jalsazo.StockTakingSync;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main.EvvoVelMainActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import hardware.scale.ScaleFactory2;
import app.config.PrintConfig;

/**
 * 页面跳转逻辑集中处理
 */
public class NavigationHelper {

    /**
     * 打开主页面。
     * 保存工作模式，并选择目标 Activity。
     *
     * @param activity       当前 Activity
     * @param posMode        工作模式
     * @param isCacherLogin  是否是收银员登录
     */
    public static void openMainActivity(BaseActivity activity, int posMode, boolean isCacherLogin) {
        // Cleared on every call, whether or not the mode changes.
        StockTakingSync.lastTakingUid = 0L;

        // The reset work runs only on an actual mode change; reopening with the same mode keeps
        // the current scale and printer settings.
        if (AppSettings.posMode != posMode) {
            // The imported config.AppSettings holds these static fields, while the fully qualified
            // settings.AppSettings is a separate class used for the remaining settings.
            AppSettings.posMode = AppSettings.industryMode = posMode;
            settings.AppSettings.setIndustryCode(posMode);
            // Example: a scale digit type of 1 gives 3 decimal places.
            AppSettings.decimalPlaces = settings.AppSettings.getScaleDigitType() + 2;
            AppSettings.enableDeviceLock = false;
            settings.AppSettings.setScaleContinueMode(false);
            settings.AppSettings.setMainShowScaleModule(null);
            settings.AppSettings.saveSalesModelHeader(null);
            // Outside mode six, each printer of device type 5 is set back to type 0, has its
            // BakeKds value cleared and is saved again.
            if (!IndustryChecks.isModeSix()) {
                for (LocalUserPrinter userPrinter : PrintConfig.userPrinters) {
                    if (userPrinter.getDeviceType() == 5) {
                        userPrinter.setDeviceType(0);
                        userPrinter.setBakeKds(null);
                        UserPrinterTable.getInstance().savePrinter(userPrinter);
                    }
                }
            }
            resetSyncFlags();
        }

        // Only the cashier-login path clears the first-login flag; other logins leave it as is.
        if (isCacherLogin) {
            settings.AppSettings.setFirstCashierLogin(false);
        }

        // Looks for a component registered under the package name plus ".entry"; when one exists
        // it is launched instead of the built-in main screens.
        ResolveInfo info = ClickGuard.resolveActivity(ClickGuard.getPackageName() + ".entry");
        Intent intent;
        if (info != null) {
            intent = new Intent();
            ActivityInfo aInfo = info.activityInfo;
            ComponentName cn = new ComponentName(aInfo.packageName, aInfo.name);
            intent.setComponent(cn);
        } else {
            // The scale is reconnected only on this fallback path, not when an entry component was
            // found.
            ScaleFactory2.reconnect();

            // The food edition gets its own main screen; every other edition uses MainActivity.
            if (AppSettings.isFoodEdition()) {
                intent = new Intent(ManagerApp.getInstance(), EvvoVelMainActivity.class);
            } else {
                intent = new Intent(ManagerApp.getInstance(), MainActivity.class);
            }
        }

        // CLEAR_TOP removes any activities above the target if it is already in the task, and the
        // caller is finished right after.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 以 startActivityForResult 的方式启动 MainActivity。
     */
    public static void startMainForResult(BaseActivity activity, int posMode, int menuHandle) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(MainActivity.MODE_KEY, posMode);
        intent.putExtra(MainActivity.HANDLE_MENU_EXTRA, menuHandle);
        // Request code 2015 is the value the caller's onActivityResult must match.
        activity.startActivityForResult(intent, 2015);
    }

    /**
     * 打开 Worldpay laneId 设置页面。
     * 使用隐式 Intent，跳转给支持该 action 的组件。
     */
    public static void openWorldpaySetting(BaseActivity activity) {
        // startActivity throws ActivityNotFoundException if no installed component handles this
        // action.
        Intent intent = new Intent("worldpay_laneId_setting");
        activity.startActivity(intent);
    }

    /**
     * 工作模式切换后调用。
     */
    private static void resetSyncFlags() {
        // Runs only from the mode-change branch of openMainActivity.
        AppSettings.enableOrderLock = true;
        AppSettings.loadUserConfigByType(1137);
    }

}
