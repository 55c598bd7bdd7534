/*
 * Reverses an appointment's payments one at a time and then deletes the appointment, cancels some
 * of its coupon codes in sequence, and loads an appointment into the selling state. Two private
 * top-level variables are shared across calls: currentPaymentIndex holds the last payment a
 * reversal was sent for, and pendingCouponLogs is the queue of coupon logs still to cancel. A
 * reversal run starts with setCurrentPaymentIndex(-1) and then reverseNextPayment. That call sends
 * one request, records its index and registers the request tag through finishRequest. When the
 * host's response reaches handleReverseResult, it either starts the next payment or, once none
 * remain, calls AppointmentApi.deleteAppointment. Coupon cancellation is started by
 * refundCouponsIfNeeded and alternates refundCouponCode and refundNextCoupon until the queue is
 * empty, then calls callBack.onFinished.
 */
package app.payment.refund

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Appointment
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.PromotionCouponCodeUseByAppointmentLog
import cn.valririo.www.mo.UsePromotionRuleDiscountTime
import cn.valririo.www.mo.couponPaySwitch.V2.CancelCouponInfoResult
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkTicketPayment
import com.android.volley.VolleyError
import app.config.RamStatic
import app.selling.DiscountCalculator
import app.db.AppointmentDao
import app.db.UnionPayResultTable
import api.CouponApi as CouponRequests
import app.weborder.RefundApi
import app.net.cancelCoupon
import app.response.EvmeFenUtils
import app.callback.ApiCallback
import log.Logger2 as Logger
import org.json.JSONException
import java.math.BigDecimal
import pos.appointment.KdsMessageHub as OperationCallback
import pos.appointment.AppointmentApi

/**
 * 当前已发起逆转的支付下标，-1 表示尚未开始
 */
private var currentPaymentIndex = -1

/**
 * 待撤销的抖音券记录
 */
private var pendingCouponLogs: ArrayList<PromotionCouponCodeUseByAppointmentLog>? = null

/**
 * 撤销单张优惠券码，完成后继续处理下一张
 */
fun refundCouponCode(
    useByAppointmentLog: PromotionCouponCodeUseByAppointmentLog,
    fragment: BaseFragment?,
    callBack: OperationCallback
) {
    val promotionCouponCode = useByAppointmentLog.promotionCouponCode
    val sourceType = useByAppointmentLog.promotionCouponCodeSourceType
    CouponRequests.cancelCouponCode(promotionCouponCode, 3, sourceType.toInt(), null)
        .setSuccessListener { data ->
            if (!data.isSuccess) {
                ManagerApp.getInstance().showTextToast(data.allErrorMessage)
            }
            refundNextCoupon(fragment, callBack)
        }
        .setErrorListener { error: VolleyError ->
            ManagerApp.getInstance().showTextToast(ApiRespondData.getVolleyErrorString(error))
            refundNextCoupon(fragment, callBack)
        }
}

/**
 * 处理下一张待撤销的优惠券，全部处理完后回调
 */
fun refundNextCoupon(fragment: BaseFragment?, callBack: OperationCallback) {
    // Takes from the front of the shared queue, and refundCouponCode calls back here, so the queue
    // drains one request at a time. When the queue is null or empty, the loading view is hidden
    // and onFinished is called.
    if (pendingCouponLogs.isNullOrEmpty().not()) {
        val next = pendingCouponLogs!!.removeAt(0)
        refundCouponCode(next, fragment, callBack)
    } else {
        fragment?.hideLoading()
        callBack.onFinished()
    }
}

/**
 * 将预约的预付款保存为预付支付
 */
fun savePrepayAsTicketPayments(appointment: Appointment) {
    val prepays = appointment.payments
    // With no prepayments, nothing is saved.
    if (ListUtil.isNotEmpty(prepays)) {
        // Each prepayment becomes a ticket payment that carries only its method code and amount.
        val ticketPayments = ArrayList<SdkTicketPayment>(prepays.size)
        for (prepay in prepays) {
            val temp = SdkTicketPayment()
            temp.payMethodCode = prepay.payMethod
            temp.amount = prepay.amount
            ticketPayments.add(temp)
        }

        // The total passed is appointment.prepayAount, not a sum computed from the copied amounts.
        RamStatic.cashierData.savePrepayPayments(ticketPayments, appointment.prepayAount, true)
    }
}

/**
 * 计算会员积分
 */
fun calculateRewardPoints(
    sdkCustomer: SdkCustomer?,
    products: List<Product>?
): BigDecimal {
    // Points are taken from a simple promotion calculation over the given products and customer
    // and are only logged here before being returned.
    val promotionResult = DiscountCalculator.forDefault().calculateSimple(products, sdkCustomer, false)
    val point = promotionResult.customerRewardPoint
    Logger.debug("lucky", "会员积分 == " + DecimalUtil.formatDefault(point))
    return point
}

/**
 * 应用预约到销售页面
 */
fun applyAppointmentToSale(
    mainActivity: MainActivity,
    appointment: Appointment,
    calculateTotalAmount: BigDecimal,
    products: List<Product>,
    sdkCustomer: SdkCustomer?,
    usePromotionRuleDiscountTimes: Array<UsePromotionRuleDiscountTime>?,
    selectedGuiders: List<SdkGuider>?,
    promotionCouponCodeUseByAppointmentLogs: List<PromotionCouponCodeUseByAppointmentLog>?
) {
    // Only products with a non-null sdkCustomerPassProductCost add their amount. For example, such
    // products of 30 and 20 plus one ordinary product give 50.
    var passProductCost = BigDecimal.ZERO
    for (product in products) {
        if (product.sdkCustomerPassProductCost != null) {
            passProductCost = passProductCost.add(product.amount)
        }
        // Guiders overwrite each product's own only when the list is non-empty, so a null or empty
        // list leaves the products unchanged.
        if (selectedGuiders.isNullOrEmpty().not()) {
            product.sdkGuiders = selectedGuiders
        }
    }

    val sellingData = RamStatic.AppState.sellingData
    sellingData.passProductCost = passProductCost
    sellingData.customer = sdkCustomer
    sellingData.discountTimes = usePromotionRuleDiscountTimes
    sellingData.couponLogs = promotionCouponCodeUseByAppointmentLogs

    // The cart is cleared and refilled with the products once, so it keeps no lines from an
    // earlier sale.
    sellingData.products.clear()
    sellingData.products.clear()
    sellingData.products.addAll(products)

    RamStatic.AppState.hasAppointment = true
    // When the prepayment differs from the total, the rest is the total minus the prepayment: a
    // total of 100 with 30 prepaid gives 70. When they are equal, the appointment's stored
    // restAmount is used.
    sellingData.restAmount = if (appointment.prepayAount.compareTo(calculateTotalAmount) != 0) {
        calculateTotalAmount.subtract(appointment.prepayAount)
    } else {
        appointment.restAmount
    }

    // A null appointment discount is stored as zero.
    sellingData.appointDiscount = if (appointment.appointDiscount == null) DecimalUtil.ZERO else appointment.appointDiscount
    // The appointment is set in app state and saved through the DAO before the settle-payment
    // screen is prepared.
    RamStatic.AppState.setAppointment(appointment)
    AppointmentDao.getInstance().save(appointment)
    mainActivity.prepareSettlePayment()
}

/**
 * 处理预约逆转回调
 */
@Throws(JSONException::class)
fun handleReverseResult(
    activity: BaseActivity?,
    fragment: BaseFragment?,
    data: ApiRespondData<*>,
    appointment: Appointment?,
    listener: ApiCallback
) {
    // With no appointment, the response is ignored.
    if (appointment == null) {
        return
    }

    val tag: String? = data.tag
    // Only responses whose tag was registered on this fragment or activity through finishRequest
    // are handled.
    val isMyRequest =
        (fragment?.getHandlerTags()?.contains(tag) ?: false) || (activity?.getHandlerTags()?.contains(tag) ?: false)
    if (isMyRequest.not()) {
        return
    }

    activity?.hideLoading()
    fragment?.hideLoading()

    // Responses with any other tag are dropped after the loading view is hidden.
    if (tag == "generalPayReverse" || tag == "thirdPartyCouponV2/cancel" || tag == "orderReverse") {
        // A response that EvmeFenUtils accepts as successful counts as success even when
        // isSuccess is false.
        if (!data.isSuccess && !EvmeFenUtils.isPaySuccess(data.raw)) {
            val errorMsg = data.allErrorMessage
            if (StringUtil2.isNotEmpty(errorMsg)) {
                showErrorText(activity, fragment, errorMsg)
            } else {
                showErrorRes(activity, fragment, R.string.json_error)
            }
        } else {
            // A coupon cancel also needs its first cancelCouponInfoList entry to be in state
            // SUCCESS. An empty list or any other state shows a toast and stops the run without
            // deleting the appointment.
            if (tag == "thirdPartyCouponV2/cancel") {
                val text = data.rawJson.getJSONObject("result")
                val jsonResult = text.toString()
                val result =
                    JsonUtil.gson().fromJson(jsonResult, CancelCouponInfoResult::class.java)
                val infoList = result.cancelCouponInfoList
                if (infoList.isEmpty()) {
                    showErrorRes(activity, fragment, R.string.tuangou_coupon_cancel_fail)
                    return
                } else {
                    if (!("SUCCESS" == infoList[0].cancelCouponState)) {
                        showErrorText(activity, fragment, infoList[0].desc)
                        return
                    }
                }
            }

            // While payments remain after the current index, the next one is tried. If
            // reverseNextPayment returns true, this call ends and the next response arrives
            // through this method again.
            if (currentPaymentIndex < appointment.payments.size - 1) {
                if (reverseNextPayment(fragment, activity, appointment)) {
                    return
                }
            }

            activity?.showLoadingRes(R.string.invaliding)
            fragment?.showLoadingMessageRes(R.string.invaliding)

            val context = if (activity != null) activity else fragment!!.activity

            // Reached once no further reversal starts. The listener receives the deletion result.
            AppointmentApi.deleteAppointment(context, appointment, listener)
        }
    }
}

/**
 * 判断预约的在线支付是否都带有支付单号或订单号
 */
fun isPaymentsVerified(appointment: Appointment): Boolean {
    // An appointment with no payments counts as verified.
    if (ListUtil.isEmpty(appointment.payments)) {
        return true
    }

    for (p in appointment.payments) {
        val sdkPayMethod =
            RamStatic.sdkPayMethods.firstOrNull { it.code == p.payMethod }

        // Only payments whose method is old online pay or general face pay are checked. Payments
        // with an unknown method code are skipped.
        if (sdkPayMethod != null && (sdkPayMethod.isOldOnlinePay || sdkPayMethod.isGeneralFacePay)) {
            // Such a payment fails only when it has no paymentId and the appointment has no
            // localOrderNo.
            if (p.paymentId == null && appointment.localOrderNo == null) {
                return false
            }
        }
    }
    return true
}

/**
 * 逆转下一笔支付
 * 返回 true 表示已处理该笔支付，无需继续
 */
fun reverseNextPayment(
    fragment: BaseFragment?,
    activity: BaseActivity?,
    appointment: Appointment
): Boolean {
    // A null payment list returns false, which callers treat as nothing to reverse.
    val appointmentPayments = appointment.payments ?: return false
    for ((index, appointmentPayment) in appointmentPayments.withIndex()) {
        // Indexes up to currentPaymentIndex are skipped, so a run started at -1 begins at index 0,
        // and a call after index 1 resumes at index 2.
        if (currentPaymentIndex >= index) continue

        val payMethod = RamStatic.sdkPayMethods.firstOrNull { it.code == appointmentPayment.payMethod }
        if (payMethod != null) {
            val sdkTicketPayment = SdkTicketPayment()
            sdkTicketPayment.payMethodCode = appointmentPayment.payMethod
            // The payment's own order number is preferred, and the appointment's is used when the
            // payment's is null or empty.
            val localOrderNo =
                if (appointmentPayment.localOrderNo.isNullOrEmpty()) appointment.localOrderNo else appointmentPayment.localOrderNo

            if (EvmeFenUtils.isUnionPayErrorCode(sdkTicketPayment.payMethodCode.toInt())) {
                val config = EvmeFenUtils.getPayConfig(sdkTicketPayment.payMethodCode.toInt())
                if (config != null) {
                    // The stored UnionPay result is looked up by the current account's user id and
                    // the payment's paymentId.
                    val selection = "userId=? AND ticketUid=?"
                    val selectionArgs = arrayOf<String?>(
                        RamStatic.valririoAccount.userId.toString(),
                        appointmentPayment.paymentId.toString()
                    )
                    val payResults =
                        UnionPayResultTable.instance.queryPayResults(selection, selectionArgs)
                    if (ListUtil.isNotEmpty(payResults)) {
                        val payResult = payResults[0]
                        val amount = appointmentPayment.amount
                        // shouldRefundWithTime selects a revoke or a refund request. Both use the
                        // generalPayReverse tag.
                        if (payResult.shouldRefundWithTime()) {
                            EvmeFenUtils.createRevokeRequest(amount, payResult, "generalPayReverse")
                        } else {
                            EvmeFenUtils.createRefundRequest(amount, payResult, "generalPayReverse")
                        }
                        // The index is recorded before the response arrives, so the next call
                        // skips this payment.
                        currentPaymentIndex = index
                        finishRequest(activity, fragment, "generalPayReverse", null)
                        return true
                    }

                    ManagerApp.getInstance().showTextToast("查不到支付单据")
                    return true
                }
                return true
            } else if (payMethod.isOldOnlinePay || payMethod.isGeneralFacePay) {
                // Old online pay and general face pay are refunded through the SDK payment refund
                // under the orderReverse tag.
                RefundApi.refundSdkPayment(
                    localOrderNo,
                    null,
                    if (appointmentPayment.paymentId == null) null else appointmentPayment.paymentId.toLong(),
                    sdkTicketPayment,
                    appointmentPayment.amount,
                    "orderReverse",
                    null
                )
                currentPaymentIndex = index
                finishRequest(activity, fragment, "orderReverse", null)
                return true
            } else if (payMethod.isGeneralOpenPay) {
                // General open pay is refunded by payment type under the generalPayReverse tag.
                RefundApi.refundByPaymentType(
                    localOrderNo,
                    null,
                    if (appointmentPayment.paymentId == null) null else appointmentPayment.paymentId.toLong(),
                    sdkTicketPayment.payMethodCode,
                    appointmentPayment.amount,
                    "generalPayReverse",
                    null
                )
                currentPaymentIndex = index
                finishRequest(activity, fragment, "generalPayReverse", null)
                return true
            } else if (sdkTicketPayment.isCoupon) {
                cancelCoupon(sdkTicketPayment.payMethodCode.toString(), localOrderNo)
                currentPaymentIndex = index
                finishRequest(activity, fragment, "thirdPartyCouponV2/cancel", null)
                return true
            }
        }
    }

    return false
}

/**
 * 设置当前逆转的支付下标
 */
fun setCurrentPaymentIndex(index: Int) {
    // Set to -1 before a new run so that reverseNextPayment starts from the first payment.
    currentPaymentIndex = index
}

/**
 * 撤销预约中使用的抖音券
 */
fun refundCouponsIfNeeded(
    fragment: BaseFragment?,
    appointment: Appointment,
    callBack: OperationCallback
): Boolean {
    if (appointment.promotionCouponCodeUseByAppointmentLogs != null && appointment.promotionCouponCodeUseByAppointmentLogs.isNotEmpty()) {
        // Only logs whose source type FormatUtil.isDouyinSourceType accepts are queued for
        // cancellation.
        val logs = ArrayList(appointment.promotionCouponCodeUseByAppointmentLogs.filter { log ->
            log.promotionCouponCodeSourceType.let { FormatUtil.isDouyinSourceType(it.toInt()) } == true
        })
        if (logs.isNotEmpty()) {
            // 判断是否可以取消
            if (DateUtil2.getDaysBetween(DateUtil2.getNowDateTime(), appointment.createdDatetime) >= 60) {
                ManagerApp.getInstance().showResToast(R.string.appointment_douyin_coupon_cancel_error)
                return false
            }

            fragment?.showLoading()
            pendingCouponLogs = logs
            // The first log is removed and sent at once, and the rest stay in pendingCouponLogs
            // for refundNextCoupon. A true return means callBack.onFinished will be called later,
            // and false means nothing was started.
            refundCouponCode(logs.removeAt(0), fragment, callBack)
            return true
        }
    }
    return false
}

// 辅助方法
private fun finishRequest(activity: BaseActivity?, fragment: BaseFragment?, requestTag: String, msgId: Int? = null) {
    // Each non-null host registers this tag for its result handler and shows loading, with the message text
    // when msgId is given.
    if (activity != null) {
        // Registering the tag is what lets handleReverseResult accept the response later.
        activity.addHandlerTag(requestTag)
        if (msgId != null) {
            activity.showLoadingRes(msgId)
        } else {
            activity.showLoadingDefault()
        }
    }
    if (fragment != null) {
        fragment.addHandlerTag(requestTag)
        if (msgId != null) {
            fragment.showLoadingMessageRes(msgId)
        } else {
            fragment.showLoading()
        }
    }
}

private fun showErrorRes(activity: BaseActivity?, fragment: BaseFragment?, msgId: Int) {
    // Both hosts show the message when both are non-null.
    activity?.showToastRes(msgId)
    fragment?.showToastRes(msgId)
}

private fun showErrorText(activity: BaseActivity?, fragment: BaseFragment?, msg: String?) {
    // Same as showErrorRes, but with a text message instead of a resource id.
    activity?.showToast(msg)
    fragment?.showToast(msg)
}
