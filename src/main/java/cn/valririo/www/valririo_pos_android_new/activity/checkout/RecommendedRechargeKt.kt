/*
 * Works out and shows a recommended recharge rule on the payment screen.
 * refreshRecommendedRecharge computes the order total, loads the rules that apply to the current
 * customer's category from the database, keeps the first rule the total reaches in file-level
 * state and then updates the views. The recharge button opens PopRecommendedRecharge with that
 * rule and total. A RESULT_OK outcome shows the result dialog, whose onResult marks payment as
 * pending and refreshes the pay data. The state is top-level, so every PayFragment shares it, and
 * refreshRecommendedRecharge must run before the views or the button read it.
 */
@file:JvmName("RecommendedRechargeKt")

package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.app.Activity
import android.content.Intent
import android.view.View

import app.config.DeviceUtil
import app.config.RamStatic
import cn.valririo.www.mo.ChargeRule
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtil

import java.math.BigDecimal

import app.db.ChargeRuleDao
import app.db.DatabaseHelper

/**
 * Filled by loadCandidateRules and scanned in order by findMatchingRule.
 */
private val candidateRules = ArrayList<ChargeRule>()

/**
 * Null when nothing matched. The recharge button listener is only set while this is non-null.
 */
private var currentRule: ChargeRule? = null

/**
 * Sale amount plus paymentDiscountAmount, set at the start of each refresh.
 */
private var rechargeTotal: BigDecimal = BigDecimal.ZERO

fun PayFragment.loadCandidateRules() {

    // With no customer it returns before clearing, so the list stays empty only because
    // refreshRecommendedRecharge clears it first.
    val customer = RamStatic.sellingMrg.sellingData.customer ?: return

    var sql: String

    val customerDao = ChargeRuleDao.getInstance()

    val customerCategory = customer.sdkCustomerCategory

    val sbd = StringBuffer(128)

    // Keeps enabled rules whose date window contains now, where a null date counts as open, with
    // ruleType 1 and chargeType null or 0.
    sbd.append("SELECT ").append("cr.*,crcc.ruleUid,crcc.customerCategoryUid newCtgUid")

        .append(" FROM ").append("chargerule").append(" cr")

        .append(" LEFT JOIN chargerulecustomercategory crcc ON crcc.ruleUid=cr.uid")

        .append(" WHERE (expiredDate IS NULL OR expiredDate>='").append(DateUtil.getNowDateTime())

        .append("')")

        .append(" AND (startDate IS NULL OR startDate<='").append(DateUtil.getNowDateTime())

        .append("')")

        .append(" AND cr.enable=1").append(" AND cr.ruleType=1")

        .append(" AND (cr.chargeType IS NULL OR cr.chargeType IS 0)")

    // The category object's uid wins over the customer's own field. If neither is set, 0 is used,
    // which matches only rules open to every category.
    var customerCategoryUid: Long = 0

    if (customerCategory != null) {

        customerCategoryUid = customerCategory.uid

    } else if ((customer.customerCategoryUid != 0L)) {

        customerCategoryUid = customer.customerCategoryUid

    }

    // A rule with no category rows applies when its own column is 0 or equals the customer's
    // category. A rule with rows applies only if one of its rows names that category. GROUP BY
    // leaves one row per rule.
    sbd.append(" AND ((crcc.ruleUid IS NULL AND (cr.customerCategoryUid=0 OR cr.customerCategoryUid=")

        .append(customerCategoryUid).append("))").append(" OR (crcc.ruleUid IS NOT NULL AND newCtgUid=")

        .append(customerCategoryUid).append("))").append(" GROUP BY cr.uid")

    // findMatchingRule depends on this descending order.
    sbd.append(" ORDER BY requireAmount DESC")

    sql = sbd.toString()

    val cursor = DatabaseHelper.getDatabase().rawQuery(sql, null)

    val rules = customerDao.fromCursor(cursor)

    candidateRules.clear()

    candidateRules.addAll(rules)

}

fun PayFragment.findMatchingRule(): ChargeRule? {

    if (ListUtil.isNullOrEmpty(candidateRules)) {

        return null

    }

    // Rules come sorted by requireAmount descending, so the first hit is the rule with the highest
    // threshold the order still reaches. A rule qualifies when requireAmount <= rechargeTotal *
    // requireAmountRate / 100, e.g. total 200 at rate 50 gives 100.00000, so a rule needing 100
    // matches.
    return candidateRules
        .firstOrNull {

            val requireAmount = it.requireAmount

            // A missing rate makes the threshold 0. For example, with a total of 200 only rules
            // needing 0 or less can match.
            val requireAmountRate = it.requireAmountRate ?: BigDecimal.ZERO

            requireAmount.compareTo(

                rechargeTotal.multiply(requireAmountRate)

                    .divide(AmountUtils.HUNDRED, 5, BigDecimal.ROUND_HALF_EVEN)

            ) <= 0

        }

}

fun PayFragment.showRechargeResult(giftMoney: BigDecimal) {

    val resultPop = RecommendedRechargeResultDialog(rechargeTotal, giftMoney)

    resultPop.showInFragment(this)

    resultPop.setListener(object : BaseDialogFragment.DialogCallback {

        override fun onConfirmed() {

        }

        override fun onCancelled() {

        }

        override fun onResult(data: Intent?) {

            // Only onResult acts. Confirm and cancel leave the payment state unchanged.
            autoPayPending = true

            setCombinePayPending(true)

            resetPayState2()

            refreshPayData()

        }

    })

}

private fun onRechargeResult(payFragment: PayFragment, rule: ChargeRule, resultCode: Int, data: Intent?) {

    if (resultCode != Activity.RESULT_OK) {

        return

    }

    //充值成功

    // The rule the popup was opened with, since a refresh in between can change currentRule.
    val giftAmount = rule.giftAmount

    payFragment.showRechargeResult(giftAmount)

}

private fun onRechargeClicked(payFragment: PayFragment, view: View) {

    // The popup is opened with the rule current at click time, and onRechargeResult keeps that
    // same rule for the gift amount.
    val rule = currentRule!!

    PopRecommendedRecharge(rule, rechargeTotal).run {

        setResultListener { resultCode, data ->

            onRechargeResult(payFragment, rule, resultCode, data)

        }

        (payFragment.requireActivity() as BaseActivity).addFragment(this)

    }

}

fun PayFragment.refreshRecommendedRecharge() {

    rechargeTotal = RamStatic.sellingMrg.sellingData.amount.add(paymentDiscountAmount)

    //加载规则

    candidateRules.clear()

    loadCandidateRules()

    //初始化数据

    val matchedRule = findMatchingRule()

    currentRule = matchedRule

    // The matched rule is calculated against the same total that was used to match it, before the
    // views read it.
    matchedRule?.calculate(rechargeTotal)

    setRecommendedRechargeViews()

}

fun PayFragment.setRecommendedRechargeViews() {

    // A local copy so the null check smart-casts.
    val currentRule = currentRule

    if (currentRule == null) {

        this.recommendedRechargeLl.visibility = View.GONE

        return

    }

    this.recommendedRechargeLl.visibility = View.VISIBLE

    rechargeGiftTv.visibility = View.VISIBLE

    // The gift covers the whole order, for example a gift of 200 on a total of 180, so the
    // free-order text replaces any amounts.
    if (currentRule.giftAmount >= rechargeTotal) {

        rechargeGiftTv.text = "充值免单"

    } else {

        val rechargeGift = StringBuilder()

        // The text shows the money gift with the points added only if there are any, or the points
        // alone. If there is neither, the text stays empty.
        if (currentRule.giftAmount > BigDecimal.ZERO) {

            rechargeGift.append(getString(R.string.main_as_gift))

            rechargeGift.append(DeviceUtil.currencySymbol)

            rechargeGift.append(AmountUtils.formatDefault(currentRule.giftAmount))

            if (currentRule.giftPoint > BigDecimal.ZERO) {

                rechargeGift.append("+")

                rechargeGift.append(getString(R.string.customer_gift_point))

                rechargeGift.append(AmountUtils.formatDefault(currentRule.giftPoint))

            }

        } else if (currentRule.giftPoint > BigDecimal.ZERO) {

            rechargeGift.append(getString(R.string.main_as_gift))

            rechargeGift.append(getString(R.string.customer_gift_point))

            rechargeGift.append(AmountUtils.formatDefault(currentRule.giftPoint))

        }

        rechargeGiftTv.text = rechargeGift

        if (rechargeGift.isEmpty()) {

            // INVISIBLE keeps the space the text takes in the layout, unlike GONE.
            rechargeGiftTv.visibility = View.INVISIBLE

        }

    }

    // The listener is set again on every refresh and holds a reference to this fragment.
    rechargeBtn.setOnClickListener {

        onRechargeClicked(this, it)

    }

}
