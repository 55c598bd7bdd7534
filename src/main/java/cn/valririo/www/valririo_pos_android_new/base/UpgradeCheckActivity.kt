/*
 * Checks for a newer app build when the activity is created, then downloads and installs it. The
 * account-specific update from the backend is tried first, and every failure or non-applicable
 * answer falls back to AppVersionChecker. Both sources end in startUpdate, which builds an
 * ApkDownloader and chooses between a silent download and a confirmation dialog. The flags
 * autoDownloading, resume2InstallApk and forceUpdate are shared by the download listener, the
 * install dialog and onResume. A download that completes while the activity is not resumed has its
 * install prompt held until onResume; onDestroy cancels the downloader.
 */
package cn.valririo.www.valririo_pos_android_new.base

import app.update.ApkDownloader
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import app.net.ApiConfig
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.UpdateDialogFragment
import cn.valririo.www.util.AppVersionChecker
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import com.alipay.iot.util.SystemTools
import cn.valririo.www.util.CryptoUtil2 as EncryptUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkUpgrade
import cn.valririo.www.vo.SdkVersion
import app.config.RamStatic
import app.callback.ApiCallback
import app.callback.ApiClient
import app.ui.ResourceUtil
import log.Logger2 as Logger
import java.util.HashMap

class UpgradeCheckActivity : BaseActivity() {

    private var apkDownloader: ApkDownloader? = null

    // 自动下载更新包标志
    private var autoDownloading = false
    /**
     * Set when an automatic download finishes while the activity is not resumed, or after the user
     * starts installation, so the next onResume shows the install dialog again.
     */
    private var resume2InstallApk = false
    /**
     * Written by startUpdate; showInstallApkDialog reads it to pick the message and to make the
     * dialog impossible to dismiss.
     */
    private var forceUpdate = false

    /**
     * Progress dialog shown only for downloads the user started; the download listener feeds it
     * progress and dismisses it on success.
     */
    var updateDialog: UpdateDialogFragment? = null
        private set

    /**
     * quiet == 1 marks a forced update; a null title or news becomes empty so that startUpdate
     * substitutes its default texts.
     */
    private val versionCallback: AppVersionChecker.UpdateCallback = object : AppVersionChecker.UpdateCallback{
        override fun onVersionFound(sdkVersion: SdkVersion) {
            startUpdate(sdkVersion.quiet == 1, sdkVersion.url, sdkVersion.number, sdkVersion.title ?: "", sdkVersion.news ?: "")
        }
    }



    /**
     * Only reached after startUpdate has created apkDownloader. Confirming starts the install and
     * sets resume2InstallApk, so returning to this activity without installing shows the prompt
     * again.
     */
    private fun showInstallApkDialog() {
        val dialogFragment = WarningDialogFragment.withTitleAndMessage(
                this.getString(R.string.hint_apk_install_now),
                ResourceUtil.getStringRes(if (forceUpdate) R.string.force_install_app_hint else R.string.message_install_app_hint)
        )

        if (forceUpdate) {
            dialogFragment.isCancelable = false
            dialogFragment.setCancelEnabled(false)
        }

        dialogFragment.showInActivity(this.activity)
        dialogFragment.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onResult(data: Intent?) {

                apkDownloader!!.install()
                resume2InstallApk = true
            }

            override fun onConfirmed() {

            }

            override fun onCancelled() {

            }
        })

    }


    /**
     * Starts the download before replacing any existing progress dialog, so only one is visible.
     * autoDownloading is not set on this path, so completion installs directly.
     */
    private fun showUpdateDialog(url: String, edition: String) {
        apkDownloader!!.download(url, edition, ClickGuard.getAppName() + edition, ClickGuard.getAppName())

        if (updateDialog != null) {
            updateDialog!!.dismissAllowingStateLoss()
        }

        updateDialog = UpdateDialogFragment.newInstance()
        updateDialog?.showInActivity(this.activity)
    }

    /**
     * 获取云端是否有更新包
     */
    private fun checkUpdate() {

        Log.i("upgrade---->", "checkUpdate start")
        // The request carries the account and a fixed client type, plus a signature made by
        // encrypting the JSON of these params with the account password.
        val params = HashMap<String, String?>(3)

        // 参数
        val account = RamStatic.valririoAccount.account
        params.put("account", account)
        params.put("clientType", "ANDROID_PAD_KDSV2POSPALCOMMON")
        val signToken = EncryptUtil.encrypt(JsonUtil.getGson().toJson(params), RamStatic.valririoAccount.password)

        // Any error, an unsuccessful response, an incomplete result or a build that is not newer
        // falls back to AppVersionChecker with the same callback.
        ApiClient.addRequestWithSignature(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/version/queryLatestUserUpdateVersion"), this, params, SdkUpgrade::class.java, null, signToken, object : ApiCallback {
            override fun error(response: ApiRespondData<*>) {
                showToast(response.allErrorMessage)
                AppVersionChecker.instance.checkForUpdate(activity, true, false, versionCallback)
            }

            override fun success(response: ApiRespondData<*>) {
                Log.i("upgrade---->", response.getRaw())
                if (response.isSuccess) {
                    val result = response.getResult() as SdkUpgrade?
                    if (result == null || TextUtils.isEmpty(result.url) || TextUtils.isEmpty(result.edition) || TextUtils.isEmpty(result.expiredDateTime)) {
                        Logger.info("云端未配置该账号UserUpdateVersion或该更新已过期")
                        AppVersionChecker.instance.checkForUpdate(activity, true, false, versionCallback)
                        return
                    }

                    // Both must hold: the edition is newer than the installed version (for example
                    // "2.1.0" against "2.0.9" compares above 0), and the expiry string compares
                    // after DateUtil's current date-time string.
                    if (SystemTools.versionCompare(result.edition, ClickGuard.getClientVersion()) > 0 && result.expiredDateTime.compareTo(DateUtil.getCurrentDateTime()) > 0) {
                        // A quiet value of "1" forces the update; the title is passed empty so the
                        // default title is used.
                        startUpdate(result.quiet != null && result.quiet == "1", result.url, result.edition, "", result.news ?: "")
                    } else {
                        Logger.info("已经是最新版本了")
                        AppVersionChecker.instance.checkForUpdate(activity, true, false, versionCallback)
                    }
                } else {
                    showToast(response.allErrorMessage)
                    AppVersionChecker.instance.checkForUpdate(activity, true, false, versionCallback)
                }
            }
        })
    }


    /**
     * Each call creates a new downloader that replaces the previous one. A forced update on Wi-Fi
     * downloads with no dialog; every other case asks the user first.
     */
    private fun startUpdate(isForceUpdate: Boolean, url: String?, edition: String, title: String?, n: String?) {
        apkDownloader = ApkDownloader(this)
        apkDownloader!!.setDownloadListener(object : ApkDownloader.DownloadListener {
            override fun onProgress(currentByte: Int, totalByte: Int) {
                // Multiplying as Long before dividing keeps large sizes from overflowing Int, for
                // example 30,000,000 of 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50.
                val progress = currentByte * 100L / totalByte

                Logger.info("下载进度>>>>>$progress%")

                updateDialog?.setProgress(progress.toInt())
            }

            override fun success() {

                if (updateDialog != null) {
                    updateDialog!!.dismissAllowingStateLoss()
                }

                // Downloads the user started install at once. An automatic download asks first, or
                // defers the prompt to onResume if the activity is not currently resumed.
                if (!autoDownloading) {
                    Logger.info("onApkDownloadCompleteEvent installApk")
                    apkDownloader!!.install()
                } else {
                    if (resumed) {
                        Logger.info("onApkDownloadCompleteEvent showInstallApkDialog")
                        showInstallApkDialog()
                    } else {
                        Logger.info("onApkDownloadCompleteEvent resume2InstallApk")
                        resume2InstallApk = true
                    }
                }
            }
        })

        if (isForceUpdate) {
            forceUpdate = true

            // Forced updates download silently only on Wi-Fi, and no progress dialog is shown on
            // that path.
            if (ClickGuard.isWifiConnected(this.activity)) {
                autoDownloading = true
                apkDownloader!!.download(url, edition, ClickGuard.getAppName() + edition, ClickGuard.getAppName())
            } else {
                // An empty title falls back to the default new-version string.
                var newTitle = title ?: ""
                if (TextUtils.isEmpty(newTitle)) {
                    newTitle = this.getString(R.string.title_new_vsesion)
                }
                val dialogFragment = WarningDialogFragment.withTitleAndMessage(
                        newTitle,
                        this.getString(R.string.tips_no_wifi_update)
                )
                dialogFragment.setOkText(this.getString(R.string.update_now))
                dialogFragment.showInActivity(this.activity)
                dialogFragment.setListener(object : BaseDialogFragment.DialogCallback {
                    override fun onResult(data: Intent?) {
                        showUpdateDialog(url!!, edition)
                    }

                    override fun onConfirmed() {

                    }

                    override fun onCancelled() {

                    }
                })
            }
        } else {
            // Optional update: an empty news text is replaced with an upgrade message that names
            // the app.
            forceUpdate = false
            var newNews = n ?: ""
            if (TextUtils.isEmpty(newNews)) {
                newNews = this.getString(R.string.app_upgrade, ClickGuard.getAppName())
            }
            var newTitle = title ?: ""
            if (TextUtils.isEmpty(newTitle)) {
                newTitle = this.getString(R.string.title_new_vsesion)
            }

            val dialogFragment = WarningDialogFragment.withTitleAndMessage(newTitle, newNews)
            dialogFragment.setOkText(this.getString(R.string.update_now))
            dialogFragment.showInActivity(this.activity)
            dialogFragment.setListener(object : BaseDialogFragment.DialogCallback {
                override fun onResult(data: Intent?) {
                    showUpdateDialog(url!!, edition)
                }

                override fun onConfirmed() {

                }

                override fun onCancelled() {


                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The update check starts as soon as the activity is created, on every creation.
        checkUpdate()
    }


    override fun onDestroy() {
        super.onDestroy()

        // Stops any download still running, so its listener no longer touches this destroyed
        // activity.
        if (apkDownloader != null) {
            apkDownloader!!.cancel()
        }
    }

    override fun onResume() {
        super.onResume()

        Logger.info("onResume resume2InstallApk = $resume2InstallApk")
        if (resume2InstallApk) {
            // The flag is cleared before the dialog is shown, so each resume shows it at most
            // once, until the install path sets it again.
            resume2InstallApk = false
            showInstallApkDialog()
        }
    }
}
