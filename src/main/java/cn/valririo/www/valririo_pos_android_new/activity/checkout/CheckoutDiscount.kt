/*
 * Extension functions on PayFragment apply a cashier's manual discount at checkout, as a target
 * amount, a discount rate or a free order, and redraw the discount row. Each input path writes
 * checkoutData's discount fields, clears point use and any prepaid-card costs, then calls
 * submitCheckout. Before an amount or rate is applied, checkLowestLimitAuth compares it with
 * selectedIndex and changeAmount3; if a limit is exceeded, it opens an authorization dialog whose
 * callback stores the authorizing cashier's limits and re-runs the same input function. Free
 * orders pass through applyDiscountWithWarning, then showFreeDiscountReasonInput, then
 * toggleFreeOrder, and calculateDiscountableAmounts splits a sale total into the parts a discount
 * may and may not touch.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.content.Intent
import android.view.View
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCashier
import config.AppSettings
import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic
import log.Logger2 as Logger
import payment.DiscountAmounts
import app.selling.SellingData
import java.math.BigDecimal

/**
 * Applies an entered after-discount amount and returns false only when checkLowestLimitAuth has
 * opened an authorization dialog instead; in that case nothing below runs until the dialog calls
 * this function again.
 */
fun PayFragment.afterAmountInput(target: Int, discountStr: String?, afterAmountStr: String?, checkLowestDiscount: Boolean): Boolean {
    payStep = 0
    // A null discountStr leaves tmpDis null, which makes checkLowestLimitAuth skip its rate
    // comparison and test only the price limit.
    val tmpDis = discountStr?.run {
        ClickGuard.roundAmount(FormatUtil.parseDecimal(this)).toPlainString()
    }

    // The lambda passed here is the afterAuth callback, so after authorization this same function
    // runs again with the authorizing cashier's limits in place.
    if (checkLowestDiscount && !checkLowestLimitAuth(1, tmpDis, afterAmountStr) { mt, mdis, aa, create -> afterAmountInput(mt, mdis, aa, create) }) {
        return false
    }
    var mAfterAmount = FormatUtil.parseDecimal(afterAmountStr)
    // When discountableAmount is zero the division is skipped, and discount keeps its previous value.
    if (discountableAmount.compareTo(BigDecimal.ZERO) != 0) {
        // The rate is the share of the discountable part that remains after subtracting the
        // excluded amount, scaled to DecimalUtil.HUNDRED; for example, after 90, excluded 10 and
        // discountable 100 give (90 − 10) × 100 / 100 = 80.
        discount = mAfterAmount.subtract(excludedAmount).multiply(DecimalUtil.HUNDRED).divide(discountableAmount, 9, BigDecimal.ROUND_HALF_EVEN)
    }

    // The rate field is reset so that manualDiscount alone carries the entered price;
    // refreshDiscountView reads this pair to decide what to show.
    checkoutData.discount = DecimalUtil.HUNDRED
    invoiceNoExtra = null
    checkoutData.freeDiscount = false
    // compareTo ignores scale, so entering 100.00 against an original of 100 counts as unchanged
    // and clears manualDiscount, which hides the discount row.
    if (mAfterAmount.compareTo(originalAmount) != 0) {
        checkoutData.manualDiscount = mAfterAmount
    } else {
        checkoutData.manualDiscount = null
    }
    // Points and any free order are dropped, because a manual amount replaces them.
    checkoutData.payPoint = BigDecimal.ZERO
    checkoutData.usePointFlag = 0
    checkoutData.freeDiscount = false
    invoiceNoExtra = null

    // Prepaid-card costs computed for the old payable amount no longer fit, so they are discarded
    // and the cashier is told by toast.
    if (!prepaidCardCosts.isNullOrEmpty()) {
        prepaidCardAmount = BigDecimal.ZERO
        prepaidCardCosts.clear()
        payMethodAdapter.isCombineAllowed = false
        payMethodAdapter.notifyDataSetChanged()
        isCouponsLoaded = true
        invoiceRequired = false
        ManagerApp.getInstance().showToast(getString(R.string.clear_prepaid_card_hint))
    }

    // Runs only after every checkoutData field above is set, so the submission sees the complete
    // new discount state.
    submitCheckout()

    return true
}

/**
 * 折扣率输入后的处理
 */
fun PayFragment.afterDiscountInput(target: Int, discountStr: String?, afterAmountStr: String?, checkLowestDiscount: Boolean): Boolean {
    // discountStr must be non-null here; the !! throws before any state changes if it is null.
    payStep = 1
    RamStatic.roundingType = roundingType
    discount = ClickGuard.normalizeDiscount(FormatUtil.parseDecimal(discountStr!!))

    // tmpDis is rounded from the raw entered text, not from the normalized discount, so the limit
    // check compares what the cashier typed.
    val tmpDis = FormatUtil.parseDecimal(discountStr).run {
        ClickGuard.roundAmount(this).toPlainString()
    }

    // Passes 0 as the mode and this function as afterAuth, so an authorization reruns the rate
    // input with the check still active.
    if (checkLowestDiscount && !checkLowestLimitAuth(0, tmpDis, afterAmountStr) { mt, mdis, aa, create -> afterDiscountInput(mt, mdis, aa, create) }) {
        return false
    }

    // Rounding happens only after the limit check, so an authorization dialog receives the
    // unrounded discount.
    discount = ClickGuard.roundAmount(discount)
    discountEt.setText(discountStr)
    // The rate path clears manualDiscount, the reverse of afterAmountInput, so checkoutData holds
    // only one kind of manual discount at a time.
    checkoutData.manualDiscount = null
    invoiceNoExtra = null
    checkoutData.freeDiscount = false
    checkoutData.discount = discount
    checkoutData.payPoint = BigDecimal.ZERO
    Logger.info("sellingData.payPoint = " + checkoutData.payPoint)
    if (!prepaidCardCosts.isNullOrEmpty()) {
        prepaidCardAmount = BigDecimal.ZERO
        prepaidCardCosts.clear()
        payMethodAdapter.isCombineAllowed = false
        payMethodAdapter.notifyDataSetChanged()
        isCouponsLoaded = true
        invoiceRequired = false
        ManagerApp.getInstance().showToast(getString(R.string.clear_prepaid_card_hint))
    }

    // checkCustomerPay runs before submitCheckout, after every discount field is written.
    checkCustomerPay()
    submitCheckout()

    return true
}

/**
 * Redraws the discount row from checkoutData and records updateType in discountModeA; updateType 3
 * keeps the label style last used.
 */
fun PayFragment.refreshDiscountView(updateType: Int) {
    // A discount equal to DecimalUtil.HUNDRED with no manual amount means no discount is active,
    // so the input row is hidden.
    if (checkoutData.discount.compareTo(DecimalUtil.HUNDRED) == 0 && checkoutData.manualDiscount == null) {
        // -1 is the no-discount value PayFragment's reset gives this mode.
        discountModeB = -1
        discountEt.setText("")
        discountDv.visibility = View.GONE
        discountLl.visibility = View.GONE
        discountSwitchBtn.visibility = View.VISIBLE
        if (discountCouponLl.visibility == View.GONE) {
            discountCouponLl.visibility = View.VISIBLE
        }
        original_amount_tv.visibility = View.GONE
        afterAmountTv.text = FormatUtil.formatAmount(checkoutData.amount)
    } else {
        val discountResult = checkoutData.discountResult
        // Surcharge and tip are added back into subMoney, so the label shows only the price
        // reduction; for example, original 100, current 85 and surcharge 5 give 100 − 85 + 5 = 20.
        val surcharge = discountResult?.getTotalAdditionalFee("surcharge") ?: BigDecimal.ZERO
        val tipAmount = discountResult?.tipFee ?: BigDecimal.ZERO
        // With wipe-zero enabled, payAmount is the post-rounding figure, so the rounding counts
        // toward the shown reduction.
        val currentAfterAmount = if (RamStatic.session.wipeZeroEnabled) payAmount else checkoutData.amount

        val subMoney = originalAmount.subtract(currentAfterAmount).add(surcharge).add(tipAmount)
        // Mode 3 reuses the previous discountModeB, so a refresh after authorization keeps the
        // current label style.
        val t = if (updateType == 3) discountModeB else updateType

        // A rate other than HUNDRED always wins over the mode and shows both the rate and the
        // money saved; afterAmountTv is updated only in the other branch.
        val phStr = if (checkoutData.discount.compareTo(DecimalUtil.HUNDRED) != 0) {
            getString(R.string.pay_discount_ph,
                DecimalUtil.formatDefault(ClickGuard.roundAmount(checkoutData.discount)),
                CurrencyConstants.currencySymbol + DecimalUtil.formatDefault(subMoney))
        } else {
            afterAmountTv.text = FormatUtil.formatAmount(currentAfterAmount)
            when (t) {
                1 ->
                    getString(R.string.pay_change_price_ph, CurrencyConstants.currencySymbol + DecimalUtil.formatDefault(subMoney))

                2 ->
                    getString(R.string.pay_sub_money_ph, CurrencyConstants.currencySymbol + DecimalUtil.formatDefault(subMoney))

                else ->
                    ""
            }
        }
        discountModeB = t
        discountEt.setText(phStr)
        discountDv.visibility = View.VISIBLE
        discountLl.visibility = View.VISIBLE
        discountSwitchBtn.visibility = View.GONE
        // The coupon row is hidden only when coupons exist; otherwise its visibility is left
        // unchanged.
        if (ListUtil.isNotEmpty(checkoutData.coupons)) {
            discountCouponLl.visibility = View.GONE
        }
        original_amount_tv.visibility = View.VISIBLE
    }
    updateFreeOrderView()
    // payStep is restored from lastDiscountMode, undoing the value the input functions set.
    payStep = lastDiscountMode
    discountModeA = updateType
}

/**
 * Products lacking CUSTOMER_PASS_PRODUCT_DISCOUNT that are discount-disabled or virtual
 * fixed-price are excluded whole; otherwise only tag prices that do not enjoy discount are
 * excluded. For example, total 120 with one locked product of 20 and a 2 × 3 tag gives cannot 26
 * and can 94.
 */
fun calculateDiscountableAmounts(sellingData: SellingData): DiscountAmounts {
    Logger.info("KKKKK caculateAmountAboutDiscount")
    var cannotDiscountAmount = BigDecimal.ZERO
    var cannotModifyAmount = BigDecimal.ZERO
    sellingData.products.forEach {
        if (!it.discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT) && (it.sdkProduct.isDisableDiscountProduct || it.sdkProduct.isVirtualFixPriceProduct)) {
            Logger.info("KKKKKK product = " + it.sdkProduct.name + ", amount = " + it.amount)
            // With labelExempted set, such products stay discountable but still count as not
            // modifiable, so the two totals can differ.
            if (!AppSettings.labelExempted) {
                cannotDiscountAmount = cannotDiscountAmount.add(it.amount)
            }
            cannotModifyAmount = cannotModifyAmount.add(it.amount)
        } else {
            val tags = it.tags
            if (ListUtil.isNotEmpty(tags)) {
                var allTagPrice = BigDecimal.ZERO
                tags?.forEach { tag ->
                    val tagPrice = DecimalUtil.parseDecimalOrZero(tag.attributeValue)
                    // A tag value that does not parse becomes zero and is skipped, like a free
                    // tag.
                    if (tagPrice.compareTo(BigDecimal.ZERO) != 0 && !tag.enjoyDiscount()) {
                        allTagPrice = allTagPrice.add(tagPrice.multiply(it.qty))
                    }
                }
                Logger.info("allTagPrice = $allTagPrice")
                cannotDiscountAmount = cannotDiscountAmount.add(allTagPrice)
                cannotModifyAmount = cannotModifyAmount.add(allTagPrice)
            }
        }
    }
    if (!AppSettings.serviceExempted) {
        val discountResult = sellingData.discountResult
        if (discountResult != null) {
            cannotDiscountAmount = cannotDiscountAmount.add(discountResult.serviceFee).add(discountResult.serviceTaxFee)
            cannotModifyAmount = cannotModifyAmount.add(discountResult.serviceFee).add(discountResult.serviceTaxFee)
        }
    }
    // abs() makes a negative sale total split the same way as a positive one.
    val canDiscountAmount = sellingData.amount.abs().subtract(cannotDiscountAmount)
    val canModifyAmount = sellingData.amount.abs().subtract(cannotModifyAmount)

    Logger.info("KKKKKK cannotDiscountAmount = $cannotDiscountAmount, canDiscountAmount = $canDiscountAmount")
    return DiscountAmounts(canDiscountAmount, cannotDiscountAmount, canModifyAmount, cannotModifyAmount)
}

/**
 * 免单按钮的显示更新
 */
fun PayFragment.updateFreeOrderView() {
    // Shows the free-order row in place of the discount row and switch button, with the waived
    // amount as a negative figure.
    if (checkoutData.freeDiscount == true) {
        discountDv.visibility = View.GONE
        discountLl.visibility = View.GONE
        free_order_ll.visibility = View.VISIBLE
        free_order_dv.visibility = View.VISIBLE
        discountSwitchBtn.visibility = View.GONE

        val currentAfterAmount = if (RamStatic.session.wipeZeroEnabled) payAmount else checkoutData.amount
        // The free-order figure is taken from originalAmount, as is the discount
        // label.
        val freeOrderDiscount = originalAmount.subtract(currentAfterAmount)
        free_order_tv.text = "-${DecimalUtil.formatDefault(freeOrderDiscount)}"
    } else {
        free_order_ll.visibility = View.GONE
        free_order_dv.visibility = View.GONE
        // The switch button reappears only if the discount row is hidden, so the two are never
        // both visible from this path.
        if (discountLl.visibility == View.GONE) {
            discountSwitchBtn.visibility = View.VISIBLE
        }
    }
}

/**
 * Returns true only when neither the rate limit nor the price limit is exceeded; either failure
 * shows a warning, opens a dialog and returns false.
 */
fun PayFragment.checkLowestLimitAuth(t: Int, tmpDiscount: String?, afterAmount: String?, afterAuth: (Int, String?, String?, Boolean) -> Boolean): Boolean {
    // The lowest-discount check truncates the cashier's lowest discount to a whole number before
    // comparing. An entered discount below it opens the authorization dialog, and the caller's
    // change is not applied.
    if (selectedIndex != null && tmpDiscount != null && BigDecimal(selectedIndex!!.toInt()).compareTo(BigDecimal(tmpDiscount)) > 0) {
        showWarning(getString(R.string.lowest_discount_warning, "" + selectedIndex, tmpDiscount))
        with(AuthDialogFragment.newInstance(222222L)) {
            setAmount(discount)
            setRemainAmount(try {
                // The remaining amount given to the dialog is the reduction original − after;
                // empty or unparsable input gives zero.
                if (!afterAmount.isNullOrEmpty()) originalAmount - BigDecimal(afterAmount) else BigDecimal.ZERO
            } catch (e: Exception) {
                e.printStackTrace()
                BigDecimal.ZERO
            })

            setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthorized(cashier: SdkCashier) {
                    // The authorizing cashier's limits replace the current ones, so the re-run in
                    // afterAuth is checked against them.
                    selectedIndex = cashier.lowestDiscount
                    changeAmount3 = cashier.lowestPrice
                    // afterAuth is called with true, so the limits are checked again; the dialog
                    // is closed and the view redrawn only if that call succeeds.
                    if (afterAuth(t, tmpDiscount, afterAmount, true)) {
                        requireActivity().onBackPressed()
                        refreshDiscountView(t)
                    }
                }

                // Cancelling leaves the entered discount unapplied and the earlier state
                // untouched.
                override fun onCancel() {}
            })

            show(this@checkLowestLimitAuth)
        }
        return false
    }

    var afterDiscount: BigDecimal? = null

    if (!afterAmount.isNullOrEmpty()) {
        try {
            // An unparsable afterAmount leaves afterDiscount null, which skips the price-limit
            // check below.
            afterDiscount = originalAmount - BigDecimal(afterAmount)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // changeAmount3 caps the money reduction; for example, original 100 and after 70 give a
    // reduction of 30, which is over a cap of 20, so the dialog opens.
    if (changeAmount3 != null && afterDiscount != null && changeAmount3!!.compareTo(afterDiscount) < 0) {
        showWarning(getString(R.string.lowest_price_warning, "" + changeAmount3, DecimalUtil.formatDefault(afterDiscount)))
        with(AuthDialogFragment.newInstance(222223L)) {
            setAmount(discount)
            setRemainAmount(try {
                if (!afterAmount.isNullOrEmpty()) originalAmount - BigDecimal(afterAmount) else BigDecimal.ZERO
            } catch (e: Exception) {
                e.printStackTrace()
                BigDecimal.ZERO
            })

            setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onAuthorized(cashier: SdkCashier) {
                    selectedIndex = cashier.lowestDiscount
                    changeAmount3 = cashier.lowestPrice
                    if (afterAuth(t, tmpDiscount, afterAmount, true)) {
                        requireActivity().onBackPressed()
                        refreshDiscountView(t)
                    }
                }

                override fun onCancel() {}
            })

            show(this@checkLowestLimitAuth)
        }
        return false
    }

    return true
}

/** 应用优惠前的弹窗警告 */
fun PayFragment.applyDiscountWithWarning(t: Int) {
    // When a free order is already on, it is toggled off directly with no warning or reason
    // prompt.
    if (!checkoutData.freeDiscount) {
        if (!AppSettings.dismissDiscountNotice) {
            // The flag is read before the dialog opens; after the warning, the reason input
            // follows only if discountAmount2 is positive.
            val existRestrictedDiscount = discountAmount2.signum() > 0
            if (excludedAmount.signum() > 0) {
                val wdf = WarningDialogFragment.withMessage(getString(R.string.fixed_price_item_cannot_enjoy_free_discount, DecimalUtil.formatMoney(excludedAmount)))
                wdf.setListener(object : BaseDialogFragment.DialogCallback {
                    override fun onResult(data: Intent?) {
                        if (existRestrictedDiscount) {
                            showFreeDiscountReasonInput(t)
                        }
                    }

                    override fun onConfirmed() {
                        if (existRestrictedDiscount) {
                            showFreeDiscountReasonInput(t)
                        }
                    }

                    override fun onCancelled() {}
                })
                wdf.show(this)
            } else {
                showFreeDiscountReasonInput(t)
            }
        } else {
            showFreeDiscountReasonInput(t)
        }
    } else {
        toggleFreeOrder(t)
    }
}

fun PayFragment.showFreeDiscountReasonInput(updateType: Int) {
    // With mustRemarkReason set, the free order is toggled only after a non-empty reason is
    // entered.
    if (AppSettings.mustRemarkReason) {
        val ppr = PopupRemark.newInstance("")
        ppr.setTagMode(7)
        ppr.setRemarkListener { remark ->
            if (remark.isNullOrEmpty()) {
                // An empty reason shows a toast and leaves the popup open, with nothing changed.
                showToastRes(R.string.input_free_discount_reason)
            } else {
                // The entered reason is kept in invoiceNoExtra. Every other discount path resets
                // this field to null.
                invoiceNoExtra = remark
                toggleFreeOrder(updateType)
                // Closes the remark popup once the free order has been toggled.
                requireActivity().onBackPressed()
            }
        }

        // The popup is added through handler.post, so it is attached on a later message of the
        // handler's queue, not within this call.
        handler.post {
            (activity as BaseActivity).addFragment(ppr)
        }
    } else {
        toggleFreeOrder(updateType)
    }
}

fun PayFragment.toggleFreeOrder(updateType: Int) {
    // Flips the free-order flag both on and off, and in both cases resets the rate, manual amount
    // and points so the free order never stacks with them.
    checkoutData.freeDiscount = !checkoutData.freeDiscount
    isCouponsLoaded = true
    checkoutData.payPoint = BigDecimal.ZERO
    checkoutData.usePointFlag = 0
    checkoutData.discount = DecimalUtil.HUNDRED
    checkoutData.manualDiscount = null
    discountModeA = updateType
    submitCheckout()
}

fun PayFragment.roundPayAmount() {
    // toInt() drops the fraction toward zero, so 99.80 becomes 99 and −5.5 becomes −5.
    val intAmount = checkoutData.amount.toInt()
    originalAmount = BigDecimal(intAmount)
    payAmount = originalAmount
    totalAmount = originalAmount

    // With two or more payment entries, the second takes whatever the first leaves of the rounded
    // total, for example 99 − 50 = 49; coupon entries keep their own money.
    if (payInfos.size > 1) {
        if (!payInfos[1].payMethod.isCouponPay) {
            payInfos[1].money = originalAmount.subtract(payInfos[0].money)
        }
    } else if (!payInfos[0].payMethod.isCouponPay) {
        payInfos[0].money = originalAmount
    }

    payStep = 6
    updatePayUi("s2")
    isCouponsLoaded = true

    // Reads back the rounding type that afterDiscountInput stores in RamStatic.
    roundingType = RamStatic.roundingType

    // Prepaid-card costs are cleared because the payable amount changed, as in the discount input
    // paths.
    prepaidCardCosts?.also {
        if (!prepaidCardCosts.isNullOrEmpty()) {
            prepaidCardAmount = BigDecimal.ZERO
            prepaidCardCosts.clear()
            payMethodAdapter.isCombineAllowed = false
            payMethodAdapter.notifyDataSetChanged()
            invoiceRequired = false
            ManagerApp.getInstance().showToast(getString(R.string.clear_prepaid_card_hint))
        }
    }

    submitCheckout()
    // submitCheckout runs while payStep is 6, and only afterwards is payStep set to 1.
    payStep = 1
}
