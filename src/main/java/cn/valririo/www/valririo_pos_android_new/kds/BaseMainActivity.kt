/*
 * Base activity for the kitchen display main screen. Subclasses override its empty hooks, and it
 * also handles back-press exit, a one-time upgrade check, logout and app exit. Logout clears the
 * stored sync and LAN settings, resets runtime state and the database, and then reopens the
 * welcome screen with the relogin flag. Exit finishes every activity directly. When
 * clearAccountOnExit is set, it instead shows a loading message and deletes cached directories on
 * a background thread. The exiting flag is set before that thread starts, so isExiting reports
 * true for the whole cleanup.
 */
package cn.valririo.www.valririo_pos_android_new.kds

import android.content.Intent

import beldavo.AiManager

import config.AppSettings as AppRuntime
import app.config.RamStatic
import app.db.DatabaseHelper
import app.kds.widget.AppUpgradeChecker
import app.kds.widget.GestureLogRepository
import app.log.SdkLogger
import app.settings.StoragePaths as AppPaths
import app.prefs.AppSettings
import settings.AppSettings as AppSettings2
import app.weborder.CashierHandover

import speech.DefaultPosService

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo
import cn.valririo.www.mo.kdsV2Valririo.LanSyncRole
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.FileUtils2 as PictureFileUtil

import ui.ActivityStack
import app.ui.ResourceUtil

import cache.CacheCleaner

import log.Logger2 as Logger

import java.io.File
import app.settings.OptionsStore

open class BaseMainActivity : BaseActivity() {

    /**
     * Time of the last back press with no fragment showing. It starts at 0, so the first such
     * press always shows the toast instead of exiting.
     */
    private var lastBackPressTime = 0L
    /**
     * Kept so that onDestroy can close the checker's dialogs.
     */
    private var commonConfig: AppUpgradeChecker? = null
    private var commonInitDone = false
    /**
     * Chooses the exit path in exitApp: either clean up the account data or just finish the
     * activities.
     */
    private var clearAccountOnExit = false
    private var exiting = false

    /**
     * Default no-op hooks; subclasses override only the events they need.
     */
    open fun handleKitchenOrder(order: KitchenOrderMo) {}
    open fun onSyncStarted() {}
    open fun onSyncStopped() {}
    open fun onServiceReady() {}
    open fun reportHeartbeat() {
        Logger.info("心跳上报")
    }
    open fun showPingResult() {
        Logger.info("${GestureLogRepository.pingDelay}ms，检测服务")
    }

    fun isExiting(): Boolean = exiting

    /** Whether initCommonConfig has run. */
    val isCommonInitDone: Boolean
        get() = commonInitDone

    fun setClearAccountOnExit(value: Boolean) {
        clearAccountOnExit = value
    }

    /**
     * Runs at most once per instance, and only in KDS mode. Outside that mode the flag stays
     * false, so a later call can still run.
     */
    protected fun initCommonConfig() {
        if (commonInitDone || !AppRuntime.isKdsMode()) return
        commonInitDone = true
        commonConfig?.dismissDialogs()
        commonConfig = AppUpgradeChecker.create(this@BaseMainActivity, "kdsV2PospalCommon")
        commonConfig?.checkUpdate(false)
    }

    /**
     * When a fragment is showing, the press goes to super. Otherwise two presses within 2000 ms
     * exit. Example: a press at 10000 stores 10000 and shows the toast, and a press at 11500 gives
     * 1500 ≤ 2000, so the app exits. A press at 12600 instead gives 2600, which shows the toast
     * again.
     */
    override fun onBackPressed() {
        currentFragment
            ?: run {
                val now = System.currentTimeMillis()
                if (now - lastBackPressTime > 2000L) {
                    showToast(getString(R.string.click_again_to_exit))
                    lastBackPressTime = System.currentTimeMillis()
                    return
                }
                super.onBackPressed()
                ManagerApp.exitApp()
                return
            }
        super.onBackPressed()
    }

    override fun onDestroy() {
        commonConfig?.dismissDialogs()
        super.onDestroy()
    }

    /**
     * Finishes this activity before starting the welcome screen, with the relogin extra set to
     * true.
     */
    private fun returnToWelcome(activity: BaseMainActivity) {
        activity.dismissLoading()
        activity.finish()
        val intent = Intent(
            activity,
            WelcomeActivity::class.java
        )
        intent.putExtra("relogin", true)
        activity.startActivity(intent)
    }

    /**
     * Returns the LAN sync choice to its unset state: role NONE, screen type 0, station uid 0 and
     * no process uids.
     */
    private fun resetLanSyncSettings() {
        AppSettings.setLanSyncRole(LanSyncRole.NONE.toString())
        AppSettings.setScreenType(0)
        AppSettings.setSelectedStationUid(0L)
        AppSettings.setSelectedProcessUids("")
    }

    /**
     * Clears the stored device IPs, the last-check values and both tokens.
     */
    private fun resetSyncConfig() {
        AppSettings.setMakeDevIp("")
        AppSettings.setControlDevIp("")
        AppSettings.setLastCheckLocalIp("")
        AppSettings.setLastQueryCrossStorePrintInfoDateTime("")
        OptionsStore.putString("pushToken", "")
        OptionsStore.putString("syncToken", "")
    }

    /**
     * Stored settings are cleared first. All pending handler callbacks are then dropped, so queued
     * work does not run after the reset. Runtime settings are reset and reloaded, the database is
     * cleared, and base init runs again. Navigation is posted to the UI thread, so this may be
     * called from any thread.
     */
    fun logout() {
        resetSyncConfig()
        resetLanSyncSettings()
        ManagerApp.getInstance().getHandler().removeCallbacksAndMessages(null)
        GestureLogRepository.gestureLogEnabled = false
        AppRuntime.resetAllSettings()
        RamStatic.resetCashierTicket()
        AppRuntime.reloadSettings()
        DatabaseHelper.clearAll()
        ManagerApp.appBaseInit(1)
        SdkLogger.getInstance().info(getString(R.string.log_logout_account))
        runOnUiThread { returnToWelcome(this) }
    }

    /**
     * Compares the exact class: only a listener whose class is exactly DefaultPosService is left
     * running.
     */
    private fun stopPrimaryTask() {
        if (RamStatic.speechListener.javaClass != DefaultPosService::class.java) {
            RamStatic.speechListener.stop()
        }
    }

    /**
     * Runs on a worker thread. Stopping the listener is posted to the UI thread, while the four
     * directories are deleted here, followed by stopping services.
     */
    private fun cleanupInBackground(activity: BaseMainActivity) {
        CacheCleaner.clean()
        activity.runOnUiThread(Runnable { stopPrimaryTask() })
        val files = arrayOf(
            File(AiManager.localCachePath),
            File(AiManager.modelPicturePath),
            File(AiManager.collectPath),
            File(AppPaths.dataDir)
        )
        files.forEach { PictureFileUtil.deleteDirectory(it) }
        AppRuntime.stopServices()
    }

    private fun exitWithCleanup() {
        Logger.info("清除账号信息中……")
        exiting = true
        showLoadingMessage(getString(R.string.exiting))
        // Captured so the background thread works on this activity.
        val activity = this
        Thread { cleanupInBackground(activity) }.start()
    }

    /**
     * The HTTP manager and the running flags are stopped on both exit paths, before the path is
     * chosen.
     */
    fun exitApp() {
        ManagerApp.httpManager.stop()
        RamStatic.appRunning = false
        GestureLogRepository.gestureActive = false
        if (clearAccountOnExit) {
            exitWithCleanup()
        } else {
            ActivityStack.instance.finishAll(this@BaseMainActivity)
            finish()
        }
    }

    fun startHandover() {
        // The same tag is given to the loading dialog and to the handover call, tying the two
        // together.
        val tag = this.tag + "handover"
        LoadingDialog.newInstance(tag, ResourceUtil.getStringRes(R.string.handover_ing)).showInActivity(this@BaseMainActivity)
        CashierHandover.handover(this@BaseMainActivity, null, tag)
    }
}
