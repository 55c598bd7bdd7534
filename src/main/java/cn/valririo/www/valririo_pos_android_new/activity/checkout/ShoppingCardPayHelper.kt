/*
 * Keeps the stored-value-card part of a PayFragment checkout in step: it builds candidate cards,
 * lets the user choose among them, turns the chosen ShoppingCardCost entries into ShoppingCard
 * objects on the selling data, and splits the card amount across the pay items. shoppingCardCosts
 * holds the candidates and shoppingCardCosts2 holds the current selection. The selection paths
 * copy the chosen entries into shoppingCardCosts2 and then call refreshShoppingCards, which
 * rebuilds sellingData.shoppingCards, marks coupons as loaded and resubmits checkout.
 * distributeShoppingCardAmount writes equivalentShoppingCardMoney into payItems.
 */
@file:JvmName("ShoppingCardPayHelper")

package cn.valririo.www.valririo_pos_android_new.activity.checkout

import cn.garravan.valririo.checkout.vo.ShoppingCard
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.customer.ShoppingCardPayFragmentNew
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.ShoppingCardCost
import app.adapter.CustomerNavigator
import config.AppSettings
import app.checkout.discount.buildCardCosts
import app.checkout.discount.sumCardUseMoney
import app.checkout.discount.toShoppingCardProductSelectionRule
import java.math.BigDecimal

/**
 * 储值卡支付流程组件，封装储值卡候选刷新、选择、抵扣金额同步和提交前状态处理。
 */
fun PayFragment.refreshShoppingCards() {
    // When shoppingCardCosts2 is null, the selling data still receives an empty list rather than
    // null.
    val shoppingCards: ArrayList<ShoppingCard> = ArrayList<ShoppingCard>()
    if (this.shoppingCardCosts2 != null) {
        val iterator: Iterator<ShoppingCardCost> = this.shoppingCardCosts2.iterator()
        while (iterator.hasNext()) {
            val shoppingCardCost: ShoppingCardCost = iterator.next()
            val shoppingCard: ShoppingCard = ShoppingCard()
            shoppingCard.setUid(shoppingCardCost.getUid())
            shoppingCard.setBalance(shoppingCardCost.getBalance())
            shoppingCard.setUseAmount(shoppingCardCost.getAmount())
            shoppingCard.setShoppingCardRuleUid(shoppingCardCost.getShoppingCardRuleUid())
            shoppingCard.setShoppingCardBasiss(shoppingCardCost.getShoppingCardBasiss())
            // Each field is copied one to one, except that the cost's amount becomes the card's
            // use amount and the selection rule is converted to the checkout form.
            shoppingCard.setSelectionRule(toShoppingCardProductSelectionRule(shoppingCardCost.getProductSelectionRule()))
            shoppingCards.add(shoppingCard)
        }
    }
    this.sellingData.shoppingCards = shoppingCards
    // The flag is set before submitCheckout, so the resubmitted checkout runs with coupons marked
    // as loaded.
    this.isCouponsLoaded = true
    this.submitCheckout()
}

/**
 * Returns true at the first pay item whose method code is 19. Items with a null code are skipped,
 * and an empty payItems gives false.
 */
fun PayFragment.hasShoppingCardPayMethod(): Boolean {
    val iterator = this.payItems.iterator()
    var code: Int?
    do {
        if (!iterator.hasNext()) {
            return false
        }
        code = iterator.next().payMethod.code
    } while (code == null || code != 19)

    return true
}

fun PayFragment.clearShoppingCardIfUnused(): Boolean {
    // With no selection there is nothing to clear, so the result is false even when a code-19 pay
    // item exists.
    if (this.shoppingCardCosts2 == null || this.shoppingCardCosts2.isEmpty()) {
        return false
    }
    // A true result keeps the selection because a code-19 pay item exists. A false result means
    // the selection was just dropped and the card money reset to zero.
    val hasPayMethod = hasShoppingCardPayMethod()
    if (!hasPayMethod) {
        this.shoppingCardCosts2.clear()
        this.sellingData.shoppingCards = null
        this.equivalentShoppingCardMoney = BigDecimal.ZERO
    }
    return hasPayMethod
}

fun PayFragment.getRequiredShoppingCardAmount(): BigDecimal {
    // Adding zero yields a value equal to totalAmount, so the card picker is asked to cover the
    // full order total.
    return this.totalAmount.add(BigDecimal.ZERO)
}

fun PayFragment.selectShoppingCards() {
    val requiredAmount: BigDecimal = this.getRequiredShoppingCardAmount()
    CustomerNavigator.showShoppingCardPay(
        this.getActivity() as BaseActivity?,
        this.shoppingCardCosts,
        this.shoppingCardCosts2,
        requiredAmount,
        object : ShoppingCardPayFragmentNew.ShoppingCardSelectListener {
            override fun onSelected(shoppingCardCostResult: ArrayList<ShoppingCardCost>) {
                if (shoppingCardCostResult != null) {
                    this@selectShoppingCards.shoppingCardCosts2.clear()
                    this@selectShoppingCards.shoppingCardCosts2.addAll(shoppingCardCostResult)
                }
                this@selectShoppingCards.refreshShoppingCards()
            }
        }
    )
}

fun PayFragment.updateShoppingCardCandidates() {
    val data = this.sellingData
    // Nothing changes without a customer or without SDK cards.
    if (data.customer != null && ListUtil.isNotEmpty(data.sdkShoppingCards)) {
        // With the switch-bill setting or the sports/art industry check, per-product card costs
        // are built from resultPlus. Otherwise only the total usable card money is summed from the
        // discount result.
        val isSsc: Boolean = AppSettings.enableSwitchBill || IndustryChecks.isSportsOrArtIndustry()
        if (isSsc) {
            val sellingItems: List<Product> = this.sellingData.resultPlus
            this.shoppingCardCosts = buildCardCosts(sellingItems)
        } else {
            this.equivalentShoppingCardMoney = sumCardUseMoney(this.sellingData.discountResult)
        }
    }
}

fun PayFragment.onShoppingCardButtonClick() {
    if (!ListUtil.isNotEmpty(this.shoppingCardCosts)) {
        this.showToastRes(R.string.no_available_shopping_card)
    } else {
        val requiredAmount: BigDecimal = this.getRequiredShoppingCardAmount()
        // Cards are picked when a refresh is pending or no prepaid card is in use. Otherwise the
        // click resets the prepaid card state and resubmits checkout.
        if (this.needRefreshPaymentState || this.prepaidCardCosts == null || this.prepaidCardCosts.isEmpty()) {
            // More than one candidate opens the picker, while exactly one candidate is selected
            // directly without a dialog.
            if (this.shoppingCardCosts.size > 1) {
                CustomerNavigator.showShoppingCardPay(
                    this.getActivity() as BaseActivity?,
                    this.shoppingCardCosts,
                    this.shoppingCardCosts2,
                    requiredAmount,
                    object : ShoppingCardPayFragmentNew.ShoppingCardSelectListener {
                        override fun onSelected(shoppingCardCostResult: ArrayList<ShoppingCardCost>) {
                            if (shoppingCardCostResult != null) {
                                this@onShoppingCardButtonClick.shoppingCardCosts2.clear()
                                this@onShoppingCardButtonClick.shoppingCardCosts2.addAll(shoppingCardCostResult)
                            }
                            this@onShoppingCardButtonClick.refreshShoppingCards()
                        }
                    }
                )
            } else if (this.shoppingCardCosts.size == 1) {
                this.shoppingCardCosts2.clear()
                this.shoppingCardCosts2.add(this.shoppingCardCosts[0])
                this.refreshShoppingCards()
            }
        } else {
            this@onShoppingCardButtonClick.needReloadMethods = false
            this@onShoppingCardButtonClick.needRefreshPaymentState = true
            this@onShoppingCardButtonClick.invoiceRequired = false
            this@onShoppingCardButtonClick.prepaidCardAmount = BigDecimal.ZERO
            this@onShoppingCardButtonClick.prepaidCardCosts.clear()
            this@onShoppingCardButtonClick.payMethodAdapter.setCombineAllowed(false)
            val payMethods: List<SdkCustomerPayMethod> = this@onShoppingCardButtonClick.payMethods
            val iterator = payMethods.iterator()
            var index = 0

            // Finds the index of the first pay method with code 48, or -1 if there is none, so
            // only that row is redrawn after the prepaid state is reset.
            while (true) {
                if (!iterator.hasNext()) {
                    index = -1
                    break
                }
                val code = iterator.next().code
                if (code != null && code == 48) {
                    break
                }
                ++index
            }

            if (index != -1) {
                this@onShoppingCardButtonClick.payMethodAdapter.notifyItemChanged(index)
            }

            this@onShoppingCardButtonClick.isCouponsLoaded = true
            this@onShoppingCardButtonClick.submitCheckout()
        }
    }
}

fun PayFragment.distributeShoppingCardAmount() {
    // Distribution runs only when cards are selected and the card money does not exceed the total.
    // For example, a total of 100 with card money of 120 leaves the pay items unchanged.
    if (this.shoppingCardCosts2 != null && !this.shoppingCardCosts2.isEmpty() && this.equivalentShoppingCardMoney
            .compareTo(this.totalAmount) <= 0
    ) {
        // When the card covers less than the total, combined payment is switched on by a simulated
        // click, unless the box is already checked.
        if (this.equivalentShoppingCardMoney < this.totalAmount && !this.combinePayCb.isChecked()) {
            this.combinePayCb.performClick()
        }
        var position = -1

        for (i in 0 until this.payItems.size) {
            val method: SdkCustomerPayMethod = this.getPayMethod(i)
            val code = method.code
            if (code != null && code == 19) {
                position = i
                break
            }
        }
        if (position > -1) {
            val change: BigDecimal
            // If the card item comes first and there are two items with a coupon second, the card
            // gets min(card money, total minus coupon): total 100, coupon 30 and card 90 give 70.
            // If the second item is not a coupon, the card gets its full money and the second item
            // gets the rest. With any other item count, only the card amount is set.
            if (position == 0) {
                if (this.payItems.size == 2) {

                    if (payItems[1].payMethod.isCouponPay) {
                        change = this.totalAmount.subtract(this.payItems[1].money)
                        this.payItems[0].money = if (this.equivalentShoppingCardMoney < change) this.equivalentShoppingCardMoney else change
                    } else {
                        change = this.equivalentShoppingCardMoney
                        this.payItems[0].money = change
                        this.payItems[1].money = this.totalAmount.subtract(change)

                    }


                } else {
                    change = this.equivalentShoppingCardMoney
                    this.payItems[0].money = change
                }
            } else if (payItems[0].payMethod.isCouponPay) {
                change = this.totalAmount.subtract(this.payItems[0].money)
                this.payItems[1].money = if (this.equivalentShoppingCardMoney < change) this.equivalentShoppingCardMoney else change
            } else {
                change = this.totalAmount.subtract(this.equivalentShoppingCardMoney)
                this.payItems[0].money = change
                this.payItems[1].money = this.equivalentShoppingCardMoney



            }
        }
    }
}
