/*
 * Adds Adyen card-terminal payment steps to PayFragment as extension functions: opening the Adyen
 * payment screen, starting terminal or scanner payments, picking a payment type, applying a card
 * surcharge and cancelling a payment in progress. Payment methods are fetched once and kept in
 * AdyenRequests; chooseAdyenPayType fetches them when none are cached and then calls itself again.
 * Each request reports back through success and error listeners, which set the fragment's
 * localOrderNo and loading dialog state. Cancelling stores the ticket uid in file-level state so
 * that the cancel reply can fall back to a status query on that uid.
 */
@file:JvmName("AdyenPayKt")

package cn.valririo.www.valririo_pos_android_new.activity.checkout

import adyen.AdyenRequests
import android.content.Intent
import android.text.TextUtils
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.AdyenPayActivity
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.AmountUtils as NumUtil
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.pay.AdyenPayRequest
import com.android.volley.TimeoutError
import app.config.RamStatic
import config.AppSettings
import app.valririo.ui.showFragmentInfo
import app.log.AppLogger
import app.log.PrinterManager
import app.printer2.AdyenReceiptPrinter
import app.ui.ResourceUtil
import java.math.BigDecimal

// region Adyen 专用变量
private var mCancelInProgress = false
/**
 * Top-level state, so it is shared by every PayFragment in the process. It holds the ticket uid
 * that the last cancel sent, and the cancel reply reads it back.
 */
private var mPendingLocalOrderNo: String? = null
// endregion

/**
 * 启动 Adyen 支付页面
 */
fun PayFragment.startAdyenActivity(paymethod: SdkCustomerPayMethod) {
    // The result comes back to the fragment's onActivityResult with request code 6032, and the
    // amount is the fragment's current onlinePayAmount.
    val intent = Intent(context, AdyenPayActivity::class.java)
    val request = AdyenPayRequest(null, paymethod, RamStatic.sellingManager.ticketUid, onlinePayAmount, null)
    intent.putExtra("adyenPayRequest", request)
    startActivityForResult(intent, 6032)
}

/**
 * Adyen 客户端扫码支付
 */
fun PayFragment.startAdyenClientScanPay(payType: String) {
    val tag = logTag + "onlinePay"
    showOnlinePayLoading(tag)
    val device = AppSettings.adyenTerminalSn
    // No terminal check is made here; chooseAdyenPayType, the caller shown here, checks for an
    // empty terminal serial before it gets this far.
    val request = AdyenRequests.chooseTypeToPay(device, onlinePayAmount, RamStatic.sellingManager.ticketUid, payType)
    request.setSuccessListener { response ->
        if (response.isSuccess) {
            val result = response.result
            // Keeping the Adyen order number lets later steps refer to this payment.
            localOrderNo = result.adyenOrderNo
            showLoading(tag, R.string.pay_success)
            AppLogger.getInstance().logError(logTag, "Adyen chooseTypeToPay success：", response.getRaw())
        } else {
            // On a rejected payment the ticket uid is reset before the status is shown.
            initPreTicketUid()
            handleOnlinePayStatus(tag, response.getAllErrorMessage())
            AppLogger.getInstance().logError(logTag, "Adyen chooseTypeToPay fail, ticketUid= ", RamStatic.sellingManager.ticketUid, ", " + response.getRaw())
        }
    }
    request.setErrorListener { error ->
        handleOnlinePayStatus(tag, getString(R.string.online_pay_fail))
        AppLogger.getInstance().logError(logTag, "Adyen chooseTypeToPay VolleyError, ticketUid= ", RamStatic.sellingManager.ticketUid)
    }
}

/**
 * Adyen 扫码支付
 */
fun PayFragment.startAdyenScanPay() {
    // Without a terminal serial there is nothing to send the payment to, so a warning is shown and
    // no loading dialog opens.
    if (TextUtils.isEmpty(AppSettings.adyenTerminalSn)) {
        showToastRes(R.string.set_adyen_setting_warning)
        return
    }
    val tag = logTag + "onlinePay"
    showOnlinePayLoading(tag)
    val device = AppSettings.adyenTerminalSn
    val request = AdyenRequests.scannerPay(device, onlinePayCode, onlinePayAmount, RamStatic.sellingManager.ticketUid, tag)
    request.setSuccessListener { response ->
        if (response.isSuccess) {
            val result = response.result
            localOrderNo = result.adyenOrderNo
            showLoading(tag, R.string.pay_success)
            AppLogger.getInstance().logMessage(logTag, "Adyen scannerPay success：", response.getRaw())
        } else {
            initPreTicketUid()
            handleOnlinePayStatus(tag, response.getAllErrorMessage())
            AppLogger.getInstance().logMessage(logTag, "Adyen scannerPay fail, ticketUid= ", RamStatic.sellingManager.ticketUid, ", " + response.getRaw())
        }
    }
    request.setErrorListener { error ->
        handleOnlinePayStatus(tag, getString(R.string.online_pay_fail))
        AppLogger.getInstance().logError(logTag, "Adyen scannerPay VolleyError, ticketUid= ", RamStatic.sellingManager.ticketUid)
    }
}

/**
 * Adyen 选择支付类型并发起 client scan pay
 */
fun PayFragment.chooseAdyenPayType() {
    if (TextUtils.isEmpty(AppSettings.adyenTerminalSn)) {
        showToastRes(R.string.set_adyen_setting_warning)
        return
    }
    val methods = AdyenRequests.getPaymentMethods()
    // Both a missing cache and an empty type list trigger a fetch; the function then returns and
    // only goes on from the success callback.
    if (methods?.paymentMethodTypes.isNullOrEmpty()) {
        showLoading()
        AdyenRequests.requestPaymentMethods()
            .setSuccessListener { response ->
                hideLoading()
                if (response.isSuccess) {
                    AdyenRequests.setPaymentMethods(response.result)
                    val pm = AdyenRequests.getPaymentMethods()
                    // The first currency in the returned list is used; an empty list leaves it
                    // null, so the default currency is used.
                    AdyenRequests.setCurrency(pm?.currency?.firstOrNull())
                    val pm2 = AdyenRequests.getPaymentMethods()
                    // Calling itself again ends after one round, because the cache now holds a
                    // non-empty list. If the server returned no types, a toast is shown so the
                    // loop cannot repeat.
                    if (pm2?.paymentMethodTypes.isNullOrEmpty()) {
                        showToast("Set pay type first!")
                    } else {
                        chooseAdyenPayType()
                    }
                } else {
                    showToast(response.getAllErrorMessage())
                }
            }.setErrorListener { error ->
                hideLoading()
                showToastRes(R.string.net_error_warning)
            }
        return
    }
    // The non-null assertion holds because the null or empty case returned above.
    val pm = AdyenRequests.getPaymentMethods()!!
    // With a single type the selector is skipped and payment starts at once.
    if (pm.paymentMethodTypes.size == 1) {
        val payType = pm.paymentMethodTypes[0]
        startAdyenClientScanPay(payType)
        return
    }
    // The array is captured so that the selected position maps straight back to the type string.
    val paymentTypes = pm.paymentMethodTypes.toTypedArray()
    val popValueSelector = PopValueSelector.newInstance(0, paymentTypes, 0)
    popValueSelector.setTitle("Choose Pay Type")
    popValueSelector.setCallback(object : PopValueSelector.ValueSelectListener {
        override fun onValueSelected(position: Int, value: String) {
            val payType = paymentTypes[position]
            startAdyenClientScanPay(payType)
        }

        // Cancelling the selector has nothing to undo, because no loading dialog or request has
        // started yet.
        override fun onCancel() {}
    })
    popValueSelector.showInFragment(this)
}

/**
 * 计算 Adyen 附加费
 */
fun PayFragment.applyCardSurcharge(surcharge: BigDecimal?) {
    // compareTo is used instead of equals, so scaled zeros such as 0.00 also count as no surcharge
    // (0.00 equals ZERO is false, but compareTo returns 0). Either way the surcharge is reset and
    // any earlier surcharge payment is dropped.
    if (surcharge == null || surcharge.compareTo(BigDecimal.ZERO) == 0) {
        surchargeAmount = BigDecimal.ZERO
        currentPayment = null
        return
    }
    // The raw surcharge is divided by AmountUtils.HUNDRED with no scale or rounding mode, so the
    // stored amount is the reply's value scaled down by that divisor.
    surchargeAmount = surcharge.divide(AmountUtils.HUNDRED)
    // The surcharge becomes its own ticket payment line, stored as currentPayment, with the scaled
    // amount.
    val surchargePayment = SdkTicketPayment().apply {
        payMethod = "Card Surcharge"
        name = "Card Surcharge"
        payMethodCode = -5012
        amount = surchargeAmount
    }
    currentPayment = surchargePayment
}

/**
 * 初始化 Adyen 支付方式
 */
fun PayFragment.initPaymentMethods() {
    // Unlike chooseAdyenPayType, this only fetches when the cache is null; an empty cached list is
    // left alone, and fetch errors only close the loading dialog.
    if (TextUtils.isEmpty(AppSettings.adyenTerminalSn)) {
        return
    }
    val methods = AdyenRequests.getPaymentMethods()
    if (methods != null) {
        return
    }
    showLoading()
    AdyenRequests.requestPaymentMethods()
        .setSuccessListener { response ->
            hideLoading()
            if (response.isSuccess) {
                AdyenRequests.setPaymentMethods(response.result)
                val pm = AdyenRequests.getPaymentMethods()
                AdyenRequests.setCurrency(pm?.currency?.firstOrNull())
            }
        }.setErrorListener { error ->
            hideLoading()
        }
}

/**
 * 支付取消后查询
 */
private fun PayFragment.queryAfterCancel(tag: String, localOrderNo: String) {
    // Run after a cancel that the terminal did not report as finished. It checks whether the
    // payment completed anyway before the cancel took effect.
    AppLogger.getInstance().logMessage(logTag, "Adyen queryAfterCancel localOrderNo：", localOrderNo)
    AdyenRequests.queryPayStatus(localOrderNo)
        .setSuccessListener { response ->
            if (response.isSuccess) {
                AppLogger.getInstance().logMessage(logTag, "Adyen queryAfterCancel success：", response.getRaw())
                val adyenOrderDO = response.result
                val finish = adyenOrderDO.getFinish()
                // Only finish equal to 1 is taken as a completed payment. Any other value, null,
                // an unsuccessful reply or a network error leads to the cancelled message.
                if (finish != null && finish == 1) {
                    this.localOrderNo = adyenOrderDO.adyenOrderNo
                    applyCardSurcharge(adyenOrderDO.getSurchargeAmount())
                    showFragmentInfo(tag, ResourceUtil.getStringRes(R.string.pay_success_already))
                    AppLogger.getInstance().logError(logTag, "Adyen queryAfterCancel surchargeAmount= ", NumUtil.formatDefault(surchargeAmount))
                    // The receipt is printed only when the enableTyroPay setting is on.
                    if (AppSettings.enableTyroPay) {
                        PrinterManager.getInstance().post(AdyenReceiptPrinter(adyenOrderDO.payRes))
                    }
                } else {
                    showLoading(tag, R.string.pay_cancel_already)
                }
            } else {
                AppLogger.getInstance().logMessage(logTag, "Adyen queryAfterCancel fail, localOrderNo= ", localOrderNo, ", " + response.getRaw())
                showLoading(tag, R.string.pay_cancel_already)
            }
        }.setErrorListener { error ->
            if (error is TimeoutError) {
                AppLogger.getInstance().logError(logTag, "Adyen queryAfterCancel TimeoutError, localOrderNo= ", localOrderNo)
            } else {
                AppLogger.getInstance().logError(logTag, "Adyen queryAfterCancel VolleyError, localOrderNo= ", localOrderNo)
            }
            showLoading(tag, R.string.pay_cancel_already)
        }
}

/**
 * Adyen 取消支付
 */
fun PayFragment.startAdyenCancelPay() {
    // The cancel dialog is shown first, so the replies below have a dialog to update or close.
    showCancelLoading()
    // Passing null drops every pending message and callback on the fragment's handler, so nothing
    // queued earlier runs during the cancel.
    handler.removeCallbacksAndMessages(null)
    mCancelInProgress = true
    // The pending order number is sent as the service id of the request being cancelled.
    val serviceId = pendingOrderNo
    val device = AppSettings.adyenTerminalSn
    val ticketUidStr = RamStatic.sellingManager.ticketUid.toString()
    // The status query takes the local order number the cancel sends, which is the ticket uid.
    mPendingLocalOrderNo = ticketUidStr
    val request = AdyenRequests.cancelPay(serviceId, device, ticketUidStr)
    val tag = logTag + "onlinePayCancel"
    request.setSuccessListener { response ->
        if (response.isSuccess) {
            AppLogger.getInstance().logMessage(logTag, "Adyen cancelPay success：", response.getRaw())
            val adyenOrderDO = response.result
            // A cancel can arrive after the terminal has already finished the payment. In that
            // case the reply is handled as a success, with its surcharge and receipt, instead of
            // as a cancellation.
            if (adyenOrderDO != null && adyenOrderDO.getFinish() != null && adyenOrderDO.getFinish() == 1) {
                this.localOrderNo = adyenOrderDO.adyenOrderNo
                applyCardSurcharge(adyenOrderDO.getSurchargeAmount())
                showFragmentInfo(tag, ResourceUtil.getStringRes(R.string.pay_success_already))
                if (AppSettings.enableTyroPay) {
                    PrinterManager.getInstance().post(AdyenReceiptPrinter(adyenOrderDO.payRes))
                }
            } else {
                // The file-level value is copied to a local first, so the null check and the query
                // use the same value.
                val localOrderNoForQuery = mPendingLocalOrderNo
                if (localOrderNoForQuery.isNullOrEmpty()) {
                    showLoading(tag, R.string.pay_cancel_already)
                } else {
                    queryAfterCancel(tag, localOrderNoForQuery)
                }
            }
        } else {
            initPreTicketUid()
            val fragment = loadingDialog
            // The failure event is posted only while the loading dialog is attached, so the bus
            // message has a dialog with this tag to handle it. Status 2 is what the dialog
            // receives for this failure.
            if (fragment != null && fragment.isAdded) {
                val event = LoadingEvent()
                event.setTag(tag)
                event.setStatus(2)
                event.setMsg(response.getAllErrorMessage())
                BusProvider.getInstance().post(event)
            }
            // All order references are cleared so the next attempt does not reuse numbers from the
            // failed payment.
            this.localOrderNo = null
            this.externalOrderNo = null
            this.adyenRedirectNo = null
            this.onlinePayCode = null
            resetControls()
            AppLogger.getInstance().logMessage(logTag, "Adyen cancelPay fail, ticketUid= ", RamStatic.sellingManager.ticketUid, ", " + response.getRaw())
        }
    }
    request.setErrorListener { error ->
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss()
            resetControls()
        }
        AppLogger.getInstance().logError(logTag, "Adyen chooseTypeToPay VolleyError, ticketUid= ", RamStatic.sellingManager.ticketUid)
    }
}

/**
 * Lets code outside this file set the shared cancel flag, which startAdyenCancelPay sets to true.
 */
fun setCancelInProgress(inProgress: Boolean) {
    mCancelInProgress = inProgress
}
