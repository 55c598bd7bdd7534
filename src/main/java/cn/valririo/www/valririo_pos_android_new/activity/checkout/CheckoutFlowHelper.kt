/*
 * Runs the pay screen's checkout for a PayFragment and dispatches the chosen payment.
 * submitCheckout checks the order in a fixed order: re-entry guards, data and pay status, invoice,
 * overseas and deposit confirmations, hang-order deletion, amount balance, lowest discount and
 * price, per-method permission and service checks, member balance and shopping cards, change, and
 * the price-modify limit. The first check that fails shows a toast or dialog and returns. A dialog
 * that passes calls dispatchAction("OK") or handleAction("OK") on the fragment, and the fragment
 * can then run the checks again. Once all checks pass, control goes to the online-pay path for the
 * selected method, to the member password dialogs, to the checkout dialog or to PayStepDispatcher.
 * The face-pay helpers share faceCallback, pendingFlag and isBusy with the fragment, and
 * prepareFacePay, handleFacePay and the callback's events move these through null, false and true.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import app.response.EvmeFenUtils
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import app.weborder.CustomerApi
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CashierPermission
import app.callback.ResultCallback
import cn.garravan.valririo.checkout.vo.DiscountComposite
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.fjInvoice.InvoiceService
import cn.valririo.www.mo.PayScanRequest
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.CustomerEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.customer.CustomerPasswordDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.debt.PopDebtPayConfirmation
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.AsyncTaskHelper as ThreadUtil
import cn.valririo.www.vo.PrepaidCardCost
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkVersion
import cn.valririo.www.wxfacepay.FacePayCallBack
import config.AppSettings as AppConfig
import dialog.PluginDownloadDialog
import feature.VersionUtil
import config.AppSettings
import app.config.RamStatic
import log.Logger2 as Logger
import app.sale.adapter.FragmentFactory
import app.prefs.VallaDorSync
import app.settings.NetworkUtil
import overseas.PayCodeChecker
import app.jalsalio.Cleaner
import app.ui.ResourceUtil
import app.selling.SellingManager
import app.checkout.SessionHolder
import invoice.InvoiceHelper
import terminal.EngineV2
import app.log.SdkLogger
import track.PayTracker
import version.VersionComparator
import java.math.BigDecimal
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * 结账流程：PayFragment 的结账校验与支付分发。
 */
object CheckoutFlowHelper {

    // region 刷脸插件下载

    /** 依次弹出插件下载对话框，关闭一个后再弹下一个 */
    private fun showPluginDownloadDialog(payFragment: PayFragment, sdkVersions: MutableList<SdkVersion>) {
        // Works through the list as a queue: removeAt(0) takes the head, and that dialog's dismiss
        // shows the next one. Example: two queued versions give dialog one, then on its dismiss
        // dialog two, whose dismiss finds the list empty and ends the chain. The caller's list is
        // consumed in place, and an empty list shows nothing.
        if (ListUtil.isNotEmpty(sdkVersions)) {
            val sdkVersion = sdkVersions.removeAt(0)
            val pluginDownloadDialog = PluginDownloadDialog(payFragment.activity, R.style.TransParentDialogStyle, sdkVersion)
            pluginDownloadDialog.show()
            // The listener is attached after show(), and it receives the same shrinking list, so
            // each dismiss advances the queue by one.
            pluginDownloadDialog.setOnDismissListener { onPluginDownloadDismiss(sdkVersions, payFragment, it) }
        }
    }

    /**
     * Runs when a download dialog closes, and shows the next queued plugin only while entries
     * remain.
     */
    private fun onPluginDownloadDismiss(
        sdkVersions: MutableList<SdkVersion>,
        payFragment: PayFragment,
        dialogInterface: DialogInterface
    ) {
        if (ListUtil.isNotEmpty(sdkVersions)) {
            showPluginDownloadDialog(payFragment, sdkVersions)
        }
    }

    /**
     * Returns null when the package is not installed, because NameNotFoundException is caught and
     * ignored. The activity!! dereference throws if the fragment is no longer attached to an
     * activity.
     */
    private fun findPackageInfo(payFragment: PayFragment, packageName: String): PackageInfo? {
        val activity = payFragment.activity
        val packageManager = activity!!.packageManager
        var packageInfo: PackageInfo? = null
        try {
            // GET_ACTIVITIES is requested, but the only field read from the result elsewhere in
            // this file is versionName.
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        } catch (e: PackageManager.NameNotFoundException) {
        }

        return packageInfo
    }

    // endregion

    // region 刷卡、扫码与刷脸支付

    private fun startSwingCardPay(payFragment: PayFragment) {
        // If the fragment is detached, the method returns without locking controls or starting
        // anything.
        if (payFragment.activity == null) {
            return
        }
        // Nothing starts while the host BaseActivity reports inactive, and in that case the pay
        // controls stay as they were.
        if ((payFragment.activity as BaseActivity).isActive()) {
            // The controls are locked before the swipe screen opens. Its result comes back to the
            // fragment under request code 8668.
            payFragment.lockPayControls()
            // The request carries onlinePayAmount and onlinePayMethod, which submitCheckout fills
            // in before it dispatches here.
            val payScanRequest = PayScanRequest(payFragment.onlinePayAmount, payFragment.onlinePayMethod)
            val intent = Intent(payFragment.activity, WaitSwingCardActivity::class.java)
            intent.putExtra("PayScanRequest", payScanRequest)
            payFragment.startActivityForResult(intent, 8668)
        }
    }

    /**
     * Opens a way to read an online pay code, but only when the fragment does not already hold
     * one.
     */
    private fun goToOnlinePayScanner(payFragment: PayFragment) {
        var intent: Intent
        if (payFragment.activity == null) {
            return
        }
        if ((payFragment.activity as BaseActivity).isActive()) {
            // A non-empty onlinePayCode means a code was already captured, so the method does
            // nothing and keeps that code.
            if (StringUtil2.isEmpty(payFragment.onlinePayCode)) {
                payFragment.lockPayControls()
                // In scanner mode 1, a dedicated scanner activity opens and returns under request
                // code 12356. Any other mode goes through runWithPermission(2), whose action only
                // re-enables the pay buttons.
                if (AppSettings.scannerMode == 1) {
                    val payScanRequest = PayScanRequest(payFragment.onlinePayAmount, payFragment.onlinePayMethod)
                    intent = Intent(payFragment.activity, WaitOnlinePayScannerActivity::class.java)
                    intent.putExtra("PayScanRequest", payScanRequest)
                    payFragment.startActivityForResult(intent, 12356)
                } else {
                    payFragment.runWithPermission(2) { runScanQrCodeAction(payFragment) }
                }
            }
        }
    }

    /**
     * Runs once the permission gate allows it, and releases the controls that goToOnlinePayScanner
     * locked.
     */
    private fun runScanQrCodeAction(payFragment: PayFragment) {
        payFragment.enablePayButtons()
    }

    /**
     * For Alipay face pay, the method first checks the two plugin packages. A missing or too-old
     * plugin makes it queue the download and stop. Otherwise the pay method's code decides what
     * happens: code 99 is gated on pendingFlag, and any other code gets a new callback and starts
     * face pay at once.
     */
    private fun handleFacePay(payFragment: PayFragment, sdkCustomerPayMethod: SdkCustomerPayMethod) {
        if (sdkCustomerPayMethod.isAlipayFacePay) {
            // 检查支付宝刷脸所需插件是否已安装且版本足够
            val arrayList = ArrayList<SdkVersion>(2)
            val packageInfo = findPackageInfo(payFragment, "com.alipay.zoloz.smile")
            // A package whose versionName is lower than the required one, as judged by
            // VersionComparator.isLower, is queued just like one that is not installed.
            if (packageInfo == null || VersionComparator.isLower(packageInfo.versionName, "6.1.46.88")) {
                val sdkVersion = SdkVersion()
                sdkVersion.setUrl("https://apk.example/abcp_release.apk")
                sdkVersion.setNews("smile插件")
                sdkVersion.setTitle("支付宝刷脸插件下载")
                // The first plugin downloads without a further confirmation once its dialog is
                // shown.
                sdkVersion.setUpdateWithoutConfirmation(true)
                sdkVersion.setQuiet(0)
                arrayList.add(sdkVersion)
            }
            val packageInfo2 = findPackageInfo(payFragment, "com.alipay.iot.service")
            if (packageInfo2 == null || VersionComparator.isLower(packageInfo2.versionName, "6.0.7")) {
                val sdkVersion2 = SdkVersion()
                sdkVersion2.setUrl("https://apk.example/alipay_Iotservice.apk")
                sdkVersion2.setNews("iot插件")
                // When the first plugin is already queued, the second one gets a "one more plugin"
                // title and requires the user to confirm. When it is the only plugin, it uses the
                // same title and auto-download setting as the first.
                if (ListUtil.isNotEmpty(arrayList)) {
                    sdkVersion2.setTitle("还剩一个刷脸插件需下载")
                    sdkVersion2.setOkBtnTv("确认下载")
                    sdkVersion2.setUpdateWithoutConfirmation(false)
                } else {
                    sdkVersion2.setTitle("支付宝刷脸插件下载")
                    sdkVersion2.setOkBtnTv("确认下载")
                    sdkVersion2.setUpdateWithoutConfirmation(true)
                }
                sdkVersion2.setQuiet(0)
                arrayList.add(sdkVersion2)
            }
            // If any plugin is queued, face pay does not start. The prompt hides its cancel
            // button, and confirming it hands the queue to the download chain. The pay flow does
            // not resume from here.
            if (ListUtil.isNotEmpty(arrayList)) {
                val dialog = WarningDialogFragment.withMessage("检测到支付宝刷脸插件未安装")
                dialog.setHideCancel(true)
                dialog.setOkText("现在安装")
                dialog.setListener(object : BaseDialogFragment.DialogCallback {
                    override fun onConfirm(data: Intent?) {
                        showPluginDownloadDialog(payFragment, arrayList)
                    }

                    override fun onDismiss() {}

                    override fun onCancel() {}
                })
                dialog.show(payFragment)
                return
            }
        }
        val code = sdkCustomerPayMethod.code
        // For a null code or any code other than 99, faceCallback is replaced with a new one, and
        // the method falls through to start face pay right away.
        if (code == null || code != 99) {
            createFacePayCallBack(payFragment, sdkCustomerPayMethod)
        } else {
            // pendingFlag is set to false by prepareFacePay, to true when the callback receives an
            // empty face code, and to null by payFail.
            val pendingFlag = payFragment.pendingFlag
            // A null flag means the last attempt failed. The method shows the recall toast,
            // initialises face pay again with the existing callback, and stops.
            if (pendingFlag == null) {
                payFragment.showToast(R.string.recall_face_pay, 1)
                Cleaner.initFacePay(sdkCustomerPayMethod, payFragment.faceCallback)
                return
            } else if (!pendingFlag) {
                payFragment.showToastRes(R.string.face_pay_waiting)
                return
            }
        }
        // This is reached with a new callback (code other than 99) or with pendingFlag true. Pay
        // state is set to 2, and paySn is set to preSn before startFacePay so the SDK context
        // carries this order's number.
        PayFlowHelper.updatePayState(payFragment, 2, false)
        payFragment.showLoading(payFragment.getString(R.string.alipay_del))
        RamStatic.sdkClientContext.paySn = payFragment.preSn
        Cleaner.startFacePay(payFragment.onlinePayAmount, sdkCustomerPayMethod, "1", payFragment.faceCallback)
    }

    // endregion

    // region 结账

    /** 结账入口：逐项校验，返回 true 表示已转入会员相关流程 */
    @JvmStatic
    fun submitCheckout(payFragment: PayFragment): Boolean {
        // 防重入检查
        if (payFragment.customerAttached) {
            // customerAttached is the re-entry guard. It is set a few lines below. This method
            // clears it only inside the service-check callbacks and the password-success
            // callbacks.
            return false
        }
        // Checkout does not proceed while SellingManager's delayed recalculation is still running.
        if (SellingManager.delayedRecalcRunning) {
            return false
        }
        // A loading state already in progress also stops a second submission.
        if (payFragment.isPayLoading()) {
            return false
        }
        // Setting the guard first means that every later return leaves customerAttached true
        // unless a callback clears it. autoPayPending2 and isBusy are reset here, and the face-pay
        // branch may set them again.
        payFragment.customerAttached = true
        payFragment.autoPayPending2 = false
        payFragment.isBusy = false

        // When handleBackAfterCheckout reports that it handled the call, checkout stops without
        // further checks.
        if (payFragment.handleBackAfterCheckout()) {
            return false
        }

        if (!CheckoutHelper.checkCheckoutData(payFragment)) {
            return false
        }

        if (!PayStatusChecker.canPay(payFragment)) {
            return false
        }

        // The tracking event is recorded and uploaded once the basic checks pass. It is recorded
        // before the invoice and confirmation prompts, so it is logged even if a later check stops
        // checkout.
        PayTracker.getInstance().trackEvent(11000002L, payFragment.checkoutData.customer)
        PayTracker.getInstance().upload()

        // When InvoiceService.isFjValririo() holds, an invoice must be chosen first. The dialog
        // opens and this call ends.
        if (InvoiceService.isFjValririo()) {
            if (payFragment.checkoutData.fjInvoice == null) {
                InvoiceFlowHelper.showInvoiceDialog(payFragment)
                return false
            }
        }

        val hasOverseasWithdrawal = VersionUtil.isSupported()
        // The overseas confirmation needs all three of these: VersionUtil support,
        // RamStatic.regionFlag, and OverseasPayHelper.needConfirm.
        val needOverseasConfirm = hasOverseasWithdrawal && RamStatic.regionFlag && OverseasPayHelper.needConfirm(payFragment)
        if (needOverseasConfirm) {
            OverseasPayHelper.showConfirm(payFragment, null)
            return false
        }

        // These checks run only when invoicing is enabled and regionFlag is set.
        if (InvoiceHelper.isEnabled() && RamStatic.regionFlag) {
            // In prepay mode, products with mixed tax types block the deposit.
            if (payFragment.isPrepayMode &&
                InvoiceHelper.hasMixedTaxType(RamStatic.sdkClientContext.sellingData.products)
            ) {
                payFragment.showToastRes(R.string.mix_tax_type_forbit_receive_the_deposit)
                return false
            }
            val sellType = RamStatic.sdkClientContext.mode
            // Deposit confirmation applies when the client mode is 1, or when the mode is 13 in
            // prepay mode. Example: mode 13 outside prepay gives false, mode 13 in prepay gives
            // true, and mode 1 gives true in either case.
            var isDepositConfirmSale = sellType == 1
            if (isDepositConfirmSale || (payFragment.isPrepayMode && sellType == 13)) {
                isDepositConfirmSale = true
            }
            if (isDepositConfirmSale) {
                if (DepositHelper.needConfirm(payFragment)) {
                    DepositHelper.showConfirm(payFragment, null)
                    return false
                }
            }
        }

        // 先删除已选的挂单
        if (ListUtil.isNotEmpty(payFragment.selectedHangOrders)) {
            // Each selected hang order is deleted through VallaDorSync under one shared request
            // tag. pendingRequestCount starts at the number of deletions so that the responses can
            // be counted. The fragment registers that tag as a handler tag, and this call returns
            // without checking further.
            payFragment.showLoading("删除挂单中...")
            payFragment.pendingRequestCount = AtomicInteger(payFragment.selectedHangOrders.size)
            for (vallaDorUid in payFragment.selectedHangOrders) {
                VallaDorSync.deleteVallaDor(vallaDorUid, payFragment.getRequestTag() + payFragment.fragmentTag)
            }

            payFragment.addHandlerTag(payFragment.getRequestTag() + payFragment.fragmentTag)
            return false
        }

        // The amount balance check is skipped while a coupon payment is pending or in prepay mode.
        // Only payInfos[0] and payInfos[1] are counted, and index 0 must exist.
        if (!payFragment.couponPayPending && !payFragment.isPrepayMode) {
            val firstPay = payFragment.payInfos[0].amount
            var secondPay = BigDecimal.ZERO
            if (payFragment.payInfos.size > 1) {
                secondPay = payFragment.payInfos[1].amount
            }

            Logger.info("firstPay=" + firstPay + "secondPay=" + secondPay + "prepaidCardAmount=" + payFragment.prepaidAmount + "firstOriginalAmount=" + payFragment.originalAmount + "maxAmountError" + payFragment.maxAmountError)
            Logger.info("firstPayadd=" + firstPay.add(secondPay).add(payFragment.prepaidAmount))
            // The sum first + second + prepaid + subsidy must lie within maxAmountError of
            // originalAmount in both directions. Example: with original 100, first 80, prepaid 15
            // and the rest 0, the shortfall is 5. With a tolerance of 0.01, the second branch
            // shows the checkout warning.
            if (firstPay
                    .add(secondPay)
                    .add(payFragment.prepaidAmount).add(payFragment.subsidyAmount)
                    .subtract(payFragment.originalAmount)
                    .compareTo(payFragment.maxAmountError) > 0) {
                payFragment.showCheckWarning(payFragment.getString(R.string.checkout_check), payFragment.getString(R.string.checkout_check_desc))

                return false
            } else if (payFragment.originalAmount
                    .subtract(
                        firstPay
                            .add(secondPay)
                            .add(payFragment.prepaidAmount)
                            .add(payFragment.subsidyAmount)
                    )
                    .compareTo(payFragment.maxAmountError) > 0
            ) {
                payFragment.showCheckWarning(payFragment.getString(R.string.checkout_check), payFragment.getString(R.string.checkout_check_desc))

                return false
            } else if (payFragment.cashAmount.compareTo(payFragment.couponAmount) < 0) {
                payFragment.showCheckWarning(payFragment.getString(R.string.discount_check), payFragment.getString(R.string.discount_check_desc))

                return false
            }
        }

        // 最低折扣检测：未整单打折时取商品上的整单折扣

        var percent = payFragment.cashAmount
        if (percent.compareTo(DecimalUtil.HUNDRED) == 0) {
            val discountResult = payFragment.checkoutData.discountResult
            if (discountResult != null) {
                // The search scans basket items in order and takes the first ENTIRE_DISCOUNT
                // composite whose discount is not 100, then stops all scanning. Example: item A
                // has no composites and item B has an ENTIRE_DISCOUNT of 90, so percent becomes
                // 90. With no match, percent stays 100.
                outer@ for (basketItem in discountResult.discountBasketItems) {
                    val composites = basketItem.groupDiscountComposites()
                    if (ListUtil.isNotEmpty(composites)) {
                        var discountComposite: DiscountComposite? = null
                        for (composite in composites) {
                            if (composite != null && composite.discount.compareTo(DecimalUtil.HUNDRED) != 0 && composite.discountType === DiscountType.ENTIRE_DISCOUNT) {
                                discountComposite = composite
                                break
                            }
                        }
                        if (discountComposite != null) {
                            percent = discountComposite.discount
                            if (percent.compareTo(DecimalUtil.HUNDRED) != 0) {
                                break@outer
                            }
                        } else {
                            continue
                        }
                    }
                }
            }
        }
        run {
            // The cashier's lowest discount is compared as an integer against percent. Example: a
            // lowest discount of 80 and a percent of 75 require authorisation with auth value 75.
            // If the cashier has no limit (null), there is no check.
            if (payFragment.cashierLowestDiscount != null && BigDecimal(payFragment.cashierLowestDiscount!!.toInt()).compareTo(percent) > 0) {
                payFragment.showToast(payFragment.getString(R.string.lowest_discount_warning, "" + payFragment.cashierLowestDiscount!!.toInt(), DecimalUtil.formatDefault(payFragment.cashAmount)))

                val authDialogFragment = AuthDialogFragment.newInstance(222222L)
                authDialogFragment.setAuthValue(percent)
                authDialogFragment.setCallback(
                    object : AuthDialogFragment.AuthCallback {
                        // The authorising cashier's lowest discount and lowest price replace the
                        // fragment's limits, and dispatchAction("OK") then asks the fragment to
                        // run checkout again under those limits.
                        override fun onSuccess(cashier: SdkCashier) {
                            payFragment.cashierLowestDiscount = cashier.getLowestDiscount()
                            payFragment.lowestPrice = cashier.getLowestPrice()
                            payFragment.dispatchAction("OK")
                        }

                        override fun onCancel() {}
                    }
                )
                authDialogFragment.show(payFragment)
                return false
            }
        }

        // CheckoutLimitChecker has the final say on its own limits, and checkout stops if it
        // fails.
        if (!CheckoutLimitChecker.check(payFragment)) {
            return false
        }

        // 最低价格检测

        var totalDiscount = (payFragment.originalAmount.subtract(
            payFragment.originalAmount
                .multiply(payFragment.cashAmount)
                .divide(DecimalUtil.HUNDRED)
        ))

        // Here lowestPrice is compared against the discount amount. Example: a lowestPrice of 20
        // against a discount of 30 requires authorisation with auth value 30.
        if (payFragment.lowestPrice != null && payFragment.lowestPrice!!.compareTo(totalDiscount) < 0) {
            payFragment.showToast(payFragment.getString(R.string.lowest_price_warning, "" + payFragment.lowestPrice!!.toString(), DecimalUtil.formatDefault(totalDiscount)))

            val authDialogFragment = AuthDialogFragment.newInstance(222223L)
            authDialogFragment.setAuthValue(totalDiscount)
            authDialogFragment.setCallback(
                object : AuthDialogFragment.AuthCallback {
                    override fun onSuccess(cashier: SdkCashier) {
                        payFragment.lowestPrice = cashier.getLowestPrice()
                        payFragment.cashierLowestDiscount = cashier.getLowestDiscount()
                        payFragment.dispatchAction("OK")
                    }

                    override fun onCancel() {}
                }
            )
            authDialogFragment.show(payFragment)
            return false
        }

        // 支付方式权限

        for (i1 in 0 until payFragment.payInfos.size) {
            val payItem = payFragment.payInfos[i1]
            val payMethod = payItem.payMethod

            // On authorisation, the authorising cashier becomes payFragment.cashier, so the
            // permission check passes for that method on the next run.
            if (!CashierPermission.hasPayAuth(payMethod.code, payFragment.cashier)) {
                val authDialogFragment = AuthDialogFragment.newInstance(-1L, payFragment.getString(R.string.current_cashier_not_allow_payment, payMethod.displayName), payFragment.getString(R.string.the_way_cashier_payment_auth))
                authDialogFragment.setCallback(
                    object : AuthDialogFragment.AuthCallback {
                        override fun onSuccess(cashier: SdkCashier) {
                            payFragment.cashier = cashier
                            payFragment.dispatchAction("OK")
                        }

                        override fun onCancel() {}
                    }
                )
                authDialogFragment.show(payFragment)
                return false
            }
            // PayCodeChecker's cached status can be null (unknown), false or true. Unknown starts
            // an asynchronous check with this item's amount, false shows the no-service warning,
            // and true passes.
            if (PayCodeChecker.needsServiceCheck(payMethod)) {
                val payMethodSupport = PayCodeChecker.getServiceStatus(payMethod)
                if (payMethodSupport == null) {
                    payFragment.showLoading(R.string.verifying)
                    // Both outcomes hide the loading indicator, re-enable the buttons and clear
                    // customerAttached. Only success calls handleAction("OK").
                    PayCodeChecker.checkService(payMethod, payFragment.payInfos[i1].amount, object : ResultCallback {
                        override fun error(msg: String?) {
                            payFragment.hideLoading()
                            payFragment.showToast(if (msg != null) msg else payFragment.getString(R.string.http_error_pay))
                            payFragment.enablePayButtons()
                            payFragment.customerAttached = false
                        }

                        override fun success() {
                            payFragment.hideLoading()
                            payFragment.enablePayButtons()
                            payFragment.handleAction("OK")
                            payFragment.customerAttached = false
                        }
                    })
                    return false
                } else if (!payMethodSupport) {
                    val simpleWarningDialogFragment = SimpleWarningDialogFragment.newInstance(R.string.no_overseas_payment_services)
                    simpleWarningDialogFragment.setHideCancel(true)
                    simpleWarningDialogFragment.show(payFragment)
                    return false
                }
            }

            // A method with any tip message blocks checkout with a one-button warning that shows
            // the message.
            if (!TextUtils.isEmpty(payMethod.tipMsg)) {
                val simpleWarningDialogFragment = SimpleWarningDialogFragment.newInstance(payMethod.tipMsg)
                simpleWarningDialogFragment.setHideCancel(true)
                simpleWarningDialogFragment.show(payFragment)
                return false
            }
        }

        // 会员余额、购物卡支付检查
        if (payFragment.totalAmount.signum() > 0 || SessionHolder.findPromotion(payFragment.checkoutData.discountResult) == null) {
            for (i4 in 0 until payFragment.payInfos.size) {
                val payItem = payFragment.payInfos[i4]
                val payMethod = payItem.payMethod

                // Codes 2 and 19 need an attached customer. Without one, the customer picker
                // opens.
                if (payFragment.checkoutData.customer == null && payMethod.code != null && (payMethod.code == 2 || payMethod.code == 19)) {
                    FragmentFactory.showCustomerSelect(payFragment.activity as BaseActivity?)
                    return false
                }

                // Code 19 needs shopping cards to be chosen first. Its amount must not exceed
                // either the cards' combined balance or remainAmount. Example: cards of 30 and 20
                // sum to 50, so a payment of 60 fails with the balance warning naming 50.
                if (payMethod.code != null && payMethod.code == 19) {
                    if (ListUtil.isEmpty(payFragment.cardCosts)) {
                        ShoppingCardHelper.selectShoppingCard(payFragment)
                        return false
                    }
                    val payAmount = payItem.amount
                    var totalBalance = BigDecimal.ZERO
                    if (payFragment.cardCosts != null) {
                        for (shoppingCardCost in payFragment.cardCosts!!) {
                            totalBalance = totalBalance.add(shoppingCardCost.balance)
                        }
                    }
                    if (payAmount.compareTo(totalBalance) > 0) {
                        payFragment.showToast(payFragment.getString(R.string.shopping_card_balance_warn, DecimalUtil.formatDefault(totalBalance)))
                        return false
                    }
                    if (payAmount.compareTo(payFragment.remainAmount) > 0) {
                        payFragment.showToast(payFragment.getString(R.string.exceed_max_shopping_card_amount, DecimalUtil.formatDefault(payFragment.remainAmount)))
                        return false
                    }
                }
            }
        }

        // 检查金额
        if (payFragment.cashAmount.compareTo(BigDecimal.ZERO) < 0) {
            payFragment.showToast("" + ResourceUtil.getStringRes(R.string.order_can_not_less_than) + DecimalUtil.formatDefault(payFragment.changeAmount2))
            return false
        }
        // Change is read back from the text shown on screen through parseDecimalOrZero. A negative
        // change with a positive order amount means the tender is short.
        val changeAmount = DecimalUtil.parseDecimalOrZero(payFragment.changeTv.getText().toString())
        if (changeAmount.signum() == -1 && payFragment.checkoutData.amount.compareTo(BigDecimal.ZERO) > 0) {
            payFragment.showToastRes(R.string.ticket_money_less)
            return false
        }
        run {
            // 有找零时必须包含现金支付
            if (changeAmount.signum() == 1) {
                var flag = true
                for (payItem in payFragment.payInfos) {
                    if (payItem.payMethod.code != null && payItem.payMethod.code == 1) {
                        flag = false
                    }
                }

                if (flag) {
                    payFragment.showToastRes(R.string.pay_method_cannot_change)
                    return false
                }
            }
        }
        // 修改价格限制
        if (AppSettings.limitModifyPrice && payFragment.cashAmount.compareTo(DecimalUtil.HUNDRED) > 0) {
            payFragment.showToastRes(R.string.modify_price_limit)
            return false
        }
        // This branch runs only for auto-round orders where discounting is disabled, a reset is
        // pending or the mode is 13. Every path inside it returns, so the PayStepDispatcher code
        // at the end never runs for these orders.
        val isShiftOrNoMember = RamStatic.sdkClientContext.isPendingReset || RamStatic.sdkClientContext.mode == 13
        if (payFragment.isAutoRound && (
        payFragment.discountDisabled || isShiftOrNoMember)) {
            var aliAndCashPayAmount = BigDecimal.ZERO

            // 是否使用了会员余额、购物卡或会员专属折扣
            var needIgnore = false
            // The loop sums the positive amounts of code 2 and code 19 items into
            // aliAndCashPayAmount, and any such item sets needIgnore. The continue is the last
            // statement, so it changes nothing.
            for (i6 in 0 until payFragment.payInfos.size) {
                val payItem = payFragment.payInfos[i6]

                if ((payItem.payMethod.code == 2) || (payItem.payMethod.code == 19)) {
                    if (payItem.amount.compareTo(BigDecimal.ZERO) > 0) {
                        aliAndCashPayAmount = payItem.amount.add(aliAndCashPayAmount)
                        needIgnore = true
                    }
                    continue
                }
            }


            // needIgnore also becomes true for any product carrying the customer-pass product
            // discount, and for a positive subsidy.
            if (!needIgnore) {
                for (product in payFragment.checkoutData.products) {
                    if (product.discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                        needIgnore = true
                    }
                }
            }

            if (BigDecimal.ZERO.compareTo(payFragment.subsidyAmount) < 0) {
                needIgnore = true
            }


            // Outside split pay, a member-funded order whose customer needs refreshing triggers a
            // customer search by uid under its own tag, and the method returns true. It returns
            // true even when checkNetwork fails and no search is sent.
            if (!payFragment.isSplitPay && (needIgnore && Code128Encoder.needRefreshCustomer())) {
                // 先刷新会员信息
                if (payFragment.checkNetwork()) {
                    payFragment.showLoading(R.string.customer_refrush)
                    val customerRefrushTag = payFragment.getRequestTag() + "searchCustomers"
                    CustomerApi.searchCustomers("" + payFragment.checkoutData.customer.uid, customerRefrushTag)
                    payFragment.addHandlerTag(customerRefrushTag)
                }
                return true
            }

            // Split pay skips the balance check when the industry does not support split balances.
            val splitPayNoCheck = payFragment.isSplitPay && !IndustryUtils.supportSplitBalance()

            // The balance check needs all of these: member funding, a positive funded amount,
            // Code128Encoder not skipping the check, a positive order amount, and splitPayNoCheck
            // false.
            if (needIgnore && aliAndCashPayAmount.compareTo(BigDecimal.ZERO) > 0 && !Code128Encoder.skipBalanceCheck()
                && payFragment.checkoutData.amount.compareTo(BigDecimal.ZERO) > 0 && !splitPayNoCheck) {
                val callback = object : BaseDialogFragment.DialogCallback {
                    // Cancel continues with overdraft only where Code128Encoder allows it. It
                    // marks the overdraft confirmed and runs checkout again. Otherwise it reports
                    // a balance shortfall.
                    override fun onCancel() {
                        if (Code128Encoder.allowOverdraft()) {
                            Code128Encoder.setOverdraftConfirmed(true)
                            payFragment.dispatchAction("OK")
                        } else {
                            payFragment.onBalanceNotEnough()
                        }
                    }

                    // Confirm with no data opens customer recharge. Confirm with data ticks the
                    // combine-pay checkbox through performClick, so its click handling runs, and
                    // leaves it alone if already ticked.
                    override fun onConfirm(data: Intent?) {
                        if (data == null) {
                            FragmentFactory.showCustomerRecharge(payFragment.activity as BaseActivity?, payFragment.checkoutData.customer)
                        } else {
                            if (!payFragment.combinePayCb.isChecked()) {
                                payFragment.combinePayCb.performClick()
                            }
                        }
                    }

                    override fun onDismiss() {

                    }
                }
                // When checkBalance returns false, checkout stops here and waits for the callback.
                if (!Code128Encoder.checkBalance(payFragment, aliAndCashPayAmount, callback)) {
                    return false
                }
            }

            if (!Code128Encoder.checkCustomer(payFragment)) {
                return false
            }

            val customer = RamStatic.sdkClientContext.sellingData.customer
            // A customer is a prepaid customer only when prepaid cards are supported,
            // prepaidCardCosts is non-empty, the selling data has a customer, and one card cost's
            // customerUid matches that customer's uid.
            var isPrepaidCustomer = if (!IndustryUtils.supportPrepaidCard() || !ListUtil.isNotEmpty(payFragment.prepaidCardCosts) || customer == null) false else {
                val prepaidCardCosts: MutableList<PrepaidCardCost> = payFragment.prepaidCardCosts
                var target: PrepaidCardCost? = null
                for (prepaidCardCost in prepaidCardCosts) {
                    if (prepaidCardCost.customerUid == customer.uid) {
                        target = prepaidCardCost
                        break
                    }
                }

                target != null
            }

            // The pay is marked as non-customer only when it is neither member-funded nor prepaid.
            // Otherwise it is marked as a customer pay.
            if (!needIgnore && !isPrepaidCustomer) {
                Code128Encoder.markNonCustomerPay(payFragment)
            } else {
                Code128Encoder.markCustomerPay(payFragment)
            }

            // During a pending reset with no code 2 or 19 money, both password prompts are
            // skipped.
            val isIgnoreShiftForceShopPass = RamStatic.sdkClientContext.isPendingReset && aliAndCashPayAmount == BigDecimal.ZERO
            // The pay password is demanded only when Code128Encoder needs it and the pay is
            // member-funded or prepaid, excluding the reset case. Example: a pay password is
            // required, needIgnore is true and no reset is pending, so the flow jumps to the
            // pay-password prompt below.
            if (!Code128Encoder.needPayPassword() || (!needIgnore && !isPrepaidCustomer) || isIgnoreShiftForceShopPass) {
                // The login password is demanded only when it is needed and the pay is not
                // member-funded, again excluding the reset case.
                if (!Code128Encoder.needLoginPassword() || needIgnore || isIgnoreShiftForceShopPass) {
                    // Under direct pay, the first item whose code is in excludedPayCodes and that
                    // passes shouldUseMethod starts its own pay. The method then returns false
                    // whether or not the network check succeeded.
                    if (Code128Encoder.canDirectPay()) {
                        for (i7 in 0 until payFragment.payInfos.size) {
                            val payItem = payFragment.payInfos[i7]
                            val payMethod = payItem.payMethod

                            val payCode = payMethod.code
                            if (RamStatic.excludedPayCodes.contains(payCode)) {
                                val hasThirdPartyPay = AppConfig.HAS_THIRD_PARTY_PAY
                                if (RamStatic.shouldUseMethod(hasThirdPartyPay, payMethod)) {
                                    if (payFragment.checkNetwork()) {
                                        // Outside landiERP, these methods need a positive total.
                                        if (AppSettings.shopType != "landiERP" && payFragment.totalAmount.compareTo(BigDecimal.ZERO) <= 0) {
                                            payFragment.showToastRes(R.string.online_pay_more_than_zero)
                                            return false
                                        }

                                        val amount = payItem.amount
                                        // A code-1 item pays the full totalAmount, and any other
                                        // item pays its own amount.
                                        val realPayAmount = if (payCode != null && payCode == 1) payFragment.totalAmount else amount

                                        var orderInfo: String? = null
                                        if (AppSettings.shopType == "landiERP") {
                                            orderInfo = RamStatic.session.buildOrderInfo(payMethod.name)
                                            Logger.debug("dev", "orderInfo = $orderInfo")
                                        }

                                        // A single landiERP item with code 1, 2 or 48 goes to
                                        // refreshManagerApp instead of startScanPay.
                                        if (isSingleLandiPayCode(payFragment, payCode)) {
                                            refreshManagerApp(payFragment, payFragment.preSn, payMethod)
                                        } else {
                                            var secondPayAmount: BigDecimal?
                                            var secondPayMethod: SdkCustomerPayMethod? = null
                                            // With exactly two items, the partner item is at index
                                            // 1 − i7: index 0 pairs with 1 and index 1 pairs with
                                            // 0. With any other count, no second method or amount
                                            // is passed.
                                            if (payFragment.payInfos.size == 2) {
                                                secondPayMethod = payFragment.payInfos[1 - i7].payMethod
                                                secondPayAmount = payFragment.payInfos[1 - i7].amount

                                            } else {
                                                secondPayAmount = null
                                            }

                                            startScanPay(
                                                payFragment.activity, payFragment, payFragment.preSn,
                                                realPayAmount, payMethod, secondPayMethod, secondPayAmount,
                                                RamStatic.sdkClientContext.sellingData.extra, orderInfo
                                            )
                                        }
                                    }

                                    return false
                                }
                            }
                        }
                    }
                    // 找出在线支付方式及金额
                    if (!payFragment.onlinePaySuccess) {
                        payFragment.onlinePayMethod = null
                        payFragment.onlinePayAmount = BigDecimal.ZERO

                        if (payFragment.payInfos.size == 2) {
                            val firstPayMethod = payFragment.payInfos[0].payMethod
                            val secondPayMethod = payFragment.payInfos[1].payMethod

                            if (firstPayMethod.isOnlinePay) {
                                payFragment.onlinePayMethod = firstPayMethod
                                payFragment.onlinePayAmount = payFragment.onlinePayAmount.add(payFragment.payInfos[0].amount)
                            } else if (secondPayMethod.isOnlinePay) {
                                payFragment.onlinePayMethod = secondPayMethod
                                payFragment.onlinePayAmount = payFragment.onlinePayAmount.add(payFragment.payInfos[1].amount)
                            }
                        } else if (payFragment.payInfos.size == 1) {
                            val payMethod = payFragment.getPayMethod(0)

                            if (payMethod.isOnlinePay) {
                                payFragment.onlinePayMethod = payMethod
                                payFragment.onlinePayAmount = payFragment.payInfos[0].amount
                            }
                        }
                    }

                    // The log line reads payInfos.get(0), so it also needs at least one pay item.
                    SdkLogger.getInstance().debug("收银流程onlinePayMethod：", payFragment.onlinePayMethod?.code ?: "null", ";onlinePaySuccess = " + payFragment.onlinePaySuccess + ";onlinePayAmount=" + DecimalUtil.formatDefault(payFragment.onlinePayAmount) + ";firstPay=" + DecimalUtil.formatDefault(payFragment.payInfos.get(0).amount))

                    val selectedPayMethod = payFragment.onlinePayMethod
                    // Online dispatch needs a selected method that has not yet been paid. With a
                    // positive total and a network connection, the method's code picks the route,
                    // and every route then returns false.
                    if (selectedPayMethod != null && !payFragment.onlinePaySuccess) {
                        if (payFragment.totalAmount.compareTo(BigDecimal.ZERO) > 0) {
                            if (NetworkUtil.isNetworkConnected()) {
                                // 按支付方式编码分发
                                val selectedPayCode = selectedPayMethod.code
                                // Codes 15 and 14, and methods whose name contains clientscanpos
                                // but whose code is not a union-pay error code, use the default
                                // online pay. onOnlinePayStarted runs only when startOnlinePay
                                // returns 0.
                                val useDefaultPay = selectedPayCode == 15 || selectedPayCode == 14
                                        || (selectedPayMethod.name.contains("clientscanpos") && !EvmeFenUtils.isUnionPayErrorCode(selectedPayMethod.code))

                                if (useDefaultPay) {
                                    if (PayFlowHelper.startOnlinePay(payFragment, selectedPayMethod) == 0) {
                                        payFragment.onOnlinePayStarted()
                                    }
                                } else if (selectedPayCode == -10004) {
                                    goToOnlinePayScanner(payFragment)
                                } else if (selectedPayMethod.isWxFacePay || selectedPayMethod.isAlipayFacePay || selectedPayMethod.isJdFacePay) {
                                    handleFacePay(payFragment, selectedPayMethod)
                                    // isBusy is set even if handleFacePay returned early on the
                                    // plugin prompt. Code 99 additionally sets autoPayPending2.
                                    payFragment.isBusy = true
                                    if (payFragment.onlinePayMethod.code == 99) {
                                        payFragment.autoPayPending2 = true
                                    }
                                } else if (selectedPayCode == -502) {
                                    goToOnlinePayScanner(payFragment)
                                } else if (selectedPayCode == -503) {
                                    SpecialPayHelper.startPay(payFragment)
                                } else if (selectedPayCode == -501) {
                                    payFragment.startTerminalPay()
                                } else if (EvmeFenUtils.isUnionPayErrorCode(selectedPayMethod.code)) {
                                    val config = EvmeFenUtils.getPayConfig(selectedPayMethod.code)
                                    // A union-pay error code uses drive pay only when its config's
                                    // clienttype starts with LD_AxPOS_A8S. Otherwise only a toast
                                    // is shown.
                                    if (config != null && config.clienttype.startsWith("LD_AxPOS_A8S")) {
                                        DrivePayHelper.startDrivePay(payFragment)
                                    } else {
                                        payFragment.showToast("云端配置")
                                    }
                                } else if (EngineV2.isTerminalPay(selectedPayMethod.code)) {
                                    // EngineV2 terminal methods either scan a code first or go
                                    // straight to terminal pay.
                                    if (EngineV2.needScanCode(selectedPayMethod.code)) {
                                        goToOnlinePayScanner(payFragment)
                                    } else {
                                        payFragment.startTerminalPay()
                                    }
                                } else if (selectedPayCode == -2009) {
                                    startSwingCardPay(payFragment)
                                } else if (selectedPayCode == -700) {
                                    showDebtPayConfirmation(payFragment)
                                } else if (selectedPayCode == -701) {
                                    // Code -701 requires the person debt subject's balance to
                                    // cover onlinePayAmount. Example: a balance of 50 against 60
                                    // shows the insufficient-balance toast.
                                    if (RamStatic.sdkClientContext.sellingData.personDebtSubject == null) {
                                        payFragment.showToast("挂账人员出现错误!")
                                    }

                                    val debtSubject = RamStatic.sdkClientContext.sellingData.personDebtSubject
                                    val accountBalance = debtSubject?.accountBalance
                                    val balanceEnough = accountBalance != null && accountBalance.compareTo(payFragment.onlinePayAmount) >= 0

                                    if (balanceEnough) {
                                        // Posting to the main handler runs startPay after
                                        // submitCheckout has returned.
                                        ThreadUtil.getMainHandler().post { handleOkDelayed(payFragment) }
                                    } else {
                                        payFragment.showToast("挂账余额不足!")
                                    }
                                } else {
                                    // An unmatched code opens the scanner and also calls
                                    // startOnlinePay.
                                    goToOnlinePayScanner(payFragment)
                                    PayFlowHelper.startOnlinePay(payFragment, selectedPayMethod)
                                }
                            } else {
                                // With no network, only the warning dialog appears, and the method
                                // still returns false.
                                NetWarningDialogFragment.newInstance().show(payFragment)
                            }
                            return false
                        }

                        // A zero or negative total with an online method is allowed only when the
                        // pay config accepts zero amounts, or when a promotion is present.
                        if (!payFragment.payConfig.allowZeroAmount() && SessionHolder.findPromotion(payFragment.checkoutData.discountResult) == null) {
                            payFragment.showToastRes(R.string.online_pay_more_than_zero)
                            return false
                        }
                    }

                    // All remaining cases open the checkout dialog: no online method, online pay
                    // already done, or an allowed zero amount.
                    CheckoutDialogs.showCheckoutDialog(payFragment)
                    return false
                }
                // 需要会员登录密码验证
                if (ClickGuard.isFastClick()) {
                    return true
                }

                payFragment.lockPayControls()
                val paymentPasswordCallback = object : CustomerPasswordDialogFragment.CustomerPasswordCallback {
                    // Clearing needLoginPassword lets the next run pass this gate. The buttons are
                    // then re-enabled, handleAction("OK") is called, and the re-entry guard is
                    // released.
                    override fun onSuccess() {
                        Code128Encoder.setNeedLoginPassword(false)
                        payFragment.enablePayButtons()
                        payFragment.handleAction("OK")
                        payFragment.customerAttached = false
                    }

                    // Cancel re-enables the buttons. If a customer is attached, it also posts a
                    // type-0 CustomerEvent 150 ms later.
                    override fun onCancel() {
                        payFragment.enablePayButtons()
                        if (payFragment.customer != null) {
                            ThreadUtil.postDelayed({ postCustomerEvent() }, 150L)
                        }
                    }

                    /** 发送 type 为 0 的会员事件 */
                    private fun postCustomerEvent() {
                        val customerEvent = CustomerEvent()
                        customerEvent.setType(0)
                        BusProvider.getInstance().post(customerEvent)
                    }
                }
                // Returning true reports that checkout has moved into the member password flow.
                FragmentFactory.showCustomerPassword(payFragment.activity as BaseActivity?, payFragment.checkoutData.customer, Code128Encoder.loginPasswordMode(), paymentPasswordCallback)
                return true
            }

            // 需要会员支付密码验证
            if (ClickGuard.isFastClick()) {
                return true
            }
            payFragment.lockPayControls()
            val callback2 = object : CustomerPasswordDialogFragment.CustomerPasswordCallback {
                override fun onSuccess() {
                    Code128Encoder.setNeedPayPassword(false)
                    payFragment.enablePayButtons()
                    payFragment.handleAction("OK")
                    payFragment.customerAttached = false
                }

                override fun onCancel() {
                    payFragment.enablePayButtons()
                }
            }

            FragmentFactory.showCustomerPassword(payFragment.activity as BaseActivity?, payFragment.checkoutData.customer, Code128Encoder.payPasswordMode(), callback2)
            return true
        }

        // Only orders outside the auto-round branch above reach this point. Without auto-round and
        // with discounting on, the dispatcher runs with tickets from step 0, or start(0, 1).
        // Without auto-round and with discounting off, it uses tickets from step 1, or start(2,
        // 1). With auto-round and discounting on, it uses start(1, 1).
        if (!payFragment.isAutoRound && !payFragment.discountDisabled) {
            if (ListUtil.isNotEmpty(payFragment.userTicketTags)) {
                PayStepDispatcher.startWithTickets(payFragment, 0)
            } else {
                PayStepDispatcher.start(payFragment, 0, 1)
            }
        } else if (!payFragment.isAutoRound) {
            if (ListUtil.isNotEmpty(payFragment.userTicketTags)) {
                PayStepDispatcher.startWithTickets(payFragment, 1)
            } else {
                PayStepDispatcher.start(payFragment, 2, 1)
            }
        } else if (!payFragment.discountDisabled) {
            PayStepDispatcher.start(payFragment, 1, 1)
        }

        return false
    }

    /**
     * Marks the pay code as -701 and starts the pay. It is posted from the -701 branch once the
     * balance is shown to cover the amount.
     */
    private fun handleOkDelayed(payFragment: PayFragment) {
        payFragment.onlinePayCode = "-701"
        payFragment.startPay()
    }

    // endregion

    // region 刷脸支付初始化

    @JvmStatic
    fun prepareFacePay(payFragment: PayFragment, sdkCustomerPayMethod: SdkCustomerPayMethod) {
        // Resets pendingFlag to false and isBusy to false, so handleFacePay waits for the callback
        // to report ready. An existing callback is reused and keeps the pay method it captured
        // when it was created.
        Logger.info("initFacePay")
        payFragment.pendingFlag = false
        payFragment.isBusy = false
        if (payFragment.faceCallback == null) {
            createFacePayCallBack(payFragment, sdkCustomerPayMethod)
        }
        Cleaner.initFacePay(sdkCustomerPayMethod, payFragment.faceCallback)
    }

    // endregion

    // region 挂账与其他辅助

    /** 挂账支付：弹出确认框，确认后记下挂账人并开始支付 */
    private fun showDebtPayConfirmation(payFragment: PayFragment) {
        // Shows the debt-pay confirmation with the formatted onlinePayAmount and the person debt
        // subject. A confirmation with result false does nothing.
        val popDebtPayConfirmation = PopDebtPayConfirmation.newInstance(DecimalUtil.formatDefault(payFragment.onlinePayAmount), payFragment.personDebtSubject)
        (payFragment.requireActivity() as BaseActivity).showPopup(popDebtPayConfirmation)
        popDebtPayConfirmation.setOnConfirmListener(
            object : PopDebtPayConfirmation.DebtPayConfirmCallback {
                override fun onConfirm(result: Boolean, psw: String) {
                    // On confirmation, the password is stored on the subject, checkoutData
                    // receives deepCopy() of it, the person's uid becomes onlinePayCode, and
                    // startPay is posted to the main handler.
                    if (result) {
                        payFragment.personDebtSubject.setPsw(psw)
                        payFragment.checkoutData.personDebtSubject = payFragment.personDebtSubject.deepCopy()
                        payFragment.onlinePayCode = payFragment.personDebtSubject.personUid.toString()
                        ThreadUtil.getMainHandler().post({ startDebtPay(payFragment) })
                    }
                }

                private fun startDebtPay(payFragment: PayFragment) {
                    payFragment.startPay()
                }
            }
        )
    }

    /** landiERP 下单一支付方式为现金、会员余额或编码 48 时 */
    private fun isSingleLandiPayCode(payFragment: PayFragment, payCode: Int): Boolean {
        // Requires shop type landiERP, exactly one pay item, and a pay code of 1, 2 or 48.
        return AppSettings.shopType == "landiERP" &&
                payFragment.payInfos.size == 1 &&
                (payCode == 1 || payCode == 2 || payCode == 48)
    }

    private fun refreshManagerApp(
        payFragment: PayFragment,
        sn: String,
        payMethod: SdkCustomerPayMethod
    ) {
        // Only asks ManagerApp's launch helper to create the payment equipment, using the app
        // instance.
        ManagerApp.launchHelper.createPaymentEquipment(ManagerApp.getInstance())
    }

    private fun createFacePayCallBack(
        payFragment: PayFragment,
        sdkCustomerPayMethod: SdkCustomerPayMethod
    ) {
        // Replaces faceCallback on every call. The pay method passed in is captured, and
        // onFaceCodeReady uses it.
        payFragment.faceCallback = object : FacePayCallBack {
            override fun brushFaceSuccess(faceCode: String, extInfo: String?) {
                // The log records only whether the face code is empty, not the code itself.
                Logger.info("initFacePay brushFaceSuccess faceCode empty = ${faceCode.isEmpty()}, extInfo = $extInfo")
                // An empty face code signals that initialisation is ready, so pendingFlag becomes
                // true and the next code-99 pay can start. A non-empty code clears isBusy and is
                // handled on the UI thread. It is dropped if the fragment has no activity.
                if (faceCode == "") {
                    payFragment.pendingFlag = true
                } else {
                    payFragment.isBusy = false
                    val activity = payFragment.activity
                    if (activity != null) {
                        activity.runOnUiThread { onFaceCodeReady(payFragment, sdkCustomerPayMethod, faceCode, extInfo) }
                    }
                }
            }

            private fun onFaceCodeReady(payFragment: PayFragment, payMethod: SdkCustomerPayMethod, faceCode: String, extInfo: String?) {
                payFragment.hideLoading()
                PayFlowHelper.updatePayState(payFragment, 13, false)
                // A code-99 method is swapped for the method found under code 11, both as the
                // online and the backup method. If none exists, the toast is shown and the pay
                // stops after loading is hidden and state 13 is set.
                if (payMethod.code == 99) {
                    val newPayMethod = PayMethodLookup.findPayMethod(11)
                    if (newPayMethod != null) {
                        payFragment.onlinePayMethod = newPayMethod
                        payFragment.backupPayMethod = newPayMethod
                    } else {
                        payFragment.showToast("不支持支付宝刷脸支付")
                        return
                    }
                }
                // The face code becomes onlinePayCode and extInfo becomes cashierNote. Both are
                // set before startOnlinePayAfterSave(true) starts the online pay.
                payFragment.onlinePayCode = faceCode
                payFragment.cashierNote = extInfo
                payFragment.startOnlinePayAfterSave(true)
            }

            // Failure clears isBusy and sets pendingFlag to null, so the next code-99 attempt in
            // handleFacePay re-initialises. The UI work runs on the UI thread only while an
            // activity is attached.
            override fun payFail(msg: String) {
                Logger.info("initFacePay payFail")
                payFragment.isBusy = false
                payFragment.pendingFlag = null
                val activity = payFragment.activity
                if (activity != null) {
                    activity.runOnUiThread { onFacePayFail(payFragment, msg) }
                }
            }

            // Hides loading, shows and logs any non-empty message, and sets pay state 13 with
            // true, unlike the false used on success.
            private fun onFacePayFail(payFragment: PayFragment, msg: String) {
                payFragment.hideLoading()
                if (StringUtil2.isNotEmpty(msg)) {
                    payFragment.showToast(msg)
                    SdkLogger.getInstance().debug(msg)
                }
                PayFlowHelper.updatePayState(payFragment, 13, true)
            }
        }
    }

    // endregion
}
