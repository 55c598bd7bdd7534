/*
 * Applies an outer customer's maxDiscountPrice limit during checkout, but only when the configured
 * company matches one specific value; for any other company the checks do nothing and pass.
 * applyMaxDiscountLimit caps a free order by rewriting the discount fields and resubmitting, while
 * checkLowestPrice blocks with a warning dialog instead. resetOuterCustomerDiscount clears the
 * manual discount when no outer customer is set. All of them read and write the PayFragment's
 * discount state and checkoutData.
 */
@file:JvmName("OuterCustomerHelper")

package cn.valririo.www.valririo_pos_android_new.activity.checkout

import config.AppSettings as AppContext
import app.config.RamStatic
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils as DecimalFormatUtil
import java.math.BigDecimal

/**  最大折扣限制 */
fun PayFragment.applyMaxDiscountLimit(): Boolean {
    // maxDiscountPrice acts as the lowest payable amount: when it is below originalAmount minus
    // the checkout discount, the discount is set so that the payable amount equals it. For
    // example, with an original of 100, a checkout discount of 30 and a limit of 60, 60 < 70, so
    // discountAmount becomes 40. With discountAmount2 of 10 and currentAmount of 90, discount is
    // 30×100/90 = 33.333333333.
    if (AppContext.company == "liangpin" && isFreeOrder) {
        val customer = checkoutData.outerCustomer
        if (customer != null && customer.maxDiscountPrice != null &&
            customer.maxDiscountPrice.compareTo(originalAmount.subtract(checkoutData.discountAmount)) < 0
        ) {
            isFreeOrder = false
            customer.disableCustomerPrice = true
            showToast(
                getString(
                    R.string.outer_customer_max_discount_price_warning,
                    DecimalFormatUtil.formatDefault(customer.maxDiscountPrice)
                )
            )

            discountAmount = originalAmount.subtract(customer.maxDiscountPrice)
            val extraDiscount = discountAmount.subtract(discountAmount2)
            discount =
                extraDiscount.multiply(DecimalFormatUtil.HUNDRED).divide(currentAmount, 9, BigDecimal.ROUND_HALF_EVEN)
            checkoutData.discount = DecimalFormatUtil.HUNDRED
            checkoutData.manualDiscount = discountAmount
            checkoutData.payPoint = BigDecimal.ZERO
            submitCheckout()
            return true
        }
    }
    // This is reached when no limit applied, and the free-order flag is cleared on this path as
    // well.
    isFreeOrder = false
    return false
}

/** 是否有外部会员 */
fun hasOuterCustomerLimit(): Boolean {
    return AppContext.company == "liangpin" && RamStatic.sellingMrg.sellingData.outerCustomer != null
}

/**
 * 有会员价格，判断最大减免限制
 */
fun PayFragment.checkLowestPrice(): Boolean {
    if (AppContext.company == "liangpin") {
        val customer = checkoutData.outerCustomer
        if (customer != null) {
            if (customer.maxDiscountPrice == null) {
                return true
            }
            // The check uses the fragment's discountAmount, not the one on checkoutData; returning
            // false tells the caller that the limit is exceeded.
            if (customer.maxDiscountPrice.compareTo(originalAmount.subtract(discountAmount)) < 0) {
                val simpleWarningDialogFragment = SimpleWarningDialogFragment.withMessage(
                    getString(
                        R.string.lowest_price_warning,
                        "" + customer.maxDiscountPrice.toString(),
                        DecimalFormatUtil.formatDefault(originalAmount.subtract(discountAmount))
                    )
                )
                simpleWarningDialogFragment.setSingleButtonMode(true)
                simpleWarningDialogFragment.showInFragment(this)
                return false
            }
        }
    }
    return true
}

fun PayFragment.resetOuterCustomerDiscount() {
    if (AppContext.company == "liangpin") {
        if (checkoutData.outerCustomer == null) {
            discountAmount = null
            checkoutData.discount = DecimalFormatUtil.HUNDRED
            checkoutData.manualDiscount = null
            checkoutData.payPoint = BigDecimal.ZERO
        }
        autoPayPending = true
        submitCheckout()
    }
}

fun PayFragment.onTicketTagChanged(ticketUid: Long, tag: String) {
    hasOuterCustomerLimit()
}
