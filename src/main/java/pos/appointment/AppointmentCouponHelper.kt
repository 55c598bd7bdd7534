/*
 * Helps cancel and check out appointments. Reversing an appointment first verifies its Douyin
 * coupons one at a time through the shared pendingCouponLogs queue. It then re-enters to start a
 * refund or revoke for the first payment whose method is a handled kind, tagging fragment and
 * activity so handleReverseResult can pick out the reply and delete the appointment. Other helpers
 * copy payments into prepay, compute reward points and load an appointment into the current sale
 * before payment.
 */
@file:JvmName("AppointmentCouponHelper")

package pos.appointment

import app.callback.ApiCallback
import app.config.RamStatic
import app.db.AppointmentDao
import app.db.UnionPayResultTable
import app.response.EvmeFenUtils
import app.selling.DiscountCalculator
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Appointment
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.PromotionCouponCodeUseByAppointmentLog
import cn.valririo.www.mo.UsePromotionRuleDiscountTime
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.UnionPayResult
import java.math.BigDecimal
import log.Logger2
import api.CouponApi
import app.jalsazo.RefundRequests

/*
 * 预约抵扣券核销辅助工具
 */

/** 待核销的抵扣券列表 */
internal var pendingCouponLogs: ArrayList<PromotionCouponCodeUseByAppointmentLog>? = null

/**
 * 核销单个抵扣券
 *
 * @param useByAppointmentLog 预约抵扣券核销日志
 * @param fragment 全部处理完后隐藏 loading 的 Fragment
 * @param callBack 所有抵扣券核销完成后的回调
 */
fun verifyCouponUse(
    useByAppointmentLog: PromotionCouponCodeUseByAppointmentLog,
    fragment: BaseFragment?,
    callBack: KdsMessageHub
) {
    val promotionCouponCode = useByAppointmentLog.promotionCouponCode
    val promotionCouponCodeSourceType = useByAppointmentLog.promotionCouponCodeSourceType
    // Success and error both move on to the next coupon, so one failure only shows a toast and
    // never halts the rest.
    CouponApi.useCoupon(promotionCouponCode, 3, promotionCouponCodeSourceType.toInt(), 1, null)
        .setSuccessListener { data ->
            if (!data.isSuccess) {
                ManagerApp.getInstance().showToast(data.allErrorMessage)
            }
            processNextCoupon(fragment, callBack)
        }
        .setErrorListener { e ->
            ManagerApp.getInstance().showToast(ApiRespondData.getVolleyErrorString(e))
            processNextCoupon(fragment, callBack)
        }
}

/**
 * 处理下一个待核销的抵扣券
 */
fun processNextCoupon(fragment: BaseFragment?, callBack: KdsMessageHub) {
    // Coupons are taken from the head of the shared queue. A null or emptied queue ends the chain:
    // loading is hidden and onFinished is called once.
    pendingCouponLogs?.let { list ->
        if (list.isNotEmpty()) {
            val removeAt = list.removeAt(0)
            verifyCouponUse(removeAt, fragment, callBack)
        } else {
            fragment?.hideLoading()
            callBack.onFinished()
        }
    } ?: run {
        fragment?.hideLoading()
        callBack.onFinished()
    }
}

/**
 * 将预约支付方式转换为结账预支付
 *
 * @param appointment 预约对象
 */
fun convertPaymentsToPrepay(appointment: Appointment) {
    val payments = appointment.payments
    // When payments is empty nothing is saved, and any earlier prepay data stays as it was.
    if (ListUtil.isNotEmpty(payments)) {
        val list: MutableList<SdkTicketPayment> = ArrayList(payments.size)
        for (payment in payments) {
            // Only the method code and amount are carried over to each prepay payment.
            val sdkTicketPayment = SdkTicketPayment()
            sdkTicketPayment.payMethodCode = payment.payMethod
            sdkTicketPayment.amount = payment.amount
            list.add(sdkTicketPayment)
        }
        RamStatic.cashierData.savePrepayPayments(
            list,
            appointment.prepayAount,
            true
        )
    }
}

/**
 * 计算应返的积分
 *
 * @param sdkCustomer 会员客户
 * @param products    商品列表
 * @return 应返积分
 */
fun calculateRewardPoints(sdkCustomer: SdkCustomer?, products: List<Product?>?): BigDecimal {
    // Points come from a simple pass of the default discount calculator for this customer. The
    // value is logged before it is returned.
    val result = DiscountCalculator.forDefault()
        .calculateSimple(products, sdkCustomer, false)
    Logger2.info("dev", "会员积分 == " + AmountUtils.formatDefault(result.customerRewardPoint))
    return result.customerRewardPoint
}

/**
 * 设置销售数据中预约相关的字段并进入结账
 *
 * @param mainActivity       主 Activity
 * @param appointment        预约对象
 * @param calculateTotalAmount 总金额（用于计算剩余金额）
 * @param products           商品列表
 * @param sdkCustomer        会员客户
 * @param usePromotionRuleDiscountTimes 预约使用的优惠规则折扣次数
 * @param selectedGuiders    已选择的服务员列表，为空则不覆盖商品自身的服务员信息
 */
fun applyAppointmentToCart(
    mainActivity: MainActivity,
    appointment: Appointment,
    calculateTotalAmount: BigDecimal,
    products: List<Product>,
    sdkCustomer: SdkCustomer?,
    usePromotionRuleDiscountTimes: Array<UsePromotionRuleDiscountTime>?,
    selectedGuiders: List<SdkGuider>?
) {
    // Sums the amount of every product that carries a pass product cost. For example, amounts 30
    // and 20 where only the first has one give 30.
    var passProductCostTotal = BigDecimal.ZERO
    for (product in products) {
        if (product.sdkCustomerPassProductCost != null) {
            passProductCostTotal = passProductCostTotal.add(product.amount)
        }
        // A null or empty guider list leaves each product's own guiders as they were.
        if (selectedGuiders != null && selectedGuiders.isNotEmpty()) {
            product.sdkGuiders = selectedGuiders
        }
    }

    val sellingData = RamStatic.session.sellingData
    sellingData.passProductCost = passProductCostTotal
    sellingData.customer = sdkCustomer
    sellingData.discountTimes = usePromotionRuleDiscountTimes
    // The cart is cleared and refilled once, so it holds only the appointment's products.
    sellingData.products.clear()
    sellingData.products.clear()
    sellingData.products.addAll(products)

    RamStatic.session.mode = 1

    // compareTo ignores scale, so 30.00 and 30 count as equal. When prepay differs from the total,
    // for example total 100 and prepay 30, the rest is 70. When they match, the appointment's own
    // restAmount is used.
    if (appointment.prepayAount
            .compareTo(calculateTotalAmount) != 0
    ) {
        sellingData.restAmount = calculateTotalAmount.subtract(appointment.prepayAount)
    } else {
        sellingData.restAmount = appointment.restAmount
    }
    sellingData.appointDiscount = if (appointment.appointDiscount != null) appointment.appointDiscount else AmountUtils.DEFAULT_DISCOUNT
    // The appointment is attached to the session and saved before totals are recalculated and the
    // settle payment step is prepared.
    RamStatic.session.setAppointment(appointment)
    AppointmentDao.getInstance().save(appointment)
    // the sale of the lines put in above is computed, so the pay screen asks for its amount
    RamStatic.session.recalculateSellingTotals(true)
    mainActivity.prepareSettlePayment()
}

/**
 * 处理预约退款的流水冲正响应
 *
 * @param fragment        当前 Fragment
 * @param data            API 响应数据
 * @param appointment     预约对象
 * @param listener        回调监听器
 */
fun handleReverseResult(
    fragment: BaseFragment,
    data: ApiRespondData<*>,
    appointment: Appointment?,
    listener: ApiCallback
) {
    // With no appointment the response is dropped, and the loading state stays as it is.
    if (appointment == null) {
        return
    }
    val tag = data.tag
    // Only replies whose tag this fragment registered are handled. reverseAppointmentPayments adds
    // these tags when it sends a refund.
    if (fragment.getHandlerTags().contains(tag)) {
        fragment.hideLoading()
        if ("orderReverse" == tag || "generalPayReverse" == tag) {
            // The reversal counts as done if the response succeeded or its raw body reports a paid
            // state. Only then is the appointment deleted, with the listener receiving that
            // result.
            if (data.isSuccess || EvmeFenUtils.isPaySuccess(data.getRaw())) {
                fragment.showLoadingMessageRes(R.string.invaliding)
                AppointmentApi.deleteAppointment(
                    fragment.getActivity(),
                    appointment,
                    listener
                )
            } else {
                val allErrorMessage = data.allErrorMessage
                // When the server gives no message, a generic error string is shown instead.
                if (StringUtil2.isNotEmpty(allErrorMessage)) {
                    fragment.showToast(allErrorMessage)
                } else {
                    fragment.showToastRes(R.string.json_error)
                }
            }
        }
    }
}

/**
 * 检查预约是否可以退款
 *
 * @param appointment 预约对象
 * @return true 表示可以退款
 */
fun canRefundAppointment(appointment: Appointment): Boolean {
    // With no payments there is nothing to reverse, so refund is allowed.
    if (ListUtil.isEmpty(appointment.payments)) {
        return true
    }
    for (payment in appointment.payments) {
        var payMethod: SdkCustomerPayMethod? = null
        for (item in RamStatic.sdkPayMethods) {
            if (item.code == payment.payMethod) {
                payMethod = item
                break
            }
        }
        // Payments whose method code is not among the known pay methods are skipped.
        if (payMethod == null) {
            continue
        }
        // Refund is refused only for online or face payments that have neither a payment id nor an
        // appointment order number.
        if ((payMethod.isOldOnlinePay || payMethod.isGeneralFacePay)
            && payment.paymentId == null
            && appointment.localOrderNo == null
        ) {
            return false
        }
    }
    return true
}

/**
 * 冲正预约的所有支付返回，根据支付方式分别处理
 *
 * @param fragment    当前 Fragment
 * @param activity    宿主 Activity
 * @param appointment 预约对象
 * @return true 表示有待处理的支付返回，false 表示无需处理
 */
fun reverseAppointmentPayments(
    fragment: BaseFragment?,
    activity: BaseActivity?,
    appointment: Appointment
): Boolean {
    // A null payment list returns false at once, before any coupon is verified.
    if (appointment.payments == null) {
        return false
    }

    // The coupon stage runs only while the queue is null. On re-entry from onFinished the queue is
    // an emptied list, so this block is skipped and payments are reversed.
    if (pendingCouponLogs == null) {
        val logs = appointment.promotionCouponCodeUseByAppointmentLogs
        if (logs != null && logs.isNotEmpty()) {
            // 筛选出抖音抵扣券
            val douyinLogs = logs
                .filter { FormatUtil.isDouyinSourceType(it.promotionCouponCodeSourceType.toInt()) }
            if (douyinLogs.isNotEmpty()) {
                // 检查是否超过1小时
                if (DateUtil.getMinutesDiffPlain(DateUtil.getNowDateTime(), appointment.createdDatetime) >= 60) {
                    ManagerApp.getInstance().showToastRes(R.string.appointment_douyin_coupon_cancel_error)
                    return true
                }
                fragment?.showLoading()
                activity?.showLoadingDefault()
                pendingCouponLogs = ArrayList<PromotionCouponCodeUseByAppointmentLog>()
                pendingCouponLogs!!.addAll(douyinLogs)
                // The first coupon is removed and verified here; processNextCoupon takes the rest.
                val first = pendingCouponLogs!!.removeAt(0)
                verifyCouponUse(first, fragment, object : KdsMessageHub {
                    override fun onFinished() {
                        // Clearing the queue must come after this call. If it were cleared first,
                        // the call would find the queue null and verify the same coupons again.
                        reverseAppointmentPayments(fragment, activity, appointment)
                        pendingCouponLogs = null
                    }
                })
                // True tells the caller that work is under way. The payment reversal happens
                // later, from onFinished.
                return true
            }
        }
    }

    // The loop returns at the first payment it can act on, so each call sends at most one refund
    // request.
    for (payment in appointment.payments) {
        var payMethod: SdkCustomerPayMethod? = null
        for (item in RamStatic.sdkPayMethods) {
            if (item.code == payment.payMethod) {
                payMethod = item
                break
            }
        }
        if (payMethod == null) {
            continue
        }
        val sdkTicketPayment = SdkTicketPayment()
        sdkTicketPayment.payMethodCode = payment.payMethod
        var thirdTicketCode: String? = ""
        // The payment's own order number is used when present; an empty one falls back to the
        // appointment's.
        if (payment.localOrderNo.isNullOrEmpty()) {
            thirdTicketCode = appointment.localOrderNo
        } else {
            thirdTicketCode = payment.localOrderNo
        }

        val payMethodCode = sdkTicketPayment.payMethodCode
        if (EvmeFenUtils.isUnionPayErrorCode(payMethodCode)) {
            // Without a pay config the call returns true with nothing sent and no loading shown.
            if (EvmeFenUtils.getPayConfig(payMethodCode) == null) {
                return true
            }
            // The stored result is looked up by the current account's user id and the payment id
            // as text, and the first match is used.
            val list = UnionPayResultTable.instance.queryPayResults(
                "userId=? AND ticketUid=?",
                arrayOf<kotlin.String?>(RamStatic.valririoAccount.userId.toString(), payment.paymentId.toString())
            )
            if (ListUtil.isEmpty(list)) {
                ManagerApp.getInstance().showToast("查不到支付单据")
                return true
            }
            val unionPayResult: UnionPayResult = list.get(0)
            val amount = payment.amount
            // shouldRefundWithTime selects a revoke; otherwise a refund is made. Both are tagged
            // generalPayReverse.
            if (unionPayResult.shouldRefundWithTime()) {
                EvmeFenUtils.createRevokeRequest(amount, unionPayResult, "generalPayReverse")
            } else {
                EvmeFenUtils.createRefundRequest(amount, unionPayResult, "generalPayReverse")
            }
            // Tags are added on both fragment and activity, so either one's handler can recognise
            // the reply.
            fragment?.addHandlerTag("generalPayReverse")
            fragment?.showLoading()
            activity?.addHandlerTag("generalPayReverse")
            activity?.showLoadingDefault()
            return true
        }

        if (payMethod.isOldOnlinePay || payMethod.isGeneralFacePay) {
            // Online and face payments go through a ticket payment refund tagged orderReverse.
            RefundRequests
                .refundTicketPayment(
                    thirdTicketCode, null, payment.paymentId?.toLong(),
                    sdkTicketPayment, payment.amount, "orderReverse", null
                )

            fragment?.addHandlerTag("orderReverse")
            fragment?.showLoading()

            activity?.addHandlerTag("orderReverse")
            activity?.showLoadingDefault()
            return true
        }

        // Open pay methods are refunded as web orders under the generalPayReverse tag.
        if (payMethod.isGeneralOpenPay) {
            RefundRequests
                .refundWebOrder(
                    thirdTicketCode,
                    null,
                    payment.paymentId?.toLong(),
                    sdkTicketPayment.payMethodCode,
                    payment.amount,
                    "generalPayReverse",
                    null
                )
            fragment?.addHandlerTag("generalPayReverse")
            fragment?.showLoading()
            activity?.addHandlerTag("generalPayReverse")
            activity?.showLoadingDefault()
            return true
        }
    }

    // Reached only when no payment matched a handled kind, including when every method was
    // unknown.
    return false
}
