/*
 * Extension functions on PayFragment that recompute the payable amount and split it across the
 * fragment's pay entries and selected shopping cards. onRerunPromotion rebuilds discountAmount
 * from checkoutData, puts it all on the first pay entry and then calls refreshPayData.
 * distributePayAmounts and refreshShoppingCardCosts read and write fragment state: payInfos,
 * discountAmount, couponDiscount and shoppingCardCosts2. Whether a promotion is rerun depends on
 * the appointment flag and the dish-search setting.
 */
@file:JvmName("PayDiscountKt2")

package cn.valririo.www.valririo_pos_android_new.activity.checkout

import config.AppSettings
import app.checkout.discount.sumCardUseMoney
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.ListUtil as ListUtils
import log.Logger2
import java.math.BigDecimal

/**
 * Both promotion predicates need an appointment cart; enableDishSearch decides which one holds, so
 * at most one is true.
 */
fun PayFragment.isAdvancedPromotionEnabled(): Boolean {
        return cart.hasAppointment && AppSettings.enableDishSearch
    }

/**
 * Does nothing unless the basic promotion predicate holds.
 */
fun PayFragment.onRerunPromotion() {
        if (isBasicPromotionEnabled()) {
            // The prepaid card amount is taken off the absolute checkout amount, so an amount of
            // 100 with 30 prepaid gives 70. Otherwise the signed amount is used as it is.
            if (prepaidCardAmount.compareTo(BigDecimal.ZERO) > 0) {
                discountAmount = checkoutData.amount.abs().add(BigDecimal.ZERO).subtract(prepaidCardAmount)
            } else {
                discountAmount = checkoutData.amount
            }
            // The whole recomputed amount goes on the first pay entry, and any second entry is
            // zeroed.
            payInfos[0].money = discountAmount.add(BigDecimal.ZERO)
            if (payInfos.size > 1) {
                payInfos[1].money = AmountUtils.BigDecimal_000
            }
            if (isBalanceChecked()) {
                originalAmount = checkoutData.amount.add(BigDecimal.ZERO)
            }
            Logger2.info("onRerunPromotion discountAmount = $discountAmount")
            // This is a snapshot of the recomputed amount, taken before refreshPayData runs.
            totalAmount = discountAmount.add(BigDecimal.ZERO)
            refreshPayData()
        }
    }

fun PayFragment.isBasicPromotionEnabled(): Boolean {
        return cart.hasAppointment && !AppSettings.enableDishSearch
    }

/**
 * The first coupon-type pay entry found decides which branch runs. Only the first two entries are
 * ever assigned.
 */
fun PayFragment.distributePayAmounts() {
        var couponIndex = -1

        for (i in 0 until payInfos.size) {
            if (payInfos[i].payMethod.isCouponPay) {
                couponIndex = i
                break
            }
        }

        if (couponIndex > -1) {
            if (payInfos.size > 1) {
                if (amountChanged) {
                    // With two entries, 1 - couponIndex is the other index: a coupon at 0 sends
                    // the amount to entry 1, and a coupon at 1 sends it to entry 0.
                    payInfos[1 - couponIndex].money = discountAmount.add(BigDecimal.ZERO)
                    resetCouponState()
                }
            } else if (amountChanged) {
                resetCouponState()
            }
        } else if (payInfos.size > 1) {
            val payMethod1 = payInfos[0].payMethod
            val payMethod2 = payInfos[1].payMethod
            var money1: BigDecimal
            var money2: BigDecimal

            // couponDiscount is read as a percentage. With discountAmount 200 and 30, money1 is 60
            // and money2 is 140, so entry 0 gets 140 and entry 1 gets 60.
            if (couponDiscount > BigDecimal.ZERO) {
                // money1 goes to the second pay method as a percentage share, money2 to the first
                money1 = discountAmount.multiply(couponDiscount).divide(AmountUtils.HUNDRED)
                money2 = discountAmount.subtract(money1)
                // a customer-card pay method (code 2) cannot take more than the card's balance
                if (checkoutData.customer != null && (payMethod1.getCode() == 2 || payMethod2.getCode() == 2)) {
                    val balance = getRealBalance(this)
                    // The card method takes whichever share sits on its entry. That share is
                    // capped at the card balance and the rest goes to the other entry: with
                    // balance 50, 200 becomes 50 and 150.
                    if (payMethod1.getCode() != 2) {
                        if (balance.compareTo(money1) < 0) {
                            money1 = balance
                            money2 = discountAmount.subtract(money1)
                        }
                    } else if (balance.compareTo(money2) < 0) {
                        money2 = balance
                        money1 = discountAmount.subtract(money2)
                    }
                }

                payInfos[0].money = money2
                payInfos[1].money = money1
            } else if (discountAmount.compareTo(payInfos[0].money.add(payInfos[1].money)) != 0) {
                payInfos[0].money = discountAmount
                payInfos[1].money = AmountUtils.BigDecimal_000
            }
        } else if (couponQueueMode && changeAmount != null) {
            payInfos[0].money = prepayAmount
        } else {
            payInfos[0].money = discountAmount.add(BigDecimal.ZERO)
        }
    }

/**
 * Runs only when there is a customer and the SDK card list is not empty.
 */
fun PayFragment.refreshShoppingCardCosts() {
        if (checkoutData.customer != null && ListUtils.isNotEmpty(checkoutData.sdkShoppingCards)) {
            // In both branches the total comes from sumCardUseMoney and each card's amount is
            // matched by uid. In the switch-bill or sports/art case, having no selected cards
            // forces the total to zero.
            if (!AppSettings.enableSwitchBill && !IndustryChecks.isSportsOrArtIndustry()) {
                equivalentShoppingCardMoney = sumCardUseMoney(checkoutData.discountResult)
                Logger2.debug(
                    "chlll  equivalentShoppingCardMoney222 >>> ",
                    AmountUtils.formatDefault(equivalentShoppingCardMoney)
                )
                val shoppingCardUseMoney = checkoutData.discountResult?.shoppingCardUseMoney
                if (shoppingCardUseMoney != null) {
                    for (card in shoppingCardUseMoney) {

                        // Each selected card takes the use amount from the result entry with the
                        // same uid. Selected cards with no matching entry keep their previous
                        // amount.
                        for (c in shoppingCardCosts2) {
                            if (c.uid == card.uid) {
                                c.amount = card.useAmount
                                break
                            }
                        }

                    }
                }
            } else if (shoppingCardCosts2 == null || shoppingCardCosts2.isEmpty()) {
                equivalentShoppingCardMoney = BigDecimal.ZERO
            } else {
                equivalentShoppingCardMoney = sumCardUseMoney(checkoutData.discountResult)
                Logger2.debug(
                    "chlll  equivalentShoppingCardMoney1111 >>> ",
                    AmountUtils.formatDefault(equivalentShoppingCardMoney)
                )
                val shoppingCardUseMoney = checkoutData.discountResult?.shoppingCardUseMoney
                if (shoppingCardUseMoney != null) {
                    for (card in shoppingCardUseMoney) {

                        for (c in shoppingCardCosts2) {
                            if (c.uid == card.uid) {
                                c.amount = card.useAmount
                                break
                            }
                        }
                    }
                }


            }
        }
    }
