/*
 * Takes the amount chosen for one combo group, always returns the fragment to its main panel
 * first, and adds the group with that amount only when the amount is non-zero.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.scanningOrder

import cn.valririo.www.vo.SdkPromotionComboGroup
import java.math.BigDecimal

/**
 * 【功能说明】
 * 组合商品组(SdkPromotionComboGroup)的数量选择回调。
 * 触发后先显示主面板,若所选数量非零,则将该商品组按此数量加入。
 *
 * 【参数】
 * fragment 外层点单页;group 特定的商品组(SdkPromotionComboGroup)。
 *
 * 【返回值】
 * 返回 Unit。
 */
internal class ComboGroupAmountHandler(private val fragment: ScanningCodeTakeOrderFragment, private val group: SdkPromotionComboGroup) : Function1<BigDecimal, Unit> {
    // 处理商品组合(Combo)数量选择
    private fun handleAmount(amount: BigDecimal) {
        // 显示主面板
        fragment.showMainPanel()

        // 若数量为 0,直接返回
        if (amount.compareTo(BigDecimal.ZERO) == 0) {
            // compareTo ignores scale, so both 0 and 0.00 end here without adding anything.
            return
        }

        // 添加组合(Combo)的子商品组
        fragment.addComboGroup(group, amount)
    }

    override fun invoke(amount: BigDecimal) {
        handleAmount(amount)
    }
}
