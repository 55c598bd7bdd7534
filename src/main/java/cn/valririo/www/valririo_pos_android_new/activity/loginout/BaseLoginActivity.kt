/*
 * Drives the start-up and cashier sign-in sequence of the point-of-sale app, up to opening the
 * main screen. After the first window focus it checks free storage and, when sync entities are
 * queued, first runs a database sync whose progress events come back through the event bus. It
 * then signs in the device account, checks the server clock and lets the subclass continue from
 * onLoginReady. User info, child-store status and alliance commission info are fetched in
 * parallel, and cashier sign-in starts only when the last of the three arrives. A cashier handover
 * record is then resumed or created, and a revolving amount or main-mode choice may be asked for
 * before the main activity opens.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import app.beldavo.AiDeviceService
import com.squareup.otto.Subscribe
import butterknife.ButterKnife
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.printer.oject.HandoverReceiptPrinter
import cn.valririo.www.http.faceDetect.FaceController
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CashierData
import cn.valririo.www.mo.ValririoTocken
import cn.valririo.www.otto.InitEvent
import cn.valririo.www.otto.ProgressEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogWithTitleFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.setting.MainModeSelectFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.service.SystemService
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.CryptoUtil2 as CryptoUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.FileUtils2
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil as ListUtils
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.AllianceDistributeInfo
import cn.valririo.www.vo.CashierTicketPayment
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkTerminalDeviceInfo
import cn.valririo.www.vo.SdkUser
import cn.valririo.www.vo.SystemDatetime
import config.AppSettings as AppConfig
import app.config.PrintConfig
import app.config.RamStatic
import support.ConnectionChecker
import app.db.DatabaseHelper
import app.db.TableHandover
import app.db.UserDao
import hardware.secondary_display.PresentationService
import java.math.BigDecimal
import cn.valririo.www.util.JsonUtil as JsonParser
import log.Logger2
import app.log.AppLogger
import app.log.PrinterManager
import navigation.NavigationHelper
import app.net.ApiConfig
import app.callback.ApiRequest
import app.net.ExecutorPools
import app.net.SyncRunner
import org.json.JSONException
import org.json.JSONObject
import printer3.UsbPrinterRegistrar
import app.selling.SellingManager
import settings.AppSettings
import app.settings.NetworkUtil
import app.settings.OperateLogger

/**
 * Every HTTP reply reaches onHttpRespond through the event bus and is routed by its tag, which is
 * tagPrefix plus one of the tag fields. Most steps therefore end by sending a request, and the
 * next step runs in the matching branch. Shared state lives in RamStatic, AppSettings and
 * AppConfig, so the order of these steps also decides what those globals hold when the main
 * activity opens.
 */
abstract class BaseLoginActivity : BaseActivity() {
    companion object {
        /**
         * Kept static and given the activity explicitly, so it can run inside runOnUiThread from
         * onProgress. Only the values 100 and -1 trigger any action; every other progress value is
         * just logged.
         */
        private fun handleDatabaseProgress(event: ProgressEvent, activity: BaseLoginActivity) {
            Logger2.info("XXXXXX progress = " + event.progress)
            if (event.progress == 100) {
                activity.hideLoading()
                DatabaseHelper.finishSync()
                activity.showToastRes(R.string.database_update_success)
                // The version number and the version name are stored together, so the next start
                // does not see a pending upgrade.
                DatabaseHelper.setVersion(58)
                AppSettings.setNeedSyncVersion(0L)
                AppSettings.setOldVersion(ClickGuard.getVersionName())
                // Clearing the queued entities matters because initAppData checks this list.
                // Without it, a later re-run of initAppData from onResume would start the sync
                // again.
                DatabaseHelper.syncEntities.clear()
                // needDatabaseUpdate decides whether the sync is followed straight away by account
                // login or by the subclass's onAppInit hook with delay false.
                if (activity.needDatabaseUpdate) {
                    activity.checkComponentsAndLogin()
                } else {
                    activity.onAppInit(false)
                }
                AppLogger.getInstance().logMessage("数据库升级成功")
            } else if (event.progress == -1) {
                activity.showToastRes(R.string.database_update_fail)
                activity.stopService(Intent(activity, PresentationService::class.java))
                AppLogger.getInstance().logMessage("数据库升级失败")
                ManagerApp.exitApp()
            }
        }

        /**
         * Runs on a bounded executor thread started by checkDatabaseUpdate. Progress is reported
         * as ProgressEvent on the bus, not by a return value.
         */
        private fun updateDatabase() {
            SyncRunner.syncClassesWithProgress(
                RamStatic.valririoAccount,
                DatabaseHelper.syncEntities,
                true,
                null
            )
        }
    }

    /**
     * Taken from the "from" intent extra and defaulting to 0. Only when it is 0 does this activity
     * start all services, both in onCreate and after a type-3 InitEvent.
     */
    private var fromSource = 0
    /**
     * Set by the subclass through setJobNumber and setPassword. Read only when cashierLogin is
     * finally sent, after the three parallel queries.
     */
    private var jobNumber: String? = null
    private var password: String? = null
    /**
     * When true, checkComponentsAndLogin skips the account login. It is set after an online
     * cashier sign-in and cleared by the time-error dialog and by a failed handover write.
     */
    private var loginSuccess = false
    private var loginCashier: SdkCashier? = null
    /**
     * Set by the subclass. It chooses between account login and onAppInit once no sync is needed
     * or a sync has finished.
     */
    private var needDatabaseUpdate = false
    /**
     * When set, the account-login reply only hides the loading view and does not go on to the
     * server-time check. The flag is cleared as that reply is handled.
     */
    private var offlinePending = false
    /**
     * Set just before the storage settings screen opens, so onResume runs the free-space check
     * again when the user returns.
     */
    private var resumeCheck = false
    /**
     * These three flags form a join. Each query reply sets its own flag, and whichever reply finds
     * the other two already set sends cashierLogin. checkComponentsAndLogin resets all three
     * before a new round.
     */
    private var userLoaded = false
    private var childStoreLoaded = false
    private var allianceLoaded = false
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Tag suffixes. Requests and replies are matched by tagPrefix plus one of these, so a suffix
     * must stay the same in the sender and in its onHttpRespond branch.
     */
    private val handoverTag: String = "handover"
    private val getUserTag: String = "getUser"
    private val loginTag: String = "login"
    private val accountLoginTag: String = "accountLogin"
    private val systemTimeTag: String = "systemtime"
    private val isChildStoreTag = "isChildStore"
    private val queryCommisionTag = "queryCommisionDistributedInfo"

    // Main mode selection
    private val mainModeEnabled = AppSettings.isFirstCashierLogin()
    /**
     * Passed to the main activity together with mainModeEnabled. It starts as the configured
     * posMode and can be replaced with setMainModeType.
     */
    private var mainModeType = AppConfig.posMode

    /**
     * Used by onCreate in setContentView, before ButterKnife binding and initViews.
     */
    abstract val layoutId: Int
    /**
     * Called once the server clock check passes, or from the time-error dialog when UnionPay is
     * enabled. This is where the subclass continues the sign-in.
     */
    abstract fun onLoginReady()
    abstract fun initViews()
    open fun onPrepare() {}
    /**
     * Runs only after a fresh user was fetched and saved, not when the cached user is reused after
     * a failed fetch.
     */
    open fun onUserLoaded() {}
    /**
     * Called when the server rejects the cashier sign-in, or when the user fetch fails and no
     * cached user exists.
     */
    open fun onLoginFailed() {}
    /**
     * Receives true from initAppData when nothing needs syncing, and false after a finished sync
     * when needDatabaseUpdate is off.
     */
    open fun onAppInit(delay: Boolean) {}

    /**
     * Used only for a new handover when the scale switch is enabled. The amount entered is stored
     * in the cashier data before moving on to the main-mode choice.
     */
    private fun showRevolvingAmountInput() {
        val fragment = RevolvingInputFragment.newInstance()
        fragment.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onResult(data: Intent?) {
                val revolvingAmount = data!!.getSerializableExtra("revolvingAmount") as BigDecimal
                Logger2.info("revolvingAmount = $revolvingAmount")
                RamStatic.cashierData.setRevolvingAmount(revolvingAmount)
                CashierData.saveCashierData()
                checkMainModeSelect()
            }
            override fun onCancelled() {}
            override fun onConfirmed() {}
        })
        fragment.showInActivity(this)
    }

    /**
     * Ends the cashier's session after a handover reply. Only for posType 0 or 4 is the logout
     * time stamped and a handover receipt queued, with confirmation required before printing.
     */
    private fun logoutCashier() {
        hideLoading()
        val posType = AppConfig.posType
        if (posType == 0 || posType == 4) {
            RamStatic.cashierData.logoutDatetime = DateUtil.getNowDateTime()
            val printer = HandoverReceiptPrinter(RamStatic.cashierData)
            printer.setNeedsConfirm(true)
            PrinterManager.getInstance().enqueue(printer)
        }
        // The login datetime is cleared after the receipt is queued.
        RamStatic.resetCashierTicket()
        AppSettings.logoutCashier()
        RamStatic.deviceEvents.clear()
        RamStatic.cashierData.loginDatetime = ""
    }

    /**
     * Sync, when queued, takes priority over login. The version warning and the one-time take-out
     * flag below run whichever branch is taken, without waiting for it to finish.
     */
    private fun initAppData() {
        FaceController.faceDetectInit()
        RamStatic.payMethodCache = ConnectionChecker.obtainInstance()
        if (ListUtils.isNotEmpty(DatabaseHelper.syncEntities)) {
            checkDatabaseUpdate()
        } else if (needDatabaseUpdate) {
            checkComponentsAndLogin()
        } else {
            onAppInit(true)
        }
        showVersionWarning()
        markVersionUpdated()
    }

    /**
     * The mode chooser is skipped, and the main activity opened directly, when it is not enabled,
     * when neither maternity nor retail mode is active, or for the three listed app types.
     */
    private fun checkMainModeSelect() {
        if (!mainModeEnabled) {
            this.enterMainActivity()
            return
        }
        if (!IndustryChecks.isMaternityMode() && !IndustryChecks.isRetailMode()) {
            this.enterMainActivity()
            return
        }
        val appType = AppConfig.appType
        if ("selfSale" == appType || "zspotSelfSale" == appType || "cloudDutyTV" == appType) {
            this.enterMainActivity()
        } else {
            val modeSelectFragment = MainModeSelectFragment.FACTORY.newInstance(true)
            modeSelectFragment.setListener(object : MainModeSelectFragment.ModeSelectListener {
                override fun onModeSelected(menuMode: Boolean) {}
                // The selection callback is empty. The chosen mode is read back from
                // AppConfig.isMainMenu when the dialog closes and named in a confirmation dialog,
                // whose result opens the main activity.
                override fun onDialogDismiss() {
                    val modeName = this@BaseLoginActivity.getString(
                        if (AppConfig.isMainMenu) R.string.main_mode_menu else R.string.main_mode_scan
                    )
                    val warningFragment = SimpleWarningDialogWithTitleFragment.withTitleAndMessage(
                        this@BaseLoginActivity.getString(R.string.dialog_warn_main_mode_select, modeName),
                        this@BaseLoginActivity.getString(R.string.main_mode_select_hint_new)
                    )
                    warningFragment.setListener(object : BaseDialogFragment.DialogCallback {
                        override fun onResult(data: Intent?) {
                            enterMainActivity()
                        }
                        override fun onCancelled() {}
                        override fun onConfirmed() {}
                    })
                    warningFragment.showInActivity(this@BaseLoginActivity.activity)
                }
            })
            modeSelectFragment.showInActivity(activity)
        }
    }

    /**
     * The loading view shown here is hidden in the systemtime branch of onHttpRespond, whether the
     * call succeeds or fails.
     */
    private fun queryServerTime() {
        showLoadingDefault()
        val url = ApiConfig.buildUrl("system/querySystemTime/")
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        val request = ApiRequest<Any?>(url, params, null, tagPrefix + systemTimeTag)
        ManagerApp.getRequestQueue().add(request)
        addHandlerTag(tagPrefix + systemTimeTag)
    }

    /**
     * The message shows how much space is missing against the 250 MB threshold. For example, with
     * 100 MB free it reports 250 - 100 = 150.
     */
    private fun showLowStorageWarning(freeMb: Long) {
        val fragment = WarningDialogFragment.withTitleAndMessage(
            getString(R.string.warning),
            getString(R.string.space_not_enough_storage, 250 - freeMb)
        )
        fragment.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onCancelled() {
                this@BaseLoginActivity.stopService(Intent(this@BaseLoginActivity.activity, PresentationService::class.java))
                ManagerApp.exitApp()
            }
            override fun onConfirmed() {
                this@BaseLoginActivity.stopService(Intent(this@BaseLoginActivity.activity, PresentationService::class.java))
                ManagerApp.exitApp()
            }
            // Opening the storage settings is the only way on. Both other callbacks stop the
            // presentation service and exit the app.
            override fun onResult(data: Intent?) {
                resumeCheck = true
                this@BaseLoginActivity.startActivity(Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS))
            }
        })
        fragment.setCancelable(false)
        fragment.setOkText(getString(R.string.to_clear_up))
        fragment.setHideCancel(true)
        fragment.showDialog(supportFragmentManager)
    }

    /**
     * Final sign-in step, sent once the user, child-store and alliance replies have all arrived.
     * The reply is handled in the login branch of onHttpRespond.
     */
    private fun cashierLogin(number: String?, password: String?) {
        Logger2.info("cashierLogin number:", number)
        val url = ApiConfig.buildUrl("auth/pad/cashier/signin/")
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["edition"] = RamStatic.appUserAgent()
        // Job number and password are sent only when set, so a null value leaves the key out
        // instead of sending an empty one.
        if (number != null) params["cashierJobNumber"] = number
        if (password != null) params["cashierPassword"] = password
        params["applyErrorReceive"] = 1
        // The client's own current time is sent as the login datetime. The server time was checked
        // earlier only against a twelve-hour limit.
        val loginDatetime = DateUtil.getNowDateTime()
        params["loginDatetime"] = loginDatetime
        val terminalDeviceInfo: SdkTerminalDeviceInfo = ClickGuard.getTerminalDeviceInfo()
        params["terminalDeviceInfo"] = terminalDeviceInfo
        val request = ApiRequest<Any?>(url, params, null, tagPrefix + loginTag)
        ManagerApp.getRequestQueue().add(request)
        addHandlerTag(tagPrefix + loginTag)
    }

    /**
     * Shown when no handover record could be written. Its result exits the app after stopping the
     * presentation service.
     */
    private fun showLoginException() {
        val fragment = WarningDialogFragment.withTitleAndMessageRes(R.string.warning, R.string.cashier_login_exception)
        fragment.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onResult(data: Intent?) {
                this@BaseLoginActivity.showLoadingRes(R.string.exit_app)
                this@BaseLoginActivity.stopService(Intent(this@BaseLoginActivity.activity, PresentationService::class.java))
                ManagerApp.exitApp()
            }
            override fun onCancelled() {}
            override fun onConfirmed() {}
        })
        fragment.showInActivity(this)
    }

    /**
     * Final step of the sign-in flow.
     */
    internal fun enterMainActivity() {
        AiDeviceService.initAiServices()
        // Post-sync tasks run here, except in special label mode.
        if (!AppConfig.isSpecialLabelMode()) {
            DatabaseHelper.runPostSyncTasks()
        }
        AppConfig.shopMode = AppSettings.getMainBarMenuStyle()
        PrintConfig.loadPrinters()
        NavigationHelper.openMainActivity(this, mainModeType, mainModeEnabled)
        // The cashier is stored as the last one after navigation has been started, so it is saved
        // only on the path that reaches the main screen.
        AppSettings.saveLastSdkCashier(loginCashier)
    }

    /**
     * Unlike the other requests here, this one and queryCommisionDistributed set the default retry
     * policy. The reply sets enableTicketNumber and the childStoreLoaded flag.
     */
    protected fun queryChildStore() {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/isChildStore")
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        val request = ApiRequest<Any?>(url, params, null, tagPrefix + isChildStoreTag)
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(request)
        addHandlerTag(tagPrefix + isChildStoreTag)
    }

    /**
     * Its reply fills RamStatic.allianceDistributeInfos on success. allianceLoaded is set even on
     * failure, so a failed fetch does not block cashier sign-in.
     */
    protected fun queryCommisionDistributed() {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/promotionCouponAlliance/queryCommisionDistributedInfo")
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        val request = ApiRequest<Any?>(url, params, null, tagPrefix + queryCommisionTag)
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(request)
        addHandlerTag(tagPrefix + queryCommisionTag)
    }

    /**
     * A one-time step: once the stored flag is true, the body never runs again.
     */
    protected fun markVersionUpdated() {
        if (!AppSettings.isTakeOutSettingUpdate()) {
            // The flag is set before the version check, so installs that first run this on another
            // version name never get receiver take-out turned on here.
            AppSettings.setTakeOutSettingUpdate(true)
            if (ClickGuard.getVersionName() == "2.9.7" && !AppSettings.isReceiverTakeOut() && !AppConfig.hasCustomSetting) {
                AppSettings.setReceiverTakeOut(true)
            }
        }
    }

    /**
     * Every way of closing this dialog stops the presentation service and exits, so a sync cannot
     * be skipped without a network.
     */
    protected fun showUpdateNeedNet() {
        val fragment = WarningDialogFragment.withTitleAndMessageRes(R.string.warning, R.string.update_need_net)
        fragment.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onCancelled() {
                this@BaseLoginActivity.stopService(Intent(this@BaseLoginActivity.activity, PresentationService::class.java))
                ManagerApp.exitApp()
            }
            override fun onConfirmed() {
                this@BaseLoginActivity.stopService(Intent(this@BaseLoginActivity.activity, PresentationService::class.java))
                ManagerApp.exitApp()
            }
            override fun onResult(data: Intent?) {
                this@BaseLoginActivity.stopService(Intent(this@BaseLoginActivity.activity, PresentationService::class.java))
                ManagerApp.exitApp()
            }
        })
        fragment.setCancelable(false)
        fragment.setHideCancel(true)
        fragment.showDialog(supportFragmentManager)
    }

    /**
     * The cancel text is set only when UnionPay is enabled.
     */
    protected fun showTimeError() {
        val fragment = WarningDialogFragment.withTitleAndMessageRes(R.string.warning, R.string.time_error_pls_update)
        fragment.setOkText(getString(R.string.time_error_to_setting))
        if (AppConfig.enableUnionPay) fragment.setCancelText(getString(R.string.time_error_goon))
        fragment.setListener(object : BaseDialogFragment.DialogCallback {
            // onConfirmed goes on with the sign-in only when UnionPay is enabled; otherwise it
            // does nothing.
            override fun onConfirmed() {
                if (AppConfig.enableUnionPay) this@BaseLoginActivity.onLoginReady()
            }
            // Opening the date settings clears loginSuccess, so the next checkComponentsAndLogin
            // sends the account login again.
            override fun onResult(data: Intent?) {
                this@BaseLoginActivity.setLoginSuccess(false)
                val intent = Intent("android.settings.DATE_SETTINGS")
                this@BaseLoginActivity.startActivity(intent)
            }
            override fun onCancelled() {
                this@BaseLoginActivity.setLoginSuccess(false)
            }
        })
        fragment.showInActivity(this)
    }

    /**
     * Without a network it either shows a blocking dialog or, when no UI can be shown, toasts and
     * exits. With a network the sync runs off the main thread and is followed through onProgress.
     */
    protected fun checkDatabaseUpdate() {
        if (!NetworkUtil.isNetworkConnected()) {
            if (canShowUi())
                showUpdateNeedNet()
            else {
                showToastRes(R.string.net_error_warning)
                ManagerApp.exitApp()
            }
            return
        }
        showLoadingRes(R.string.database_update)
        ExecutorPools.getBoundedExecutor().execute { updateDatabase() }
    }

    /**
     * The storage check runs after the window first gets focus rather than in onCreate. The
     * threshold is strictly more than 250 MB, so exactly 250 MB free shows the warning.
     */
    override fun initOnFirstFocus(): Boolean {
        val freeMb = FileUtils2.getFreeSpaceMb()
        if (freeMb > 250L) initAppData() else showLowStorageWarning(freeMb)
        return super.initOnFirstFocus()
    }

    /**
     * isOnline only decides the online flag saved with a newly created handover. A resumed
     * handover keeps its stored data.
     */
    protected fun handleHandover(isOnline: Boolean) {
        val tableHandover = TableHandover.getInstance()
        var errCode = 1
        // loginCashier must be set before this runs, or the non-null assertion throws.
        val latestHandover = tableHandover.getLatestByCashier(loginCashier!!.uid)
        var isFromSync = false
        // A handover without an end time is still open and gets resumed
        if (latestHandover != null) isFromSync = StringUtil2.isEmpty(latestHandover.endDatetime)
        if (isFromSync) {
            errCode = 0
            RamStatic.cashierData = latestHandover.getCashierData()
            val paidMethods = RamStatic.cashierData.getCashierTicketPayments()
            // Builds one payment per pay method now configured, in that order. Each starts at zero
            // and copies amount and count from the first saved payment with the same code. For
            // example, with current methods A and B and saved payments A=50 (count 2) and C=10,
            // the result is A=50 (count 2) and B=0.
            val mergedPayments = ArrayList<CashierTicketPayment>(RamStatic.sdkPayMethods.size)
            for (i in RamStatic.sdkPayMethods) {
                val payment = CashierTicketPayment()
                payment.setSdkCustomerPayMethod(i)
                payment.setAmount(BigDecimal.ZERO)
                for (j in paidMethods) {
                    if (i.getCode() == j.getSdkCustomerPayMethod().getCode()) {
                        payment.setAmount(j.getAmount())
                        payment.setCount(j.getCount())
                        break
                    }
                }
                mergedPayments.add(payment)
            }
            // Payments whose pay method is no longer available are kept, but disabled
            if (paidMethods.removeAll(mergedPayments)) {
                for (i in paidMethods) {
                    i.getSdkCustomerPayMethod().setEnable(2)
                }
                mergedPayments.addAll(paidMethods)
            }
            RamStatic.cashierData.setCashierTicketPayments(mergedPayments)
            RamStatic.cashierData.setLoginCashier(loginCashier)
            RamStatic.handover = latestHandover
        } else {
            // Starts a fresh handover: new cashier data, a handover row with first argument 0 and
            // the login time, and the cashier data saved against the new row id.
            RamStatic.cashierData = CashierData(loginCashier)
            val loginTime = DateUtil.getNowDateTime()
            RamStatic.cashierData.setLoginDatetime(loginTime)
            val handoverId = TableHandover.getInstance().insertHandover(0, loginTime)
            // A returned id of -1 means no row was written. errCode then stays 1, and the sign-in
            // is undone below.
            if (handoverId > -1L) {
                RamStatic.handover = TableHandover.getInstance().queryHandovers("id=?", arrayOf("" + handoverId))[0]
                CashierData.saveCashierData(handoverId, if (isOnline) 1 else 0)
                errCode = 0
            }
        }
        if (errCode != 0) {
            loginSuccess = false
            showLoginException()
            return
        }
        // A resumed handover never asks for a revolving amount. A new one asks only when the scale
        // switch is enabled.
        if (isFromSync || !AppConfig.enableScaleSwitch) {
            checkMainModeSelect()
        } else {
            showRevolvingAmountInput()
        }
    }

    /**
     * Only for version name "2.9.5" together with posMode 1 and the stored update flag. The
     * dialog's callbacks do nothing.
     */
    protected fun showVersionWarning() {
        if (ClickGuard.getVersionName() == "2.9.5" && AppConfig.posMode == 1 && AppSettings.isCsVersionUpdate()) {
            val fragment = WarningDialogFragment.withTitleAndMessageRes(R.string.warning, R.string.c_s_version_update)
            fragment.setListener(object : BaseDialogFragment.DialogCallback {
                override fun onResult(data: Intent?) {}
                override fun onCancelled() {}
                override fun onConfirmed() {}
            })
            fragment.showInActivity(activity)
        }
    }

    /**
     * Device-account sign-in. It is sent without the common params, and its reply leads to the
     * server-time check unless offlinePending is set.
     */
    protected fun requestAccountLogin() {
        showLoadingDefault()
        val url = ApiConfig.buildUrl("auth/user/signin/")
        val params = HashMap<String, Any>(3)
        params["account"] = RamStatic.valririoAccount.account
        params["terminalType"] = 200
        params["clientDeviceUid"] = ClickGuard.getDeviceId()
        val tag = tagPrefix + accountLoginTag
        // The signature is the encryption of the JSON of params as they stand at this point, using
        // the account password. A key added after this line would be sent but would not be part of
        // the encrypted content.
        val content = JsonUtil.getGson().toJson(params)
        val signature = CryptoUtil.encrypt(content, RamStatic.valririoAccount.password)
        val request = ApiRequest<Any?>(url, params, null, tag, signature)
        ManagerApp.getRequestQueue().add(request)
        addHandlerTag(tag)
    }


    /**
     * The current fragment may handle back first. With an empty back stack an exit confirmation is
     * shown; otherwise one entry is popped and currentFragment is refreshed from the content
     * container.
     */
    override fun onBackPressed() {
        val fragment = currentFragment
        if (fragment != null && fragment.handleBackPressed()) return
        if (supportFragmentManager.backStackEntryCount == 0) {
            val warningFragment = WarningDialogFragment.withTitleAndMessageRes(R.string.warning, R.string.exit_warning)
            warningFragment.setListener(object : BaseDialogFragment.DialogCallback {
                override fun onResult(data: Intent?) {
                    this@BaseLoginActivity.showLoadingRes(R.string.exit_app)
                    this@BaseLoginActivity.stopService(Intent(this@BaseLoginActivity.activity, PresentationService::class.java))
                    ManagerApp.exitApp()
                }
                override fun onCancelled() {}
                override fun onConfirmed() {}
            })
            warningFragment.showInActivity(this)
        } else {
            supportFragmentManager.popBackStackImmediate()
            currentFragment = supportFragmentManager.findFragmentById(R.id.content_ll) as BaseFragment?
        }
    }

    /**
     * Order matters: the layout must be set before ButterKnife binds, and binding must happen
     * before the subclass's initViews. The bus is registered early so events from services started
     * here are not missed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        ButterKnife.bind(this)
        registerBus()
        RamStatic.sdkUser = UserDao.instance.getUser()
        RamStatic.setSession(SellingManager())
        fromSource = intent.getIntExtra("from", 0)
        initViews()
        ManagerApp.launchHelper.onSetup()
        ManagerApp.launchHelper.bindActivity(this)
        // A placeholder cashier data with no cashier, replaced in handleHandover once a cashier
        // signs in.
        RamStatic.cashierData = CashierData(null)
        // Services are started here only on a normal launch and only when SystemService has no
        // instance yet.
        if (fromSource == 0 && SystemService.getInstance() == null) {
            ManagerApp.getInstance().startAllService()
        }
    }

    /**
     * Replies whose tag was not registered through addHandlerTag are ignored, so bus traffic for
     * other screens does not drive this flow.
     */
    @Subscribe
    open fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        if (!handlerTags.contains(tag)) return
        var errCode = false
        when (tag) {
            // A reply without a network error is a server rejection and stays on this screen. A
            // network error instead counts as an offline sign-in: the handover is created with the
            // offline flag, and loginSuccess is not set.
            tagPrefix + loginTag -> {
                if (data.isSuccess) {
                    loginSuccess = true
                    this.handleHandover(true)
                    OperateLogger.logCashierOperation("登录成功")
                    hideLoading()
                } else {
                    hideLoading()
                    if (data.volleyError == null) {
                        showWarning(data.allErrorMessage)
                        onLoginFailed()
                        OperateLogger.logCashierOperation("登录失败" + data.allErrorMessage)
                    } else {
                        AppLogger.getInstance().logMessage(
                            "auth/pad/cashier/signin/ 返回：getVolleyErrorMessage = ",
                            data.volleyErrorMessage,
                            " getAllErrorMessage = ",
                            data.allErrorMessage
                        )
                        showToastRes(R.string.cashier_offline_login_success)
                        this.handleHandover(false)
                        OperateLogger.logCashierOperation("离线登录成功")
                    }
                }
            }

            // On a failed fetch the cached user from onCreate is used when present. Without one,
            // userLoaded stays false, so cashier sign-in cannot be triggered by the other two
            // replies.
            tagPrefix + getUserTag -> {
                if (data.isSuccess) {
                    RamStatic.sdkUser = JsonUtil.getGson().fromJson(data.raw, SdkUser::class.java)
                    UserDao.instance.saveUser(RamStatic.sdkUser)
                    userLoaded = true
                    onUserLoaded()
                    // Unlike the other join points, this branch sends cashierLogin without hiding
                    // the loading view first.
                    if (childStoreLoaded && allianceLoaded) {
                        cashierLogin(jobNumber, password)
                    }
                } else if (RamStatic.sdkUser == null) {
                    hideLoading()
                    showWarning(data.allErrorMessage)
                    onLoginFailed()
                } else {
                    userLoaded = true
                    if (childStoreLoaded && allianceLoaded) {
                        hideLoading()
                        cashierLogin(jobNumber, password)
                    }
                }
                // Runs for every outcome of the user fetch, refreshing the menu mode and the
                // address flag from settings.
                AppConfig.isMainMenu = AppSettings.isMaternalSupplyMenuMode()
                RamStatic.refreshAddressFlag()
            }

            // Both outcomes write a handover row with first argument 1 and then log the cashier
            // out. The saved online flag is 1 on success and 0 on failure, and a failure is
            // reported to the user as an offline handover.
            tagPrefix + handoverTag -> {
                if (data.isSuccess) {
                    hideLoading()
                    val handoverTime = DateUtil.getNowDateTime()
                    val handoverId = TableHandover.getInstance().insertHandover(1, handoverTime)
                    if (handoverId > -1L) {
                        CashierData.saveCashierData(handoverId, 1)
                    }
                    logoutCashier()
                } else {
                    showToastRes(R.string.offline_handover_success)
                    val handoverTime2 = DateUtil.getNowDateTime()
                    val handoverId2 = TableHandover.getInstance().insertHandover(1, handoverTime2)
                    if (handoverId2 > -1L) {
                        CashierData.saveCashierData(handoverId2, 0)
                    }
                    logoutCashier()
                }
            }

            // The server time is read as Beijing time and converted to UTC before the twelve-hour
            // comparison. A missing or empty time skips the check and goes straight on to
            // onLoginReady.
            tagPrefix + systemTimeTag -> {
                hideLoading()
                if (data.isSuccess) {
                    val systemDatetime = JsonUtil.getGson().fromJson(data.raw, SystemDatetime::class.java)
                    if (systemDatetime != null) {
                        val serverTime = systemDatetime.getSysteTime()
                        if (StringUtil2.hasText(serverTime)) {
                            Logger2.info("beijingTime = ", serverTime)
                            val utcTime = DateUtil.beijingToUtc(serverTime)
                            Logger2.info("utcTime = ", utcTime)
                            errCode = DateUtil.isOverTwelveHours(utcTime)
                            if (errCode) {
                                showTimeError()
                                return
                            }
                        }
                    }
                    onLoginReady()
                    return
                } else {
                    // A failed time query stops the flow in both branches; onLoginReady is not
                    // called.
                    if (!NetworkUtil.isNetworkConnected()) {
                        NetWarningDialogFragment.newInstance().showInActivity(this)
                    } else {
                        showWarning(data.allErrorMessage)
                    }
                    return
                }
            }

            // A token parse error is only printed, and the flow goes on whether the reply
            // succeeded or not.
            tagPrefix + accountLoginTag -> {
                if (data.isSuccess) {
                    try {
                        val json = JSONObject(data.raw)
                        val token = json.getString("token")
                        val tocken = JsonUtil.getGson().fromJson(token, ValririoTocken::class.java)
                        AppSettings.saveSyncTocken(tocken)
                        RamStatic.valririoAccount.setValririoTocken(tocken)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                if (offlinePending) {
                    offlinePending = false
                    hideLoading()
                } else {
                    hideLoading()
                    queryServerTime()
                }
            }

            // Only a data value of exactly 1 turns ticket numbers on; any other value, or a failed
            // request, turns them off. The result is persisted before the join check.
            tagPrefix + isChildStoreTag -> {
                Logger2.info("isChildStore.raw = " + data.raw)
                if (data.isSuccess) {
                    val result = JSONObject(data.raw)
                    val isChild = result.getInt("data")
                    Logger2.info("isChildStore.result = $result")
                    AppConfig.enableTicketNumber = isChild == 1
                } else {
                    AppConfig.enableTicketNumber = false
                }
                AppSettings.setChildStore(AppConfig.enableTicketNumber)
                childStoreLoaded = true
                if (userLoaded && allianceLoaded) {
                    hideLoading()
                    cashierLogin(jobNumber, password)
                }
            }

            // The list is replaced only on success. On failure whatever RamStatic already held is
            // kept.
            tagPrefix + queryCommisionTag -> {
                if (data.isSuccess) {
                    RamStatic.allianceDistributeInfos = JsonParser.parseList(data.raw, "data", AllianceDistributeInfo::class.java)
                }
                allianceLoaded = true
                if (userLoaded && childStoreLoaded) {
                    hideLoading()
                    cashierLogin(jobNumber, password)
                }
            }
        }
    }

    /**
     * Progress events may be posted from the sync worker thread, so handling is moved to the UI
     * thread before dialogs or navigation are touched.
     */
    @Subscribe
    open fun onProgress(event: ProgressEvent) {
        val activity = this
        activity.runOnUiThread { handleDatabaseProgress(event, activity) }
    }

    /**
     * Runs the storage check again after the user comes back from the storage settings, using the
     * same 250 MB threshold as initOnFirstFocus.
     */
    override fun onResume() {
        super.onResume()
        if (resumeCheck) {
            resumeCheck = false
            val freeMb = FileUtils2.getFreeSpaceMb()
            if (freeMb > 250L) initAppData() else showLowStorageWarning(freeMb)
        }
    }

    /**
     * Reacts to service start-up events by type: 0 registers the customer printer, 3 with status 0
     * starts all services on a normal launch, and 6 force-exits. Other types are ignored.
     */
    @Subscribe
    open fun onServiceInitedOK(initEvent: InitEvent) {
        Logger2.info(tagPrefix, "--onServiceInitedOK")
        when (initEvent.type) {
            0 -> UsbPrinterRegistrar.registerCustomerPrinter()
            3 -> if (initEvent.status == 0 && fromSource == 0) {
                ManagerApp.getInstance().startAllService()
            }
            6 -> ManagerApp.forceExit()
        }
    }

    /**
     * A null default POS id means components are still starting. Setup is re-run only when more
     * than 30 s have passed since the last sync time. For example, a last sync at 1 000 ms and now
     * at 40 000 ms gives 39 000 ms, so setup runs again.
     */
    protected fun checkComponentsAndLogin() {
        val posId = RamStatic.defaultPosId
        if (posId == null) {
            showToastRes(R.string.component_init_ing)
            val lastSyncTime = RamStatic.lastSyncTime
            val now = System.currentTimeMillis()
            if (now - lastSyncTime.toLong() > 30000) {
                ManagerApp.launchHelper.onSetup()
                ManagerApp.launchHelper.bindActivity(this)
            }
        } else {
            // A POS id of 0 shows the pending message and stops. Any other id resets the three
            // join flags before the account login is sent.
            if (posId != 0) {
                userLoaded = false
                childStoreLoaded = false
                allianceLoaded = false
                if (!loginSuccess) requestAccountLogin()
            } else {
                showWarning(RamStatic.pendingMessage)
            }
        }
    }

    /**
     * Its reply is the getUser branch of onHttpRespond, one of the three replies that must all
     * arrive before cashierLogin.
     */
    protected fun queryUserInfo() {
        val url = ApiConfig.buildUrl("auth/user/get/info/")
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        val request = ApiRequest<Any?>(url, params, null, tagPrefix + getUserTag)
        ManagerApp.getRequestQueue().add(request)
        addHandlerTag(tagPrefix + getUserTag)
    }

    override fun onDestroy() { super.onDestroy() }

    /**
     * Setters used by subclasses to feed the flow. Job number, password and the login cashier must
     * be set before the steps that read them.
     */
    fun setNeedDatabaseUpdate(need: Boolean) { needDatabaseUpdate = need }
    fun setOfflinePending(pending: Boolean) { this.offlinePending = pending }
    fun setJobNumber(number: String?) { this.jobNumber = number }
    fun setLoginSuccess(success: Boolean) { this.loginSuccess = success }
    fun setPassword(pass: String?) { this.password = pass }
    fun setLoginCashier(cashier: SdkCashier?) { loginCashier = cashier }
    fun setMainModeType(type: Int) { mainModeType = type }
    fun getMainModeEnabled() = mainModeEnabled
    fun getFromSource() = fromSource
    fun getJobNumber2(): String? = jobNumber
    fun getPassword2(): String? = password
    fun getMainModeType() = mainModeType
}
