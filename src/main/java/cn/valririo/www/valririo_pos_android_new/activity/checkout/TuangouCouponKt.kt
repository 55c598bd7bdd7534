/*
 * Handles group-buy coupon payment for PayFragment, using top-level state shared by every function
 * here: usePrepareCoupons, consumeResults and tuangouCouponUsed. The user enters coupons through a
 * validation dialog or a list popup. calculateCouponAmounts asks the server to price the allocated
 * coupons, and only a fully successful answer replaces usePrepareCoupons. refreshCouponTotal then
 * sums the confirmed deal values into the coupon payment row and the matching payInfo. At
 * checkout, useTuangouCoupon sends the final consume call and on success continues with
 * preSaveTicket. When the amount changes, resetCouponState clears the list, so the coupons have to
 * be entered again.
 */
@file:JvmName("TuangouCouponKt")

package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import app.adyen.CouponAdapter
import app.config.RamStatic
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import cn.valririo.www.mo.couponPaySwitch.CouponInfo
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.valririo_pos_android_new.activity.checkout.couponPaySwitch.ValidateTuangouCouponFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil as ListUtils
import cn.valririo.www.util.StringUtil2 as StringUtil
import cn.valririo.www.vo.SdkCustomerPayMethod
import app.net.allocateCouponQuantities
import app.net.beforeConsumeCoupon
import app.net.buildConsumeCouponOrderInfo
import app.net.consumeCoupon
import app.ui.ResourceUtil

import com.android.volley.VolleyError

import java.math.BigDecimal

/**
 * Parsed per-coupon results of the last consume call; set to null again when the first entry
 * reports failure.
 */
@JvmField
var consumeResults: Array<ApiRespondData<ConsumeCouponResponseDTO>>? = null

/**
 * Set to true in onUseCouponResponse once the first consume result succeeds; nothing in these
 * functions sets it back to false.
 */
var tuangouCouponUsed = false

/**
 * Confirmed coupons, shared by the list popup adapter, the totals and the consume call. Whole-list
 * replacement happens only after a successful calculation; removeCouponView and resetCouponState
 * clear it in place.
 */
@JvmField
var usePrepareCoupons: MutableList<UsePrepareCoupon> = ArrayList(4)

/**
 * 处理团购券核销支付
 * @param payMethodCode 团购券的支付方式id
 */
fun PayFragment.useTuangouCoupon(payMethodCode: Int, sn: String) {
    showLoadingMessageRes(R.string.tuangou_coupon_hexing_ing)
    // With no confirmed coupons no request is made.
    if (ListUtils.isNotEmpty(usePrepareCoupons)) {
        // 生成订单信息
        val deviceData = buildConsumeCouponOrderInfo(sn, usePrepareCoupons)
        // 构建券信息
        val max = usePrepareCoupons.filter {
            // Zero-quantity entries are dropped, so quantities 0 and 2 produce a single CouponInfo
            // with qty 2.
            it.qty > 0
        }.map {
            CouponInfo(it.qty, it.prepareCoupon.couponCode, it.prepareCoupon.couponOrderNo)
        }
        // 调用核销接口
        consumeCoupon(payMethodCode.toString(), max, deviceData)
            .setSuccessListener { data ->
                onUseCouponResponse(this, data)
            }
            .setErrorListener { e ->
                onUseCouponError(this, e)
            }
    }
}

/**
 * Only the first element of the parsed result array decides success. A first success with a later
 * failure still marks the coupons used and proceeds to preSaveTicket.
 */
private fun onUseCouponResponse(
    fragment: PayFragment,
    data: ApiRespondData<*>,
) {
    fragment.hideLoading()
    if (data.isSuccess) {
        val result = data.rawJson.getJSONArray("result").toString()
        val temp = JsonUtil.getGson().fromJson<Array<ApiRespondData<ConsumeCouponResponseDTO>>?>(
            result,
            ConsumeCouponTypeTokenB().type
        )
        consumeResults = temp
        if (temp != null && temp.isNotEmpty()) {
            if (temp[0].isSuccess) {
                fragment.showToastRes(R.string.tuangou_coupon_hexing_success)
                tuangouCouponUsed = true
                fragment.preSaveTicket()
                fragment.autoPay = false
                return
            }
        }
        fragment.hideLoading()
        // Prefers the first per-coupon error message and falls back to the outer response's
        // message when the array is null or empty.
        fragment.showToast(if (consumeResults.isNullOrEmpty()) data.allErrorMessage else consumeResults!![0].allErrorMessage)
        consumeResults = null
    } else {
        fragment.showToast(data.allErrorMessage)
    }
}

private fun onUseCouponError(fragment: PayFragment, e: VolleyError) {
    fragment.hideLoading()
    fragment.showToastRes(R.string.tuangou_coupon_hexing_fail)
}

/**
 * 显示核销券弹窗
 * @param payMethodCode 团购券的支付方式id
 */
fun PayFragment.showValidateCouponDialog(payMethodCode: Int, pay_switch_coupon_ll: LinearLayout) {
    // Prevents a second dialog from opening over one already shown.
    if (tuangouCouponFragment?.isShown == true) {
        return
    }
    tuangouCouponFragment = ValidateTuangouCouponFragment.newInstance(
        payMethodCode,
        null,
        preSn
    )
    tuangouCouponFragment?.setListener(object : BaseDialogFragment.DialogListener {
        override fun onResult(data: Intent?) {
            // Returning from the dialog refreshes the count and amount in the row; confirm and
            // cancel do nothing.
            refreshCouponTotal(pay_switch_coupon_ll)
        }

        override fun onConfirmed() {
        }

        override fun onCancelled() {
        }
    })
    tuangouCouponFragment?.showInFragment(this)
}

/**
 * 计算团购券的使用金额
 * @param useCoupons 需要使用团购券
 */
fun calculateCouponAmounts(
    useCoupons: MutableList<UsePrepareCoupon>,
    payMethodCode: Int,
    sn: String,
    listener: (Int, String) -> Unit,
) {
    // Combines the current list with the newly requested coupons and yields both the coupons to
    // check and the order info for the request.
    val (checkCoupons, deviceData) = allocateCouponQuantities(
        usePrepareCoupons,
        useCoupons,
        sn
    )
    // 构建券信息
    val max = checkCoupons.filter {
        it.qty > 0
    }.map {
        CouponInfo(it.qty, it.prepareCoupon.couponCode, it.prepareCoupon.couponOrderNo)
    }
    // Pre-consume pricing call; usePrepareCoupons stays untouched until the response passes every
    // check.
    beforeConsumeCoupon(
        payMethodCode.toString(),
        max,
        deviceData
    )
        .setSuccessListener {
            onCalculateCouponResponse(checkCoupons, listener, it)
        }
        .setErrorListener {
            onCalculateCouponError(listener, it)
        }
}

/**
 * @param checkCoupons 需要使用团购券
 */
private fun onCalculateCouponResponse(
    checkCoupons: ArrayList<UsePrepareCoupon>,
    listener: (Int, String) -> Unit,
    data: ApiRespondData<*>,
) {
    // The listener receives 0 on success, -1 on any error and -2 when coupons exceed the payable
    // amount.
    if (data.isSuccess) {
        val result = data.rawJson.getJSONArray("result").toString()
        val temp = JsonUtil.getGson().fromJson<Array<ApiRespondData<ConsumeCouponResponseDTO>>?>(
            result,
            ConsumeCouponTypeTokenA().type
        )
        // 存储错误信息
        val errorBuilder = StringBuilder(256)
        if (temp != null && temp.isNotEmpty()) {
            // 后台确认可用的券
            val result = ArrayList<UsePrepareCoupon>(checkCoupons.size)
            // 只从后台过滤出精确到最初传递的券信息
            temp.forEach {
                if (it.isSuccess) {
                    it.result.prepareCouponResponseDTOs.forEach { dto ->
                        // 只找到原来的券
                        val sourceCoupon =
                            checkCoupons.firstOrNull { coupon -> coupon.prepareCoupon.couponCode == dto.couponCode }
                        if (sourceCoupon != null) {
                            sourceCoupon.prepareCoupon.dealValue = dto.dealValue
                            result.add(sourceCoupon)
                        }
                    }
                } else {
                    // Each failed entry adds its message on its own line, so several failures are
                    // reported together.
                    errorBuilder.append(it.allErrorMessage).append('\n')
                }
            }
            // 不合适的券金额置零
            val prepareRemove =
                checkCoupons.filter { coupon ->
                    // 在results中找不到就是不合适的
                    !result.contains(coupon)
                }
            prepareRemove.forEach {
                it.prepareCoupon.dealValue = BigDecimal.ZERO
            }
            // 剔除最后一个换行符'\n'
            if (errorBuilder.isNotEmpty()) {
                // Removes the newline left after the last appended message.
                errorBuilder.deleteCharAt(errorBuilder.length - 1)
            }
        } else {
            errorBuilder.append(data.allErrorMessage)
        }
        // A single error rejects the whole batch, even if other coupons were priced.
        if (errorBuilder.isEmpty()) {
            // Only coupons with couponType 100 count toward the overflow check. For example,
            // values 30 and 50 sum to 80, and against a payable amount of 70 the listener gets -2.
            val sum = checkCoupons
                .filter { it.prepareCoupon.couponType == 100.toByte() }
                .fold(BigDecimal.valueOf(0)) { acc, coupon -> acc.add(coupon.prepareCoupon.dealValue) }
            // 如果获取的券金额大于总价
            if (sum > RamStatic.session.calcPayableAmount()) {
                listener(-2, ManagerApp.getInstance().getString(R.string.pay_money_overflow))
            } else {
                // 赋值成功才将券赋给上层
                usePrepareCoupons = checkCoupons
                listener(0, StringUtil.getString(R.string.tuangou_coupon_calculated_success))
            }
        } else {
            listener(-1, errorBuilder.toString())
        }
    } else {
        listener(-1, data.allErrorMessage)
    }
}

private fun onCalculateCouponError(listener: (Int, String) -> Unit, e: VolleyError) {
    // Transport failures map to -1 with a generic message.
    listener(-1, StringUtil.getString(R.string.tuangou_coupon_calculated_fail))
}

/**
 * 确保已经使用了团购券
 * @return true 表示不需要使用团购券或者已经使用了团购券
 */
fun PayFragment.ensureCouponUsed(): Boolean {
    // Checks only the first coupon pay method; a selected coupon method with no confirmed coupons
    // blocks payment and reopens coupon entry.
    val pi = payInfos.find {
        it.payMethod.isCouponPay
    }
    if (pi != null && usePrepareCoupons.isEmpty()) {
        showToastRes(R.string.use_tuangou_coupon_first)
        showCouponEntry(pi.payMethod.code.toInt())
        return false
    }
    return true
}

fun createCouponInputEvent(data: String): InputEvent {
    val ie = InputEvent()
    // The event carries the formatted total into onKeyboardEvent from refreshCouponTotal.
    ie.setType(11)
    ie.setData(data)
    return ie
}

/**
 * 显示团购券的输入框或列表
 * 从未添加过团购券时显示团购券输入框，否则显示团购券列表
 */
fun PayFragment.showCouponEntry(payMethodCode: Int) {
    // With no coupons yet the validation dialog opens; otherwise the list of existing coupons is
    // shown.
    if (usePrepareCoupons.size == 0) {
        showValidateCouponDialog(payMethodCode, pay_switch_coupon_ll)
    } else {
        showCouponListPopup(payMethodCode, pay_switch_coupon_ll)
    }
}

/**
 * 添加团购券支付展示view
 * @param payMethodCode 团购券的支付方式id
 */
fun PayFragment.addCouponPayView(payTitleLl: LinearLayout, payMethodCode: Int) {
    // This code is refused with a toast, and no row is added for it.
    if (payMethodCode == -5002) {
        showToast("易百优惠券暂不支持")
        return
    }
    // Drops any earlier row but keeps the coupons, so the new row shows the current totals.
    removeCouponView(payTitleLl, false)
    // 使用到了团购券支付
    val v = layoutInflater.inflate(R.layout.pay_switch_coupon_ll, null)
    pay_switch_coupon_ll = v as LinearLayout
    payTitleLl.addView(pay_switch_coupon_ll)
    refreshCouponTotal(pay_switch_coupon_ll)
    // 没有数据就显示核销框
    if (usePrepareCoupons.size == 0) {
        showValidateCouponDialog(payMethodCode, pay_switch_coupon_ll)
    }
}

/**
 * 显示团购券使用列表
 * @param payMethodCode 支付方式id
 * @param layout 绑定panel
 */
fun PayFragment.showCouponListPopup(payMethodCode: Int, layout: LinearLayout?) {
    // Nothing is shown unless the fragment is active, its view exists and a target row is given.
    if (isActive && viewCreated && layout != null) {
        if (popupWindow == null) {
            popupWindow = CustomPopupWindow()
        }
        val popView = LayoutInflater.from(context)
            .inflate(R.layout.pop_tuangou_coupons, null)

        val couponLv = popView.findViewById<ListView>(R.id.coupon_lv)
        val addLl = popView.findViewById<LinearLayout>(R.id.add_ll)
        // The adapter works on the shared list itself, and each change it reports refreshes the
        // row totals.
        couponLv.adapter = CouponAdapter(activity!!, usePrepareCoupons) {
            refreshCouponTotal(layout)
        }
        // Adding another coupon closes the popup and opens the validation dialog.
        addLl.setOnClickListener {
            showValidateCouponDialog(payMethodCode, layout)
            popupWindow?.dismiss()
        }
        popupWindow?.apply {
            contentView = popView
            width = ResourceUtil.dipToPixels(360)
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            setBackgroundDrawable(
                ContextCompat.getDrawable(
                    activity!!,
                    R.drawable.white_rect
                )
            )
            // Touching outside dismisses the popup, and focusability lets it take input.
            isOutsideTouchable = true
            isFocusable = true
            showAsDropDown(layout)
        }
    }
}

@JvmOverloads
fun PayFragment.removeCouponView(paymentTitleLl: LinearLayout, needClear: Boolean = true) {
    // The coupon row is taken to be the second child, so removal happens only when the container
    // has exactly two children. The default needClear also empties the shared coupon list.
    if (pay_switch_coupon_ll != null && paymentTitleLl.childCount == 2) {
        paymentTitleLl.removeViewAt(1)
        if (needClear) {
            usePrepareCoupons.clear()
        }
    }
}

/**
 * 重置团购券，未使用过团购券时直接返回false
 */
fun PayFragment.resetCouponState(): Boolean {
    // 只有在之前获得了团购券以后才重置
    if (usePrepareCoupons.isNotEmpty()) {
        usePrepareCoupons.clear()
        // In combined mode the coupon method may sit in slot 0 or 1. It returns true only when a
        // coupon method was found and its row refreshed.
        if (combinePayCb.isChecked) {
            if (payInfos[0].payMethod.isCouponPay) {
                if (first_pay_ll.childCount == 2) {
                    refreshCouponTotal(first_pay_ll)
                } else if (second_pay_ll.childCount == 2) {
                    refreshCouponTotal(second_pay_ll)
                }
                return true
            } else if (payInfos.size > 1) {
                if (payInfos[1].payMethod.isCouponPay) {
                    refreshCouponTotal(second_pay_ll)
                    return true
                }
            }
        } else {
            if (payInfos[0].payMethod.isCouponPay) {
                refreshCouponTotal(singlePayLl)
                return true
            }
        }
    }
    return false
}

/**
 * 如果金额有变化且已使用过团购券就重置团购券数量
 */
fun PayFragment.reinputCouponIfNeeded() {
    // 金额改变时，
    if (amountChanged) {
        if (resetCouponState()) {
            showToastRes(R.string.tuangou_coupon_has_to_reinput)
        }
        // The flag is cleared whether or not a reset happened, so one change triggers at most one
        // reset.
        amountChanged = false
    }
}


/**
 * 更新团购券展示 view
 */
fun PayFragment.updateCouponPayView(payMethod: SdkCustomerPayMethod, paymentTitleLl: LinearLayout) {
    // Switching to a coupon method rebuilds the row; any other method removes the row and clears
    // the coupons.
    if (payMethod.isCouponPay) {
        addCouponPayView(paymentTitleLl, payMethod.code.toInt())
    } else {
        removeCouponView(paymentTitleLl)
    }
}

fun PayFragment.onSinglePayMethodSelected(payMethod: SdkCustomerPayMethod, position: Int) {
    if (isActive) {
        val adapter = payMethodAdapter
        if (adapter != null) {
            adapter.setSinglePay(payMethod, position)
            realTakeEt.setText("0.00")
            singlePayTv.text = payMethod.displayName
            setSelectedViews(realTakeEt, realTakeCursor)
            // 取消之前显示的团购券展示view
            val couponView =
                ArrayList<UsePrepareCoupon>(4).apply { addAll(sellingData.usePrepareCoupons) }
            removeCouponView(singlePayLl)
            // 新的支付方式
            val v = layoutInflater.inflate(R.layout.pay_switch_coupon_ll, null)
            pay_switch_coupon_ll = v as LinearLayout
            singlePayLl.addView(pay_switch_coupon_ll)
            refreshCouponTotal(pay_switch_coupon_ll)
            // Coupons are repriced under the new pay method's code before totals are trusted.
            showLoadingMessageRes(R.string.tuangou_coupon_calculating)
            calculateCouponAmounts(
                couponView,
                payMethod.code.toInt(),
                preSn
            ) { res, msg ->
                hideLoading()
                showToast(msg)
                // On -1 the row stays as cleared. On -2 it refreshes, but with the unchanged list,
                // because the calculation did not replace it.
                if (res != -1) {
                    // 获得了新支付方式的的团购券金额后才能更改
                    refreshCouponTotal(pay_switch_coupon_ll)
                }
            }
        }
    }
}

/**
 * 刷新团购券的金额和数量以及对应的支付栏
 */
internal fun PayFragment.refreshCouponTotal(pay_switch_coupon_ll: LinearLayout) {
    // The count sums quantities. For example, entries with qty 1 and qty 2 show 3.
    pay_switch_coupon_ll.findViewById<TextView>(R.id.total_coupon_cnt_tv).text =
        getString(R.string.total_card_cnt, usePrepareCoupons.sumOf { it.qty })

    var total = BigDecimal.valueOf(0)
    // Each entry's dealValue is added once, without multiplying by qty and without the couponType
    // filter used in the overflow check. For example, 20.00 and 15.50 give 35.50.
    usePrepareCoupons.forEach {
        total = total.add(it.prepareCoupon.dealValue)
    }

    // Only a coupon method in the first or second payInfo slot is synced to an input field.
    val index = payInfos.indexOfFirst {
        it.payMethod.isCouponPay
    }
    // 只有该支付方式位于第一位或者第二位时才进行同步
    // 团购券在第一个的情况下
    when (index) {
        0 -> {
            // When the combined panel and first field are visible, the first method's field gets
            // the total; otherwise the single-payment field does.
            if (combinePayMethodLl.isVisible && payMethod1Et.isVisible) {
                payMethod1Et.setText(StringUtil.formatDecimal(total))
            } else {
                realTakeEt.setText(StringUtil.formatDecimal(total))
            }
        }
        // 团购券在第二个的情况下
        1 -> {
            // Sets payStep to 4 before writing the total into the second method's field.
            payStep = 4
            payMethod2Et.setText(StringUtil.formatDecimal(total))
        }
    }
    // 如果团购券存在于其中就及时更新对应支付方式的金额和对应EditText上的字符
    if (index > -1) {
        payInfos[index].money = total
        onKeyboardEvent(createCouponInputEvent(StringUtil.formatDecimal(total)))
    }
}
