/*
 * Asks the server for the newest release of this pad client and, when it is newer than the
 * installed one and not yet expired, downloads and installs it. checkUpdate builds the request
 * from the flavor and the stored account, encrypting its JSON with the account password. The
 * response then takes one of two paths: a quiet one that downloads at once, or a prompt that waits
 * for the user. Shared fields hold the current downloader, the progress dialog and whether this
 * run is quiet, and the download listener reads them when it finishes.
 */
package app.kds.widget

import android.content.Intent
import android.text.TextUtils
import app.update.ApkDownloader as ScheduledTask
import app.net.ApiConfig
import app.config.RamStatic
import app.log.SdkLogger
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.UpdateDialogFragment
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.CryptoUtil2 as EncryptUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkUpgrade
import app.callback.ApiCallback
import app.callback.ApiClient

class AppUpgradeChecker(private val activity: BaseActivity, private val flavor: String) {

    companion object {
        fun create(activity: BaseActivity, flavor: String): AppUpgradeChecker {
            return AppUpgradeChecker(activity, flavor)
        }
    }

    /**
     * Downloader from the last check that found an update; the listener and the prompt callback
     * reach it through this field, so a later check replaces it.
     */
    private var updateHelper: ScheduledTask? = null
    private var updateDialog: UpdateDialogFragment? = null
    /**
     * True only when the current update took the quiet path; reset at the start of every check and
     * read by the download success handler.
     */
    private var isSilentUpdating = false

    /**
     * A manual check tells the user with a toast; an automatic one only writes a log line.
     */
    private fun reportLatestVersion(manual: Boolean) {
        if (manual) {
            activity.showToast("已经是最新版本了")
        } else {
            SdkLogger.getInstance().info("KDS自动检测升级：当前已是最新版本，flavor=$flavor")
        }
    }

    /**
     * Compares dotted versions part by part as numbers, keeping only the leading digits of each
     * part and treating missing or non-numeric parts as 0. For example 1.10.2 against 1.9.7 gives
     * 10 > 9, so true; 1.2 against 1.2.0 pads to equal and gives false, as does a null remote.
     */
    private fun isNewerVersion(remote: String?, local: String?): Boolean {
        val r = remote.orEmpty().split(".").map { it.takeWhile { c -> c.isDigit() }.toLongOrNull() ?: 0L }
        val l = local.orEmpty().split(".").map { it.takeWhile { c -> c.isDigit() }.toLongOrNull() ?: 0L }
        for (i in 0 until maxOf(r.size, l.size)) {
            val a = r.getOrElse(i) { 0L }
            val b = l.getOrElse(i) { 0L }
            // The first differing part decides; fully equal versions fall through to false.
            if (a != b) return a > b
        }
        return false
    }

    /**
     * Same split as reportLatestVersion: a toast for manual checks, otherwise a log line carrying
     * the server message or an empty string.
     */
    private fun reportCheckError(manual: Boolean, msg: String?) {
        if (manual) {
            activity.showToast(activity.getString(R.string.query_new_version_error))
        } else {
            SdkLogger.getInstance().info("KDS自动检测升级失败：flavor=$flavor, msg=${msg ?: ""}")
        }
    }

    /**
     * manual defaults to true; pass false for background checks so nothing is shown to the user
     * when there is no update or the check fails.
     */
    fun checkUpdate(manual: Boolean = true) {
        // Cleared first so a quiet flag from an earlier check cannot affect this check's install
        // decision.
        isSilentUpdating = false
        val postMap = HashMap<String, String>(3)
        postMap["clientType"] = "ANDROID_PAD_" + flavor.toUpperCase()
        postMap["account"] = RamStatic.valririoAccount.account
        // The account password is the key for encrypting the JSON form of postMap; the plain map
        // is passed along with the encrypted package.
        val dataPackage = EncryptUtil.encrypt(JsonUtil.gson().toJson(postMap), RamStatic.valririoAccount.password)
        val urlSupplier = ApiConfig.baseUrl
        ApiClient.addRequestWithSignature(
                ApiConfig.buildUrl(urlSupplier, "pos/v1/version/queryLatestUserUpdateVersion"),
                activity, postMap, SdkUpgrade::class.java, null, dataPackage,
                object : ApiCallback {
                    override fun error(respondData: ApiRespondData<*>) {
                        reportCheckError(manual, respondData.allErrorMessage)
                    }

                    override fun success(respondData: ApiRespondData<*>) {
                        if (respondData.isSuccess) {
                            val upgrade = respondData.result as? SdkUpgrade
                            // An update is offered only when the server edition is strictly newer
                            // than the installed version name and its expiry time is still ahead;
                            // otherwise control falls through to the up-to-date report.
                            if (upgrade != null && isNewerVersion(upgrade.edition, ClickGuard.getVersionName())
                                    && upgrade.expiredDateTime > DateUtil.getCurrentDateTime()) {

                                // A new downloader is made for each offered update and stored in
                                // updateHelper before either path starts downloading.
                                val helper = ScheduledTask(activity)
                                helper.setDownloadListener(object : ScheduledTask.DownloadListener {
                                    override fun onProgress(read: Int, total: Int) {
                                        // Multiplies as Long before dividing so large byte counts
                                        // stay in range, e.g. 3,000,000 read of 6,000,000 gives
                                        // 50.
                                        val percent = (read * 100L / total).toInt()
                                        updateDialog?.setProgress(percent)
                                        // The progress dialog closes as soon as progress reaches
                                        // 100, ahead of success().
                                        if (percent >= 100) {
                                            updateDialog?.dismissAllowingStateLoss()
                                        }
                                    }

                                    override fun success() {
                                        updateDialog?.dismissAllowingStateLoss()
                                        // A quiet update asks before installing; a user-confirmed one installs right away
                                        if (!isSilentUpdating) {
                                            updateHelper?.install()
                                        } else {
                                            val confirmDialog = WarningDialogFragment.withMessage(
                                                    activity.getString(R.string.message_install_app))
                                            confirmDialog.showInActivity(activity)
                                            confirmDialog.setListener(object : BaseDialogFragment.DialogCallback {
                                                override fun onCancelled() {}
                                                override fun onConfirmed() {}
                                                // Installation is triggered from onResult, not from
                                                // onConfirmed, which is left empty.
                                                override fun onResult(data: Intent?) {
                                                    updateHelper?.install()
                                                }
                                            })
                                        }
                                    }
                                })
                                updateHelper = helper

                                // A quiet flag of "1" skips the prompt and starts the download
                                // right away, showing only the progress dialog.
                                if (upgrade.quiet == "1") {
                                    isSilentUpdating = true
                                    updateDialog = UpdateDialogFragment.newInstance()
                                    updateDialog?.showInActivity(activity)
                                    // The third argument joins the installed version name and the
                                    // new edition, e.g. 2.1 and 2.3 give "2.12.3".
                                    helper.download(upgrade.url, upgrade.edition,
                                            ClickGuard.getVersionName() + upgrade.edition,
                                            ClickGuard.getVersionName())
                                    return
                                }

                                // Empty release notes fall back to the app_upgrade string filled
                                // with the installed version name.
                                val news = if (TextUtils.isEmpty(upgrade.news))
                                    activity.getString(R.string.app_upgrade, ClickGuard.getVersionName())
                                else upgrade.news

                                val promptDialog = WarningDialogFragment.withTitleAndMessage(
                                        activity.getString(R.string.title_new_vsesion), news)
                                promptDialog.setOkText(activity.getString(R.string.text_app_upgrade))
                                promptDialog.showInActivity(activity)
                                promptDialog.setListener(object : BaseDialogFragment.DialogCallback {
                                    override fun onCancelled() {}
                                    override fun onConfirmed() {}
                                    // The download starts only from the prompt's onResult; if the
                                    // user never confirms, updateHelper stays set but idle.
                                    override fun onResult(data: Intent?) {
                                        activity.showToast(activity.getString(R.string.app_updating))
                                        updateDialog = UpdateDialogFragment.newInstance()
                                        updateDialog?.showInActivity(activity)
                                        updateHelper?.download(upgrade.url, upgrade.edition,
                                                ClickGuard.getVersionName() + upgrade.edition,
                                                ClickGuard.getVersionName())
                                    }
                                })
                                return
                            }
                            // Reached when there is no result, the edition is not newer, or the
                            // update has expired.
                            reportLatestVersion(manual)
                        } else {
                            // A response that arrives but is not marked successful is reported the
                            // same way as a request error.
                            reportCheckError(manual, respondData.allErrorMessage)
                        }
                    }
                })
    }

    /**
     * Cancels any running download and closes the progress dialog; the prompt and install dialogs
     * are not touched here.
     */
    fun dismissDialogs() {
        updateHelper?.cancel()
        updateDialog?.dismissAllowingStateLoss()
    }
}
