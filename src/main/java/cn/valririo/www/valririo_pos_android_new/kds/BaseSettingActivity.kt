/*
 * Base activity for settings screens that applies saved settings and uploads debug logs.
 * startSetting shows a loading message and starts runSettingsWork on a new thread. That work
 * reloads the sync account and, only when one is stored, rebuilds the scale, rounding, services
 * and SDK settings and restarts the speech listener. After a short sleep it finishes the activity
 * with RESULT_OK. uploadLog runs the upload on TaskExecutor and reports back through a toast. Two
 * flags stop a second start while work is under way.
 */
package cn.valririo.www.valririo_pos_android_new.kds

import android.content.Intent
import android.os.SystemClock

import androidx.fragment.app.FragmentTransaction

import app.config.RamStatic
import settings.AppSettings as AppSettings2
import app.settings.OptionsStore as PreferenceStore

import speech.DefaultPosService

import hardware.scale.ScaleFactory

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver as ElectronicScale
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

import app.net.TaskExecutor

import hardware.secondary_display.PresentationService

import cache.CacheCleaner

import app.sync2.SyncHelper

import log.Logger2 as Logger

import dao.BaseDao

open class BaseSettingActivity : BaseActivity() {

    /**
     * Set true by the first upload; while it is true, later calls only show the toast.
     */
    private var logUploading = false
    /**
     * Set once by startSetting, which rejects repeat calls. The activity finishes when the work
     * completes.
     */
    private var settingInProgress = false

    open fun startSetting() {
        if (settingInProgress) return
        settingInProgress = true
        showLoadingMessage("设置中...")
        val activity = this
        Thread { runSettingsWork(activity) }.start()
    }

    /**
     * Runs off the UI thread, so every UI step goes through runOnUiThread.
     */
    private fun runSettingsWork(activity: BaseSettingActivity) {
        PreferenceStore.init(activity.applicationContext)
        RamStatic.valririoAccount = AppSettings2.getSyncAccount()
        // Account-dependent state is only rebuilt when an account is stored
        if (RamStatic.valririoAccount != null) {
            ManagerApp.appBaseInit(1)
            val old: ElectronicScale? = RamStatic.electronicScale
            // Closes the old scale's port before ScaleFactory builds its replacement.
            old?.closePort()
            RamStatic.electronicScale = ScaleFactory.createScale()
            RamStatic.initRounding(RamStatic.userOption)
            ManagerApp.getInstance().startAllService()
            // Stopping and then starting makes the presentation service restart under the new
            // settings.
            activity.stopService(Intent(activity, PresentationService::class.java))
            activity.startService(Intent(activity, PresentationService::class.java))
            CacheCleaner.clean()
            RamStatic.sdkSettings = BaseDao.querySdkSettings()
            activity.runOnUiThread { restartPrimaryTask() }
        }
        Logger.info("######")
        try {
            // Delays finishing, so the loading message stays up at least this long even when no
            // account is stored.
            SystemClock.sleep(456L)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // Reached whether or not an account was stored.
        activity.runOnUiThread { finishWithResult(activity) }
    }

    /**
     * Does nothing when the listener's exact class is DefaultPosService. Otherwise it runs stop,
     * init and start, in that order.
     */
    private fun restartPrimaryTask() {
        if (RamStatic.speechListener.javaClass == DefaultPosService::class.java) return
        RamStatic.speechListener.stop()
        RamStatic.speechListener.init()
        RamStatic.speechListener.start()
    }

    private fun finishWithResult(activity: BaseSettingActivity) {
        activity.dismissLoading()
        // The result is set before finish, so the caller receives RESULT_OK.
        activity.setResult(RESULT_OK)
        activity.finish()
    }

    private fun uploadLogsTask(activity: BaseSettingActivity) {
        SyncHelper.getInstance().uploadAllDebugData()
        activity.runOnUiThread { showUploadLogDone(activity) }
    }

    /**
     * The completion toast uses the same string as the duplicate-request toast in uploadLog.
     */
    private fun showUploadLogDone(activity: BaseSettingActivity) {
        ManagerApp.getInstance().showResToast(R.string.upload_log_already)
        activity.dismissLoading()
    }

    protected fun uploadLog() {
        if (logUploading) {
            ManagerApp.getInstance().showResToast(R.string.upload_log_already)
            return
        }
        logUploading = true
        showLoadingRes(R.string.log_upload_ing)
        val activity = this
        TaskExecutor.getInstance().execute { uploadLogsTask(activity) }
    }

    /**
     * A null fragment throws at the !! operator. commitAllowingStateLoss lets the replace happen
     * after state is saved, where commit would throw IllegalStateException.
     */
    protected open fun replaceFragment(containerId: Int, fragment: BaseFragment?) {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.replace(containerId, fragment!!)
        transaction.commitAllowingStateLoss()
    }
}
