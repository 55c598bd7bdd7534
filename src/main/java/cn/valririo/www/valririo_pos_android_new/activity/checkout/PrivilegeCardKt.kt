/*
 * Manages privilege cards on the pay screen. Fetched card DTOs live in the session's
 * privilegeCardDtos, while the converted cards and their usage limits built from them sit beside
 * them in the same selling data. Choosing, dropping or re-fetching a card updates the fragment's
 * privilegeCard, refreshes the coupon and card rows, and resubmits the checkout with
 * autoPayPending set. Resets are posted to the UI thread, and a re-fetch completes through
 * PrivilegeCardsCallback.
 */
@file:JvmName("PrivilegeCardKt")

package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.text.TextUtils
import android.view.View
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeLimit
import app.adapter.CustomerNavigator
import app.config.DeviceUtil as CurrencyConfig
import app.config.RamStatic
import app.jalsazo.CustomerApi
import app.db.CustomerPrivilegeCardRuleDao
import cn.valririo.www.valririo_pos_android_new.activity.customer.PopCustomerPrivilegeCardUseFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.CustomerPrivilegeCardDto

/**
 * 清空会员卡相关数据
 */
fun clearPrivilegeCardState() {
    // Unlike resetPrivilegeCardSelection, this also clears the fetched privilegeCardDtos.
    RamStatic.session.sellingData.privilegeCardDtos = null
    RamStatic.session.sellingData.privilegeCards = null
    RamStatic.session.sellingData.privilegeLimits = null
}

/**
 * 会员卡规则变化时重置会员卡选择状态
 */
fun PayFragment.resetPrivilegeCardSelection() {
    // Clears the choice and the derived cards and limits; autoPayPending is set before
    // submitCheckout so the resubmitted checkout sees it.
    privilegeCard = null
    RamStatic.session.sellingData.privilegeCards = null
    RamStatic.session.sellingData.privilegeLimits = null
    autoPayPending = true
    updatePrivilegeCardVisibility()
    submitCheckout()
}

/**
 * 构建已选会员卡的使用限制
 */
fun buildPrivilegeLimits(
    selectPrivilegeCards: List<CustomerPrivilegeCard>,
): MutableList<CustomerPrivilegeLimit> {
    // One limit per item of every card; an empty input gives an empty list.
    val customerPrivilegeLimitList = ArrayList<CustomerPrivilegeLimit>()
    for (privilegeCard in selectPrivilegeCards) {
        for (privilegeCardItem in privilegeCard.items) {
            val customerPrivilegeLimit =
                CustomerPrivilegeLimit()
            customerPrivilegeLimit.cardUid = privilegeCard.uid
            customerPrivilegeLimit.cardItemId =
                privilegeCardItem.id
            customerPrivilegeLimit.promotionRuleUid =
                privilegeCardItem.targetRuleUid
            // Usage times are copied only for type 1 items, into the customer, day, week and month
            // totals alike.
            if (privilegeCardItem.alreadyUseTimes != null
                && privilegeCardItem.type == 1
            ) {
                customerPrivilegeLimit.customerTotalTimes =
                    privilegeCardItem.alreadyUseTimes.toInt()
                customerPrivilegeLimit.dayTotalTimes =
                    privilegeCardItem.alreadyUseTimes.toInt()
                customerPrivilegeLimit.weekTotalTimes =
                    privilegeCardItem.alreadyUseTimes.toInt()
                customerPrivilegeLimit.monthTotalTimes =
                    privilegeCardItem.alreadyUseTimes.toInt()
            }
            // Type 1 items take the card's ticket count when the card has one, otherwise the
            // item's own count: card count 3 gives a type 1 item 3 for day, week and month, while
            // a type 0 item with count 1 gets 1. With neither, ticket totals stay unset.
            if (privilegeCard.alreadyUseTicketNum != null
                && privilegeCardItem.type == 1
            ) {
                customerPrivilegeLimit.dayTotalTickets =
                    privilegeCard.alreadyUseTicketNum.toInt()
                customerPrivilegeLimit.weekTotalTickets =
                    privilegeCard.alreadyUseTicketNum.toInt()
                customerPrivilegeLimit.monthTotalTickets =
                    privilegeCard.alreadyUseTicketNum.toInt()
            } else if (privilegeCardItem.alreadyUseTicketNum != null) {
                customerPrivilegeLimit.dayTotalTickets =
                    privilegeCardItem.alreadyUseTicketNum.toInt()
                customerPrivilegeLimit.weekTotalTickets =
                    privilegeCardItem.alreadyUseTicketNum.toInt()
                customerPrivilegeLimit.monthTotalTickets =
                    privilegeCardItem.alreadyUseTicketNum.toInt()
            }
            customerPrivilegeLimitList.add(customerPrivilegeLimit)
        }
    }
    return customerPrivilegeLimitList
}

/**
 * 更新已选会员卡的折扣数据
 */
fun PayFragment.refreshSelectedPrivilegeCard() {
    // Rebuilds the selection from the discount result, keeping only its first card and only if
    // isUsed; a null list is not rebuilt.
    if (cart.sellingData.privilegeCards != null) {
        cart.sellingData.privilegeCards.clear()
        val privilegeCardList = cart.sellingData.discountResult.customerPrivilegeCardUsedResult
        if (ListUtil.isNotEmpty(privilegeCardList)) {
            val privilegeCard = privilegeCardList[0]
            if (privilegeCard.isUsed) {
                this.privilegeCard = privilegeCard
                cart.sellingData.privilegeCards.add(privilegeCard)
            }
        }
    }
    // With no card left the fragment's choice is cleared; otherwise the card rows are refreshed.
    if (ListUtil.isNotEmpty(cart.sellingData.privilegeCards)) {
        updatePrivilegeCardVisibility()
    }else{
        privilegeCard = null
    }

}

/**
 * 开始选择会员卡
 */
fun PayFragment.showPrivilegeCardPicker() {
    // Session mode 2 only shows an error toast.
    if (RamStatic.session.mode == 2) {
        showToast(getString(R.string.error_support_privilege_card))
        return
    }

    // Copying gives the picker a non-null list even when no cards were fetched.
    val privilegeCardList = ArrayList<CustomerPrivilegeCardDto>()
    if (ListUtil.isNotEmpty(RamStatic.session.sellingData.privilegeCardDtos)) {
        privilegeCardList.addAll(RamStatic.session.sellingData.privilegeCardDtos)
    }

    CustomerNavigator.showCustomerPrivilegeCardUse(activity as BaseActivity, privilegeCardList, privilegeCard, object : PopCustomerPrivilegeCardUseFragment.CardSelectCallback {
        // A null selection passes through and clears the card before the checkout is resubmitted.
        override fun onCardSelected(selectCustomerPrivilegeCard: CustomerPrivilegeCard?) {
            privilegeCard = selectCustomerPrivilegeCard

            checkCustomerPay()

            updatePrivilegeCardVisibility()
            autoPayPending = true
            submitCheckout()
        }
    })
}

/**
 * 主线程重置会员卡信息
 */
fun PayFragment.postResetPrivilegeCards() {
    // View.post runs the reset on the UI thread, so this may be called from any thread.
    discountCouponLl.post {
        resetPrivilegeCardsNow()
    }
}

private fun PayFragment.resetPrivilegeCardsNow() {
    showToastRes(R.string.privilege_card_rule_change)
    resetPrivilegeCardSelection()
    if (RamStatic.session.sellingData.customer != null) {
        showLoading()
        // With a customer attached the cards are fetched again; the callback hides the loading
        // view and recounts usable cards.
        CustomerApi.queryCustomerPrivilegeCardInfo(context, RamStatic.session.sellingData.customer.uid, PrivilegeCardsCallback(this))
    }
}

/** 存储客户会员卡信息 */
fun storePrivilegeCards(
    privilegeCards: List<CustomerPrivilegeCardDto>,
) {
    // Cards and their limits are stored together so they stay matched; privilegeCardDtos is left
    // untouched.
    val cards = ArrayList<CustomerPrivilegeCard>()
    for (card in privilegeCards) {
        val p = card.CustomerPrivilegeCardDto2CustomerPrivilegeCard()
        cards.add(p)
    }

    val customerPrivilegeLimitList = buildPrivilegeLimits(cards)

    with(RamStatic.session.sellingData) {
        privilegeLimits = customerPrivilegeLimitList
        this.privilegeCards = cards
    }

}
/**
 * 更新结算页面会员卡可用数量信息
 */
fun PayFragment.updatePrivilegeCardCount() {
    // Counts fetched cards whose rule exists locally with enable 1 and whose availability window
    // holds now; cards without a rule row are skipped.
    var count = 0
    val now = DateUtil.getNowDateTime()

    //筛选出有效的
    if (RamStatic.session.sellingData.privilegeCardDtos != null) {
        for (privilegeCard in RamStatic.session.sellingData.privilegeCardDtos) {
            val cardRules = CustomerPrivilegeCardRuleDao.instance.query("uid=?", arrayOf("" + privilegeCard.cardRuleUid))
            if (ListUtil.isNotEmpty(cardRules)) {
                val cardRule = cardRules[0]
                val start = DateUtil.formatDateTime(privilegeCard.avaliableStartTime)
                val end = DateUtil.formatDateTime(privilegeCard.avaliableEndTime)
                if (cardRule.enable == 1) {
                    // Bounds are compared with now as strings; an empty bound leaves that side
                    // open.
                    if (!TextUtils.isEmpty(start) && start!!.compareTo(now) > 0) {
                        continue
                    }
                    if (!TextUtils.isEmpty(end) && end!!.compareTo(now) < 0) {
                        continue
                    }
                    count++
                }
            }
        }
    }

    // With count 3 the label reads "x3"; with none both views are hidden.
    if (count > 0) {
        privilegeCardLl.visibility = View.VISIBLE
        privilegeCardCntTv.text = "x$count"
        privilegeCardCntTv.visibility = View.VISIBLE
    } else {
        privilegeCardLl.visibility = View.GONE
        privilegeCardCntTv.visibility = View.GONE
    }
}

/**
 * 会员卡抵扣
 */
fun PayFragment.updatePrivilegeCardVisibility() {
    // With invoiceDisabled or isDiscountOnly no view is touched.
    if (invoiceDisabled || isDiscountOnly) {
        return
    }
    // Here only the coupon row is hidden and the card row keeps its state.
    if (isBasicPromotionEnabled()) {
        discountCouponLl.visibility = View.GONE
    } else {
        if (privilegeCard != null) {
            discountCouponLl.visibility = View.GONE
            privilegeCardOperateLl.visibility = View.VISIBLE
            privilegeCardUseTv.text = getString(R.string.privilege_card_use_detail2, 1, CurrencyConfig.currencySymbol + AmountUtils.formatAmount(privilegeCard!!.discountMoney))
        } else {
            discountCouponLl.visibility = View.VISIBLE
            privilegeCardOperateLl.visibility = View.GONE
        }
    }
}
