/*
 * Totals the amounts and counts of the member-statistics items in a CashierData, filtered by the
 * handover template rules. Callers load a HandoverRules.RuleSet first and pass it to
 * calculateForPrint or calculateForUi. Both run sumAmounts, which walks the section's items, asks
 * the rule set for the section and item rules, and reads each item's figures through amountOf. It
 * then applies the print-or-UI zero-hiding choice that isHidden makes. Nothing is stored between
 * calls, so the result depends only on the two arguments.
 */
package app.handover

import cn.valririo.www.hardware.printer.oject.ServiceFeeChecker.Item
import cn.valririo.www.hardware.printer.oject.ServiceFeeChecker.Section
import cn.valririo.www.mo.CashierData
import cn.valririo.www.vo.HandoverData
import java.math.BigDecimal

/**
 * 交接班金额汇总计算器
 *
 * 按 HandoverData 模板规则，把会员统计板块各收支项的金额 / 笔数加总起来。
 *  - [amountOf] 是"收支项 → CashierData 字段"的映射。
 *  - [isHidden] 按 UI / 打印 二选一显隐判断 [HandoverRules.isHideWhenZero]
 *    / [HandoverRules.isNoPrintWhenZero]，与"累加"一起封装在 [sumAmounts]。
 *  - [calculateForPrint] / [calculateForUi] 只是两个场景的薄包装，差别仅在 hideInUi。
 */
object AmountCalculator {

    /** 不计入合计的收支项。 */
    private val excludedSubTypes: Set<Item> = setOf(
        Item.GIFT_AMOUNT,
        Item.CANCELLED_GIFT_AMOUNT,
        Item.REFUND_CARD_REFUND_GIFT,
        Item.INVALID_REFUND_CARD_REFUND_GIFT
    )

    /**
     * 按规则把金额累加成合计。两个场景语义不同，由 [hideInUi] 区分：
     *  - false（打印）：内容为 0 且"打印时隐藏"→ 跳过；不因"界面隐藏"跳过
     *  - true （界面）：内容为 0 且"UI 隐藏"→ 跳过；不看"打印时隐藏"
     */
    private fun sumAmounts(
        cashierData: CashierData,
        ruleSet: HandoverRules.RuleSet,
        hideInUi: Boolean
    ): AmountAndCount {
        var totalAmount = BigDecimal.ZERO
        var totalCount = 0

        // 读取会员统计板块的规则
        val section = Section.MEMBER_STATISTICS
        val sectionRule = ruleSet.findSection(section.bigType, section.keyWord)
        // A section rule that exists but is marked invisible makes the whole total zero. A missing
        // section rule does not; then every non-excluded item is counted, because findItem returns
        // null for a null section.
        if (sectionRule != null && !sectionRule.isVisiable) {
            return AmountAndCount(BigDecimal.ZERO, 0)
        }
        // Once the template lists any items for this section, that list acts as a whitelist, and
        // items it does not name are skipped below.
        val hasExplicitItemRules = ruleSet.hasItems(sectionRule)

        for (subType in Item.forSection(section.bigType)) {
            // Items in excludedSubTypes are dropped before any rule lookup, so no template setting
            // can bring them into the total.
            if (subType in excludedSubTypes) continue
            val itemRule = ruleSet.findItem(sectionRule, subType.subType, subType.description)

            // 模板显式列了项目时，不在模板里的项不展示
            if (hasExplicitItemRules && itemRule == null) continue
            if (itemRule != null && !itemRule.isVisiable) continue

            val data = amountOf(cashierData, subType)
            // For example, with hideInUi true, an item with amount 0.00 and count 0 whose rule has
            // hideWhenZero set is skipped. The same item in the print case is judged by
            // noPrintWhenZero instead.
            val hideWhenZero = isHidden(sectionRule, itemRule, hideInUi)
            // 内容全为 0 且命中"显隐"规则 → 直接跳过；有内容则照常累加
            if (HandoverRules.isZero(data.amount, data.count) && hideWhenZero) continue

            // Amounts are added as BigDecimal, so their scale is kept; counts are plain Int
            // additions.
            totalAmount = totalAmount.add(data.amount)
            totalCount += data.count
        }

        return AmountAndCount(totalAmount, totalCount)
    }

    /** 打印场景的合计（命中规则项跳过，不计入金额）。 */
    @JvmStatic
    fun calculateForPrint(
        cashierData: CashierData,
        ruleSet: HandoverRules.RuleSet
    ): AmountAndCount = sumAmounts(cashierData, ruleSet, false)

    /** 界面展示场景的合计（命中规则项跳过，不计入金额）。 */
    @JvmStatic
    fun calculateForUi(
        cashierData: CashierData,
        ruleSet: HandoverRules.RuleSet
    ): AmountAndCount = sumAmounts(cashierData, ruleSet, true)

    /**
     * 收支项 → CashierData 字段，集中在这一处声明。
     * 某一额度项对应哪个 CashierData 字段，只看这里即可。
     */
    private fun amountOf(cashierData: CashierData, subType: Item): AmountAndCount = when (subType) {
        Item.RECHARGE_PRINCIPAL -> AmountAndCount(
            cashierData.grossChargeAmount, cashierData.grossChargeNum
        )
        Item.GIFT_AMOUNT -> AmountAndCount(
            cashierData.grossGiftAmount, cashierData.giftNum
        )
        Item.CANCELLED_RECHARGE_PRINCIPAL -> AmountAndCount(
            cashierData.invalidChargeAmount, cashierData.invalidChargeNum
        )
        Item.CANCELLED_GIFT_AMOUNT -> AmountAndCount(
            cashierData.invalidGiftAmount, cashierData.invalidGiftNum
        )
        Item.REFUND_CARD_REFUND_CHARGE -> AmountAndCount(
            cashierData.customerReturnAmount, cashierData.customerReturnNum
        )
        Item.REFUND_CARD_REFUND_GIFT -> AmountAndCount(
            cashierData.customerReturnGiftAmount ?: BigDecimal.ZERO, cashierData.customerReturnGiftNum
        )
        Item.INVALID_REFUND_CARD_REFUND_CHARGE -> AmountAndCount(
            cashierData.invalidCustomerReturnAmount, cashierData.invalidCustomerReturnNum
        )
        Item.INVALID_REFUND_CARD_REFUND_GIFT -> AmountAndCount(
            cashierData.invalidCustomerReturnGiftAmount, cashierData.invalidCustomerReturnGiftNum
        )
        Item.CREDIT_AMOUNT -> AmountAndCount(
            cashierData.creditAmount ?: BigDecimal.ZERO, cashierData.creditNum
        )
        Item.REPAYMENT_AMOUNT -> AmountAndCount(
            cashierData.chargeDebtMoney, cashierData.chargeDebtNum
        )
        Item.CASH_TRANSFER -> AmountAndCount(
            cashierData.changeSaveAmount, cashierData.changeSaveNum
        )
        Item.INVALID_CASH_TRANSFER -> AmountAndCount(
            cashierData.invalidChangeSaveAmount, cashierData.invalidChangeSaveNum
        )
        else -> AmountAndCount(BigDecimal.ZERO, 0)
    }

    /**
     * 是否界面分支 → 该用哪份显隐语义。
     * UI 用"界面隐藏"、打印用"打印时隐藏"。
     */
    private fun isHidden(
        sectionRule: HandoverData?,
        itemRule: HandoverData.SubItem?,
        hideInUi: Boolean
    ): Boolean =
        if (hideInUi) HandoverRules.isHideWhenZero(sectionRule, itemRule)
        else HandoverRules.isNoPrintWhenZero(sectionRule, itemRule)

    /** 汇总结果（金额合计 + 笔数合计） */
    data class AmountAndCount(val amount: BigDecimal, val count: Int)
}
