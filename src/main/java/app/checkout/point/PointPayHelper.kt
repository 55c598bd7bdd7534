/*
 * Runs an external points payment from the checkout screen, using top-level state that these
 * functions share. Picking a point-pay method opens a CustomerPointFragment, and only one can be
 * open at a time. Its result stores customerPoint and pointPayMoney, writes the amount into the
 * matching input field and replays it as a keyboard event. useCustomerPoint then submits the
 * payment and, on success, records the returned order number and the paid flag. clearState resets
 * this state, and appendPointPayInfo adds the points account to a remark string.
 */
package app.checkout.point

import android.view.View
import app.config.RamStatic
import app.db.CustomerPointPaySwitchTable
import app.http.PointPayApi
import app.jalsalio.PayInfo
import cn.valririo.www.http.vo.thirdParty.point.CustomerPointPayResult
import cn.valririo.www.mo.thirdParty.point.CustomerPoint
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutDialogs
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment
import cn.valririo.www.valririo_pos_android_new.activity.checkout.thirdParty.point.CustomerPointFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCustomerPayMethod
import java.math.BigDecimal

/**
 * Module-level, so it outlives any single PayFragment; set by the fragment result listener and
 * cleared only by clearState(true).
 */
var customerPoint: CustomerPoint? = null
var pointPayMoney: BigDecimal? = null
private var pointFragment: CustomerPointFragment? = null
var orderNo: String? = null
    private set

private fun PayFragment.updatePointPayView() {
    // Only safe after the result listener has set pointPayMoney; called while it is null, this
    // throws.
    val money = FormatUtil.formatMoney(pointPayMoney!!)
    // The position of the point-pay entry picks the field. At index 0 the amount goes to
    // payMethod1Et when the combined-pay inputs are visible, otherwise to realTakeEt. At index 1
    // discountMode becomes 4 and payMethod2Et is filled. Any other index, including -1, leaves the
    // fields untouched.
    val index = payInfos.indexOfFirst { it.payMethod.isPointPay }
    when (index) {
        0 -> {
            if (combinePayMethodLl.visibility == View.VISIBLE && payMethod1Et.visibility == View.VISIBLE) {
                payMethod1Et.setText(money)
            } else {
                realTakeEt.setText(money)
            }
        }
        1 -> {
            discountMode = 4
            payMethod2Et.setText(money)
        }
    }
    // Sends the same formatted amount through onKeyboardEvent so the fragment handles it as if it
    // had been keyed in.
    if (index > -1) {
        onKeyboardEvent(buildInputEvent(money))
    }
}

fun PayFragment.useCustomerPoint(
    sn: String,
    payMethodCode: Int,
    paymentId: Long,
    customerPoint: CustomerPoint,
    useMoney: BigDecimal
) {
    showLoading("使用外部积分")
    PointPayApi.pay(
        customerPoint.customerNumber,
        payMethodCode.toString(),
        customerPoint.currencyType,
        sn,
        paymentId.toString(),
        useMoney
    ).onSuccess { data ->
        hideLoading()
        // A success response whose payStatus is "success" (case-insensitive) marks the points as
        // paid and stores the local order number. A success response with any other status shows a
        // generic failure. A failed response shows the server's error messages.
        if (data.isSuccess) {
            val result = data.result as CustomerPointPayResult
            if (result.payStatus.equals("success", true)) {
                CheckoutDialogs.setPointPaid(true)
                orderNo = result.localOrderNo
                showToast("使用外部积分成功")
                CheckoutDialogs.onPaySuccess(this)
                // Cleared only on full success, so every failure path leaves pointPayPending as it
                // was.
                pointPayPending = false
            } else {
                showToast("使用外部积分失败")
            }
        } else {
            showToast(data.allErrorMessage)
        }
    }.onError {
        hideLoading()
        showToast("使用外部积分失败")
    }
}

fun PayFragment.startPointPay(payMethod: SdkCustomerPayMethod) {
    // Stops a second selection from stacking another dialog while one is showing.
    if (pointFragment?.isShowing == true) return
    // With no switch row for this payment code, the method counts as unconfigured and only an
    // error toast is shown.
    val pointSwitch = CustomerPointPaySwitchTable.instance.queryPaySwitch(
        "code=?",
        arrayOf(payMethod.code.toString())
    )
    if (pointSwitch != null) {
        pointFragment = CustomerPointFragment(pointSwitch, discountAmount).apply {
            setOnResultListener { resultPoint, resultPointMoney ->
                customerPoint = resultPoint
                pointPayMoney = resultPointMoney
                refreshPointPayView(this@startPointPay)
            }
        }
        pointFragment!!.showInFragment(this)
    } else {
        showToastRes(R.string.payment_error)
    }
}

/**
 * Returns the receiver unchanged when no customer is selected or no point-pay method matches. For
 * example, "A" with memo "M[p#n]" gives "A,M[p#n]", and a null or empty receiver gives just the
 * memo.
 */
fun String?.appendPointPayInfo(payInfos: List<PayInfo>): String? {
    if (customerPoint != null) {
        // 优先取已选的积分支付方式，找不到则按积分的支付编码匹配
        var payMethod = payInfos.firstOrNull {
            RamStatic.pointPayMethods.contains(it.payMethod)
        }?.payMethod
        // Falls back to matching on the customer's paymentCode when no point-pay method is among
        // the current payInfos.
        if (payMethod == null && !RamStatic.pointPayMethods.isNullOrEmpty()) {
            payMethod = RamStatic.pointPayMethods.find {
                it.code == customerPoint!!.paymentCode
            }
        }
        payMethod?.let {
            val memo = "${it.apiName}[${customerPoint!!.phone}#${customerPoint!!.customerNumber}]"
            return if (StringUtil2.isNotEmpty(this)) "$this,$memo" else memo
        }
    }
    return this
}

/**
 * clearState(false) keeps the selected customer but drops the amount, the paid flag and the order
 * number.
 */
@JvmOverloads
fun clearState(clearCustomer: Boolean = true) {
    if (clearCustomer) {
        customerPoint = null
    }
    pointPayMoney = null
    CheckoutDialogs.setPointPaid(false)
    orderNo = null
}

fun buildInputEvent(data: String): InputEvent {
    val event = InputEvent()
    event.type = 12
    event.data = data
    return event
}

/**
 * Public wrapper over the private extension; the fragment result listener calls it after storing
 * the new amount.
 */
fun refreshPointPayView(fragment: PayFragment) {
    fragment.updatePointPayView()
}

fun PayFragment.onPayMethodSelected(payMethod: SdkCustomerPayMethod) {
    if (payMethod.isPointPay) {
        startPointPay(payMethod)
    }
}
