/*
 * Finishes a pay-screen checkout. preSaveTicket is a gate that can run many times: each pending
 * step (outer coupons, customer coupons, group-buy coupons, point payment, saving change to a
 * member) starts its own action and returns false. Some callbacks, such as the one from
 * ensureCouponsReady and the change-save dialog, call preSaveTicket again once their flags are
 * set. When every step passes, it builds the payments, locks input, and either uploads an invoice,
 * posts a prepay event, or saves the ticket. Two file-level flags persist across calls until the
 * setters reset them, and the change dialogs decide whether leftover money is paid out or
 * recharged to the customer.
 */
@file:JvmName("CheckoutPaymentKt")

package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.content.Intent
import config.AppSettings
import app.config.RamStatic
import cn.valririo.www.mo.TicketExt
import cn.valririo.www.mo.jalsaLio.UseJalsaLio
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.PrepayEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopCustomerChangeSaveFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkTicketPayment
import app.adapter.CustomerNavigator
import app.db.JalsaLioHistoryTable
import invoice2.InvoiceManager
import invoice.InvoiceService
import app.log.AppLogger
import app.norbevan.NorbeVanOrderClient
import app.adyen.getPendingCoupons
import app.adyen.useAllOuterCoupons
import app.adyen.useJalsaLio
import pos.pointpay.getCustomerPoint
import pos.pointpay.showPointPayDialog
import pos.pointpay.useCustomerPoint as usePointPayment
import app.checkout.CheckoutTicket
import tracking.StayTimeTracker
import invoice3.InvoiceUploader
import java.math.BigDecimal

/**
 * Offers a choice for surplus money. One path records the change as a code-1 payment and
 * redistributes the totals. The other needs a logged-in customer and recharges the change to that
 * customer's account.
 */
fun PayFragment.showChangeRefundDialog(change: BigDecimal) {
    val dialog = WarningDialogFragment.withMessage(getString(R.string.appointment_refund_money_type))
    dialog.setCancelText(getString(R.string.cash))
    dialog.setOkText(getString(R.string.customer_card))
    dialog.setListener(object : BaseDialogFragment.DialogCallback {
        override fun onConfirmed() {
            val payment = checkoutData.prepayPayment
            // The prepay payment is reduced by the change, so the prepay total no longer includes
            // the surplus that is handed back.
            payment?.amount = payment.amount.subtract(change)
            ticketPayment = SdkTicketPayment()
            ticketPayment.amount = change
            ticketPayment.payMethod = "现金"
            ticketPayment.name = "现金"
            ticketPayment.setPayMethodCode(1)
            // Adding the change raises the amount to collect. For example, discountAmount 100 with
            // change 20 gives 120, and totalAmount is set to the same 120.
            discountAmount = discountAmount.add(ticketPayment.amount)
            totalAmount = discountAmount.add(BigDecimal.ZERO)
            distributePayAmounts()
            refreshPayData()
            // Simulates an OK key press after the totals are refreshed.
            sendKeyboardEvent("OK")
        }

        override fun onResult(data: Intent?) {
            val v = checkoutData
            // Without a customer this only opens the login screen and changes nothing, so the
            // dialog has to be used again after login.
            if (v.customer == null) {
                CustomerNavigator.showCustomerLogin(activity as BaseActivity)
            } else {
                overpay = change
                v.prepayPayment?.let { payment ->
                    payment.amount = payment.amount.subtract(change)
                }
                // The recharge works on a copy when cloning succeeds and falls back to the shared
                // customer object when it fails.
                val customer = try {
                    v.customer.clone()
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                    v.customer
                }
                val payMethod = SdkCustomerPayMethod().apply {
                    name = "预定金退款"
                    apiName = "预定金退款"
                    // A synthetic pay method whose code identifies this recharge as a prepay
                    // refund rather than a normal payment.
                    setCode(-264)
                }
                ticketPayment = SdkTicketPayment().apply {
                    amount = change
                    this.payMethod = payMethod.name
                    name = payMethod.name
                    setPayMethodCode(payMethod.code)
                }
                rechargeCustomer(payMethod, customer, change)
            }
        }

        override fun onCancelled() {}
    })
    dialog.showInFragment(this@showChangeRefundDialog)
}

/**
 * The customer is copied before the dialog opens, so the recharge in onSave uses the customer as
 * it was when the dialog was shown.
 */
private fun PayFragment.showChangeSaveDialog(change: BigDecimal) {
    val customer = try {
        checkoutData.customer.clone()
    } catch (e: CloneNotSupportedException) {
        e.printStackTrace()
        checkoutData.customer
    }
    val dialog = PopCustomerChangeSaveFragment.newInstance(change, object : PopCustomerChangeSaveFragment.ChangeSaveListener {
        override fun onSave(amount: BigDecimal) {
            overpay = amount
            // A positive amount goes to rechargeCustomer. Zero or less instead marks the recharge
            // as handled and re-enters preSaveTicket, so the change-save check there is not shown
            // again.
            if (amount > BigDecimal.ZERO) {
                val payMethod = SdkCustomerPayMethod().apply {
                    name = "现金"
                    displayNameId = R.string.pay_type_cash
                    apiName = "现金"
                    setCode(1)
                }
                rechargeCustomer(payMethod, customer, amount)
            } else {
                isCustomerRecharged = true
                preSaveTicket()
            }
        }

        // Cancelling keeps none of the change as overpay but still continues the save.
        override fun onCancel() {
            overpay = BigDecimal.ZERO
            isCustomerRecharged = true
            preSaveTicket()
        }
    })
    dialog.showInFragment(this@showChangeSaveDialog)
}

/**
 * Top-level flags, shared by every PayFragment in the process. They stay set across tickets until
 * setPointPayDone or setCouponsChecked reset them.
 */
private var pointPayDone = false
private var couponsChecked = false

// Returns true while outer coupons still have to be used; callBack resumes the checkout afterwards.
fun BaseActivity.ensureCouponsReady(callBack: () -> Unit): Boolean {
    // Once all outer coupons have been recorded for this ticket, later calls skip the whole check.
    if (couponsChecked) return false
    val sessionCoupons = RamStatic.sellingMrg.sellingData.customerCoupons
    if (sessionCoupons.isNullOrEmpty()) return false
    // Type-0 coupons are never handled here. If every session coupon is type 0, there is nothing
    // to use.
    val anyNonQr = sessionCoupons.any { it.type != 0 }
    if (!anyNonQr) return false
    for (jalsaLio in sessionCoupons) {
        if (jalsaLio.type == 0) continue
        // Coupon codes are matched case-insensitively when merging. A pending coupon in state -1
        // is set back to 0 so it is tried again.
        val existing = getPendingCoupons().firstOrNull { p -> p.jalsaLio.code.equals(jalsaLio.code, true) }
        if (existing == null) {
            getPendingCoupons().add(UseJalsaLio(jalsaLio))
        } else if (existing.state == -1) {
            existing.state = 0
        }
    }
    // Walks backwards so removeAt does not shift indices that have not been visited yet. Pending
    // coupons no longer in the session are dropped, and this match is case-sensitive.
    for (i in getPendingCoupons().size - 1 downTo 0) {
        val inSession = sessionCoupons.any { c -> c.code == getPendingCoupons()[i].jalsaLio.code }
        if (!inSession) getPendingCoupons().removeAt(i)
    }
    // Coupons whose code does not start with "v2" (in any case) are used one at a time. For
    // example, with codes A1 and v2X both in state 0, A1 is sent alone first. v2X is only sent
    // through useAllOuterCoupons once no non-v2 coupon is in state 0.
    if (getPendingCoupons().any { p -> p.state == 0 && !p.jalsaLio.code.lowercase().startsWith("v2") }) {
        val first = getPendingCoupons().first { p -> p.state == 0 && !p.jalsaLio.code.lowercase().startsWith("v2") }
        useJalsaLio(first, 1, callBack)
        return true
    }
    if (getPendingCoupons().any { p -> p.state == 0 }) {
        useAllOuterCoupons(RamStatic.sellingMrg.sellingData.customer.uid, callBack)
        return true
    }
    // This is reached only when no pending coupon is in state 0. Every pending coupon is written
    // to history under the current ticket uid before the flag is set.
    for (p in getPendingCoupons()) {
        JalsaLioHistoryTable.instance.insertHistory(RamStatic.sellingMrg.ticketUid, p)
    }
    couponsChecked = true
    return false
}

fun PayFragment.preSaveTicket(): Boolean {
    AppLogger.getInstance().logMessage("保存单据前的处理preSaveTicket>>>>>> isCouponUsed: $autoSubmit")
    // The callback re-enters this method, so the remaining checks run only after the coupons are
    // done.
    if ((requireActivity() as BaseActivity).ensureCouponsReady { preSaveTicket() }) {
        return false
    }
    // Only the first queued coupon is started, and autoSubmit skips this step entirely.
    if (ListUtil.isNotEmpty(coupons) && !autoSubmit) {
        if (couponQueueMode) {
            useCustomerCoupon(coupons[0])
        } else {
            useCoupon(coupons[0])
        }
        return false
    }
    if (!tuangouCouponUsed) {
        // The pay code comes from the first coupon-type pay method. Code 0 means no such method,
        // and the group-buy step is skipped.
        val payCode = payInfos.firstOrNull { it.payMethod.isCouponPay }?.payMethod?.code ?: 0
        if (payCode != 0) {
            if (ListUtil.isNotEmpty(usePrepareCoupons)) {
                // Consumption starts only when there are no consume results yet. With results
                // present, the flow falls through to the point checks.
                if (consumeResults == null || consumeResults!!.isEmpty()) {
                    useTuangouCoupon(payCode, preSn)
                    return false
                }
            } else {
                showToastRes(R.string.use_tuangou_coupon_first)
                return false
            }
        }
    }
    val pointPayInfo = payInfos.firstOrNull { it.payMethod.isPointPay }
    if (pointPayInfo != null) {
        val pointAmount = pointPayInfo.money
        // A point payment needs loaded customer points and a non-negative amount. Otherwise the
        // point dialog opens and saving stops.
        if (getCustomerPoint() == null || pointAmount.signum() < 0) {
            showToast(getString(R.string.first_use_ph, pointPayInfo.payMethod.showName))
            showPointPayDialog(pointPayInfo.payMethod)
            return false
        }
        val point = getCustomerPoint()!!
        val deductAmount = point.deductAmount!!
        // For example, a deductible of 50 against a point amount of 60 stops with an
        // insufficient-amount toast.
        if (deductAmount.compareTo(pointAmount) < 0) {
            showToast(pointPayInfo.payMethod.showName + " 金额不足")
            return false
        }
        if (pointAmount > discountAmount) {
            showToast(pointPayInfo.payMethod.showName + " 不能超过总额")
            return false
        }
        // Until pointPayDone is set through setPointPayDone, this submits the point deduction and
        // stops, so a later call is needed to continue.
        if (!pointPayDone) {
            usePointPayment(preSn, pointPayInfo.payMethod.code.toInt(), RamStatic.sellingMrg.ticketUid, getCustomerPoint()!!, pointAmount)
            return false
        }
    }
    // The change is read from the displayed text, and unparsable text counts as zero.
    val changeAmount = AmountUtils.parseDecimalOrZero(changeTv.text.toString())
    AppLogger.getInstance().logMessage("会员转存，是否转存: $isCustomerRecharged, 转存金额: ${AmountUtils.formatDefault(changeAmount)}")
    // Saving change is offered only for a single (non-combined) checkout with positive change and
    // a customer, when the default cash code is "1" or "2".
    if (!combined && !isCustomerRecharged && changeAmount.compareTo(BigDecimal.ZERO) > 0 &&
        checkoutData.customer != null &&
        (AppSettings.defaultCashCode == "1" || AppSettings.defaultCashCode == "2")
    ) {
        showChangeSaveDialog(changeAmount)
        return false
    }
    val payments = buildPayments(payType)
    AppLogger.getInstance().logMessage("选中的支付方式个数：", payments.size)
    // An empty payment list stops here, before input is disabled.
    if (ListUtil.isEmpty(payments)) {
        return false
    }
    // From here on, input is locked and the UI and customer display switch to state "s4".
    isAutoPrint = true
    disableInput()
    updatePayUi("s4")
    sendClientDisplayEvent("s4")
    // Every outcome of the buyer dialog leads to the invoice upload. Result type 0 stores a buyer,
    // type 2 stores a vehicle code, and any other type stores neither. This branch returns before
    // the coupon-queue check.
    if (InvoiceService.isInvoiceEnabled() && RamStatic.printerEnabled && !combined && RamStatic.sellingMrg.sellingData.amount.signum() > 0) {
        val inputFragment = MiRleBuyerInputFragment.newInstance()
        inputFragment.showInFragment(this@preSaveTicket)
        inputFragment.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onResult(data: Intent?) {
                printFlag = data!!.getIntExtra("type", 1)
                if (printFlag == 0) {
                    buyer = data.getStringExtra("value")
                } else if (printFlag == 2) {
                    vehicleCode = data.getStringExtra("value")
                }
                this@preSaveTicket.uploadMiRleInvoice(payments)
            }

            override fun onConfirmed() {
                buyer = null
                this@preSaveTicket.uploadMiRleInvoice(payments)
            }

            override fun onCancelled() {
                buyer = null
                this@preSaveTicket.uploadMiRleInvoice(payments)
            }
        })
        return true
    }
    // In coupon-queue mode nothing is saved here. The payments go out as a prepay event and the
    // screen closes.
    if (couponQueueMode) {
        postPrepayEvent(payments)
        activity!!.onBackPressed()
        return true
    }
    if (cn.valririo.www.fjInvoice.InvoiceService.isFjValririo() && !combined) {
        this@preSaveTicket.declareTax(payments)
    } else if (InvoiceUploader.isEInvoiceEnabled() && RamStatic.printerEnabled && !combined) {
        val inputFragment = TaiwanBuyerInputFragment.newInstance()
        inputFragment.showInFragment(this@preSaveTicket)
        inputFragment.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onResult(data: Intent?) {
                // The buyer is taken from the dialog result. Confirming or cancelling clears it,
                // and the upload runs in all three cases.
                TaiwanInvoiceHelper.setTwInvoiceBuyer(data!!.getStringExtra("value"))
                with(TaiwanInvoiceHelper) { this@preSaveTicket.uploadTaiwanInvoice(payments) }
            }

            override fun onConfirmed() {
                TaiwanInvoiceHelper.setTwInvoiceBuyer(null)
                with(TaiwanInvoiceHelper) { this@preSaveTicket.uploadTaiwanInvoice(payments) }
            }

            override fun onCancelled() {
                TaiwanInvoiceHelper.setTwInvoiceBuyer(null)
                with(TaiwanInvoiceHelper) { this@preSaveTicket.uploadTaiwanInvoice(payments) }
            }
        })
    } else {
        if (InvoiceManager.isInvoiceEnabled() && !combined) {
            val resultPlus = RamStatic.sellingMrg.sellingData.products
            // The invoice upload replaces the plain save only when at least one product has a
            // positive tax fee.
            if (resultPlus.any { p -> p.taxFee != null && p.taxFee.compareTo(BigDecimal.ZERO) > 0 }) {
                uploadMyrInvoice(payments)
                return true
            }
        }
        if (AppSettings.appType == "norbeVan" || AppSettings.appType == "norbeVanSx") {
            if (norbeVanCustomer != null) {
                // The ticket is saved whether the order-status update succeeds or fails, so saving
                // never waits on that call's result.
                NorbeVanOrderClient.updateOrderStatus(norbeVanCustomer, 1, object : NorbeVanOrderClient.NorbeVanCallback {
                    override fun onSuccess(json: String) {
                        saveAllData(payments)
                        StayTimeTracker.getInstance().reportSecondaryEnd(11000003L, checkoutData.customer)
                    }

                    override fun error(errMessage: String?) {
                        saveAllData(payments)
                        StayTimeTracker.getInstance().reportSecondaryEnd(11000003L, checkoutData.customer)
                    }
                })
                return true
            }
        }
        saveAllData(payments)
        StayTimeTracker.getInstance().reportSecondaryEnd(11000003L, checkoutData.customer)
    }
    // True means the flow has moved on to upload or save. False means a pending step must finish
    // first.
    return true
}

/**
 * The only way outside this file to change the private flags used by preSaveTicket and
 * ensureCouponsReady.
 */
fun setPointPayDone(value: Boolean) { pointPayDone = value }
fun setCouponsChecked(value: Boolean) { couponsChecked = value }

fun PayFragment.postPrepayEvent(payments: List<SdkTicketPayment>) {
    val event = PrepayEvent()
    event.setType(0)
    event.setSdkTicketPayments(payments)
    val c = checkoutData.customer
    // Without a customer, the event carries uid 0.
    event.setCustomerUid(c?.uid ?: 0L)
    event.setTicketUid(RamStatic.sellingMrg.ticketUid)
    event.setExternalOrderNo(externalOrderNo)
    event.setLocalOrderNo(localOrderNo)
    event.setTicketUsedCoupons(CheckoutTicket().getTicketUsedCoupons())
    event.setPrepaidCardCosts(prepaidCardCosts)
    // Invoice details are attached only after a successful upload, and they are marked as
    // uploaded.
    if (uploadSuccess) {
        val ticketExt = TicketExt().apply {
            ticketUid = RamStatic.sellingMrg.ticketUid
            setMiRleInvoiceNo(nextInvoiceNo)
            twInvoiceDatetime = DateUtil.getNowDateTime()
            setTwInvoiceBuyer(buyer)
            twInvoicePeriod = checkoutData.miRleInvoiceNumberResult.TAXMONTH
            setTwVehicleCode(vehicleCode)
            setTwInvoiceRandomNumber(randomNumber)
            isTwInvoiceUploadSuccess = 1
        }
        event.setTicketExt(ticketExt)
    }
    // Products are copied into a new list, so later additions or removals in the selling data do
    // not change the event's list.
    event.setProducts(ArrayList())
    event.getProducts().addAll(RamStatic.sellingMrg.sellingData.products)
    BusProvider.getInstance().post(event)
}
