/*
 * Picks a recharge rule to recommend on the pay screen and shows the offer.
 * refreshRecommendedRecharge computes the total as the sale amount plus paymentDiscountAmount. It
 * then reloads matching rules from the local database, takes the first rule whose threshold the
 * total meets, and updates the views. Clicking recharge opens a popup with that rule. On OK, a
 * result dialog appears, and confirming it sets autoPayPending and refreshes the pay state. All of
 * this state lives in three top-level variables shared across fragments, and the click handler
 * reads selectedRule, so a refresh must run before the button is used.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.app.Activity
import android.content.Intent
import android.view.View
import app.config.DeviceUtil as CurrencyConstants
import app.config.RamStatic
import app.db.ChargeRuleDao
import app.db.DatabaseHelper
import cn.valririo.www.mo.ChargeRule
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.ListUtil
import java.math.BigDecimal

/**
 * Replaced on each load. Its order comes from ChargeRuleDao.orderClause, and findMatchingRule
 * relies on that order because it returns the first match.
 */
private val chargeRules = ArrayList<ChargeRule>()

private var selectedRule: ChargeRule? = null

/**
 * Set by refreshRecommendedRecharge, then read by matching, the views, the popup and the result
 * dialog.
 */
private var totalAmount: BigDecimal = BigDecimal.ZERO

fun PayFragment.loadChargeRules() {
    // With no customer this returns early. refreshRecommendedRecharge has already cleared the
    // list, so it stays empty and no rule is shown.
    val customer = RamStatic.sellingMrg.sellingData.customer ?: return
    val chargeRuleDao = ChargeRuleDao.getInstance()
    val customerCategory = customer.getSdkCustomerCategory()
    val builder = StringBuffer(128)
    // The uid of the category object wins, then the stored category uid if it is nonzero.
    // Otherwise it stays 0, which matches only rules whose own customerCategoryUid is 0 and that
    // have no category links.
    var categoryUid = 0L
    if (customerCategory != null) {
        categoryUid = customerCategory.getUid()
    } else if (customer.getCustomerCategoryUid() != 0L) {
        categoryUid = customer.getCustomerCategoryUid()
    }
    // A rule with no link rows matches when its own column is 0 or the customer's category. A rule
    // with link rows matches through a link row for that category. Example: for category 7, a rule
    // linked to 3 and 7 passes via the row for 7, and GROUP BY cr.uid folds it back to one row.
    val whereByCategoryUid =
        " AND ((crcc.ruleUid IS NULL AND (cr.customerCategoryUid=0 OR cr.customerCategoryUid=$categoryUid)) OR (crcc.ruleUid IS NOT NULL AND newCtgUid=$categoryUid))"
    // Enabled recharge rules that are currently valid for the customer's category
    builder.append("SELECT cr.*,crcc.ruleUid,crcc.customerCategoryUid newCtgUid FROM ")
        .append("chargerule")
        .append(" cr")
        .append(" LEFT JOIN chargerulecustomercategory crcc ON crcc.ruleUid=cr.uid")
        .append(" WHERE (expiredDate IS NULL OR expiredDate>='${DateUtil.getNowDateTime()}')")
        .append(" AND (startDate IS NULL OR startDate<='${DateUtil.getNowDateTime()}')")
        .append(" AND cr.enable=1")
        .append(" AND cr.ruleType=1")
        .append(" AND (cr.chargeType IS NULL OR cr.chargeType IS 0)")
        .append(whereByCategoryUid)
        .append(" GROUP BY cr.uid")
        .append(" ORDER BY")
        .append(ChargeRuleDao.orderClause("cr"))
    val cursor = DatabaseHelper.getDatabase().rawQuery(builder.toString(), null)
    val list = chargeRuleDao.readRules(cursor)
    chargeRules.clear()
    chargeRules.addAll(list)
}

/**
 * Confirming sets autoPayPending, enables Code128Encoder and refreshes the pay method state and
 * data. Cancel and dismiss do nothing.
 */
fun PayFragment.showRechargeResultDialog(giftMoney: BigDecimal) {
    val dialog = RecommendedRechargeResultDialog(totalAmount, giftMoney)
    dialog.show(this)
    dialog.setListener(object : BaseDialogFragment.DialogCallback {
        override fun onConfirm(data: Intent?) {
            autoPayPending = true
            Code128Encoder.enable(true)
            refreshPayMethodState()
            refreshPayData()
        }

        override fun onCancel() {}
        override fun onDismiss() {}
    })
}

fun PayFragment.refreshRecommendedRecharge() {
    val saleAmount = RamStatic.sellingMrg.sellingData.amount
    val discountAmount = paymentDiscountAmount
    // Example: a sale of 100 with a discount amount of 5 gives a total of 105. Every later step
    // uses this value.
    totalAmount = saleAmount.add(discountAmount)
    chargeRules.clear()
    loadChargeRules()
    selectedRule = findMatchingRule()
    // When nothing matched, selectedRule is null and setRecommendedRechargeViews hides the panel.
    selectedRule?.calculate(totalAmount)
    setRecommendedRechargeViews()
}

/**
 * A null rate counts as 0, so such a rule only matches when its required amount is 0 or less.
 * Example: with a rate of 50 and a base of 100, a total of 200 scales to 100.00000. A rule
 * requiring 100 then matches, and one requiring 120 does not.
 */
fun PayFragment.findMatchingRule(): ChargeRule? {
    if (ListUtil.isEmpty(chargeRules)) return null
    // First rule whose required amount does not exceed the total scaled by its rate
    for (rule in chargeRules) {
        val requireAmount = rule.getRequireAmount()
        var requireAmountRate = rule.getRequireAmountRate()
        if (requireAmountRate == null) requireAmountRate = BigDecimal.ZERO
        if (requireAmount.compareTo(
                totalAmount.multiply(requireAmountRate)
                    .divide(DecimalUtil.PERCENT_BASE, 5, BigDecimal.ROUND_HALF_EVEN)
            ) <= 0
        ) return rule
    }
    return null
}

fun PayFragment.setRecommendedRechargeViews() {
    val rule = selectedRule
    // The whole panel is hidden when there is no rule or isBlocked is set.
    if (rule == null || isBlocked) {
        recommendedRechargeLl.visibility = View.GONE
        return
    }
    recommendedRechargeLl.visibility = View.VISIBLE
    rechargeGiftTv.visibility = View.VISIBLE
    // When the gift covers the total, for example a gift of 100 on a total of 80, a fixed label
    // replaces the amounts.
    if (rule.getGiftAmount().compareTo(totalAmount) >= 0) {
        rechargeGiftTv.text = "充值免单"
    } else {
        val giftBuilder = StringBuilder()
        // Otherwise the text shows the gift money, plus points if there are any, or only points
        // when there is no money. With neither, the text is empty and the view becomes INVISIBLE,
        // which keeps its layout space.
        if (rule.getGiftAmount().compareTo(BigDecimal.ZERO) > 0) {
            giftBuilder.append(getString(R.string.main_as_gift))
            giftBuilder.append(CurrencyConstants.currencySymbol)
            giftBuilder.append(DecimalUtil.formatAmount(rule.getGiftAmount()))
            if (rule.getGiftPoint().compareTo(BigDecimal.ZERO) > 0) {
                giftBuilder.append("+")
                giftBuilder.append(getString(R.string.customer_gift_point))
                giftBuilder.append(DecimalUtil.formatAmount(rule.getGiftPoint()))
            }
        } else if (rule.getGiftPoint().compareTo(BigDecimal.ZERO) > 0) {
            giftBuilder.append(getString(R.string.main_as_gift))
            giftBuilder.append(getString(R.string.customer_gift_point))
            giftBuilder.append(DecimalUtil.formatAmount(rule.getGiftPoint()))
        }
        rechargeGiftTv.text = giftBuilder
        if (giftBuilder.isEmpty()) {
            rechargeGiftTv.visibility = View.INVISIBLE
        }
    }
    // The listener is reset on every refresh. The handler reads selectedRule at click time, not at
    // the time it was set.
    rechargeBtn.setOnClickListener { onRechargeClicked(this, it) }
}

/**
 * Opens the popup with the current rule and total. Only RESULT_OK leads on to the result dialog,
 * with that rule's gift amount; other result codes are ignored.
 */
private fun onRechargeClicked(frag: PayFragment, v: View) {
    val rule = selectedRule!!
    val pop = PopRecommendedRecharge(rule, totalAmount)
    pop.setResultListener { resultCode, data ->
        if (resultCode == Activity.RESULT_OK) {
            // This uses the rule the popup was opened with, so a refresh in between
            // does not change the gift amount passed on.
            val r = rule
            val gift = r.getGiftAmount()
            frag.showRechargeResultDialog(gift)
        }
    }
    (frag.requireActivity() as BaseActivity).addFragment(pop)
}
