/*
 * Keeps the state of one external point payment in file-level variables shared by the PayFragment
 * extensions here: the selected customer point, the deducted money, the returned local order
 * number and the open dialog. showPointPayDialog looks up the switch record for the pay method and
 * opens CustomerPointFragment. Its callback stores the point and money, then writes the amount
 * into the matching pay input. useCustomerPoint sends the payment request; on success it marks
 * point pay done, keeps localOrderNo and pre-saves the ticket. clearState resets the state between
 * payments.
 */
@file:JvmName("CustomerPointPayKt")

package pos.pointpay

import android.view.View
import app.adyen.PayEntry
import app.config.RamStatic
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.http.vo.thirdParty.point.CustomerPointPayResult
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment
import cn.valririo.www.valririo_pos_android_new.activity.checkout.preSaveTicket as preSaveTicket2
import cn.valririo.www.valririo_pos_android_new.activity.checkout.setPointPayDone
import cn.valririo.www.valririo_pos_android_new.activity.checkout.thirdParty.point.CustomerPointFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.AmountUtils.toPlainStringOrZero
import cn.valririo.www.vo.SdkCustomerPayMethod
import com.android.volley.VolleyError
import api.PointPayApi
import app.db.CustomerPointPaySwitchDao
import java.math.BigDecimal

// 积分支付辅助工具：外部积分支付的状态与流程

private var customerPoint: cn.valririo.www.mo.thirdParty.point.CustomerPoint? = null
/**
 * Set by the dialog callback or setPointMoney. fillPointPayAmount reads it as non-null, so it must
 * be set before refreshPointPayAmount runs.
 */
private var pointMoney: BigDecimal? = null
/**
 * Filled only from a successful point payment response.
 */
private var localOrderNo: String? = null
/**
 * Kept so that a second dialog is not opened while one is still shown.
 */
private var pointFragment: CustomerPointFragment? = null

// ============================================================
// 顶层函数
// ============================================================

/** 重置状态 */
@JvmOverloads
fun clearState(clearCustomer: Boolean = true) {
    // With clearCustomer false, the selected customer stays, but the amount, the done flag and the
    // order number are reset.
    if (clearCustomer) customerPoint = null
    pointMoney = null
    setPointPayDone(false)
    localOrderNo = null
}

/**
 * Builds the event that fillPointPayAmount passes to onKeyboardEvent, so the amount is handled as
 * if it had been typed in.
 */
fun newDataEvent(data: String): InputEvent {
    val event = InputEvent()
    event.type = 12
    event.data = data
    return event
}

/** 拼接积分支付信息到字符串尾部 */
fun String?.appendPointPayInfo(payInfos: MutableList<PayEntry>): String? {
    // With no customer point selected, the receiver is returned unchanged.
    val current = customerPoint ?: return this
    // Prefers the method of the first pay entry that belongs to payMethodsThird. Otherwise it uses
    // the third-party method whose code matches the customer's paymentCode. If neither is found,
    // the receiver is returned unchanged.
    val customerPayMethod: SdkCustomerPayMethod =
        payInfos.find { RamStatic.payMethodsThird.contains(it.payMethod) }?.payMethod
            ?: RamStatic.payMethodsThird?.firstOrNull { it.code == current.paymentCode }
            ?: return this

    // For example, apiName "Points", phone "100" and number "C1" give "Points[100#C1]". A
    // non-empty receiver "Cash" becomes "Cash,Points[100#C1]".
    val payMethodName = "${customerPayMethod.apiName}[${current.phone}#${current.customerNumber}]"
    return if (StringUtil2.isNotEmpty(this)) "$this,$payMethodName" else payMethodName
}

/** 支付方式为积分支付时显示积分支付对话框 */
fun PayFragment.showPointPayDialogIfNeeded(payMethod: SdkCustomerPayMethod) {
    if (payMethod.isPointPay) {
        showPointPayDialog(payMethod)
    }
}

/** 根据 SdkCustomerPayMethod 显示积分支付对话框 */
fun PayFragment.showPointPayDialog(payMethod: SdkCustomerPayMethod) {
    // Returns early while the point dialog is still shown.
    if (pointFragment != null && pointFragment!!.isShown) return

    // Without a switch record for the method code, an error toast is shown and no dialog opens.
    val sync = CustomerPointPaySwitchDao.queryFirst(
        "code=?", arrayOf(payMethod.code.toString())
    ) ?: run {
        showToastRes(R.string.payment_error)
        return
    }

    // The fragment gets the current discountAmount, and its callback stores the chosen point and
    // money before refreshing the input.
    pointFragment = CustomerPointFragment(sync, this.discountAmount).apply {
        callBack = { point, money ->
            customerPoint = point
            pointMoney = money
            refreshPointPayAmount()
        }
        showInFragment(this@showPointPayDialog)
    }
}

/** 将积分抵扣金额填入对应支付项的输入框 */
private fun PayFragment.fillPointPayAmount() {
    val moneyStr = toPlainStringOrZero(pointMoney!!)
    // Finds the index of the first pay entry whose method is a point payment; it stays -1 if there
    // is none.
    var payIndex = -1
    for (i in payInfos.indices) {
        if (payInfos[i].payMethod.isPointPay) {
            payIndex = i
            break
        }
    }
    // For the first entry, the combined-payment field is used only when both its row and its field
    // are visible; otherwise realTakeEt is used. The second entry also sets payStep to 4. Any
    // other position writes nothing.
    when (payIndex) {
        0 -> if (combinePayMethodLl.visibility == View.VISIBLE && payMethod1Et.visibility == View.VISIBLE) {
            payMethod1Et.setText(moneyStr)
        } else {
            realTakeEt.setText(moneyStr)
        }
        1 -> {
            payStep = 4
            payMethod2Et.setText(moneyStr)
        }
        else -> {}
    }
    // The amount reaches onKeyboardEvent only when a point-pay entry was found.
    if (payIndex > -1) onKeyboardEvent(newDataEvent(moneyStr))
}

/** 使用外部积分支付（异步请求） */
fun PayFragment.useCustomerPoint(
    sn: String,
    payMethodCode: Int,
    paymentId: Long,
    customerPoint: cn.valririo.www.mo.thirdParty.point.CustomerPoint,
    useMoney: BigDecimal,
) {
    // The request is asynchronous, and both listeners hide the loading message.
    showLoadingMessage("使用外部积分")
    PointPayApi.payByCustomerPoint(
        customerPoint.customerNumber,
        payMethodCode.toString(),
        customerPoint.currencyType,
        sn,
        paymentId.toString(),
        useMoney,
    )
        .setSuccessListener { respondData -> handleUsePointResponse(respondData) }
        .setErrorListener { handleUsePointError(it) }
}

private fun PayFragment.handleUsePointResponse(respondData: ApiRespondData<*>) {
    hideLoading()
    // Success needs the API call to succeed and payStatus to equal "success", ignoring case.
    if (respondData.isSuccess) {
        val result = respondData.result as CustomerPointPayResult
        if (result.payStatus.equals("success", true)) {
            setPointPayDone(true)
            localOrderNo = result.localOrderNo
            showToast("使用外部积分成功")
            // preSaveTicket2 runs after the done flag and localOrderNo are set, and autoPay is
            // turned off after it.
            preSaveTicket2()
            autoPay = false
        } else {
            showToast("使用外部积分失败")
        }
    } else {
        // A failed API call shows the server's error messages instead of the generic failure text.
        showToast(respondData.allErrorMessage)
    }
}

private fun PayFragment.handleUsePointError(volleyError: VolleyError) {
    hideLoading()
    showToast("使用外部积分失败")
}

/** 刷新积分抵扣金额 */
fun PayFragment.refreshPointPayAmount() = fillPointPayAmount()

// ============================================================
// Getter
// ============================================================

fun getCustomerPoint(): cn.valririo.www.mo.thirdParty.point.CustomerPoint? = customerPoint

fun getLocalOrderNo(): String? = localOrderNo

fun getPointMoney(): BigDecimal? = pointMoney

// Setter
fun setCustomerPoint(point: cn.valririo.www.mo.thirdParty.point.CustomerPoint?) { customerPoint = point }
/**
 * These setters change the shared state directly, without going through the dialog or refreshing
 * the input.
 */
fun setPointMoney(money: BigDecimal?) { pointMoney = money }
