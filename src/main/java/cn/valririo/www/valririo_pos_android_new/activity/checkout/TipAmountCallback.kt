/*
 * Receives a tip entered for one bill during a bill split. It sets that bill item's split
 * subtotal, either from a percentage or as a fixed amount. It then writes the fragment's tip total
 * into every TIP item and refreshes the view.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import cn.valririo.www.mo.billSplit.Bill
import cn.valririo.www.mo.billSplit.BillItem
import cn.valririo.www.mo.billSplit.BillMethod
import cn.valririo.www.util.AmountUtils as DecimalFormatUtil
import java.math.BigDecimal
import java.math.RoundingMode

class TipAmountCallback(
    private val subtotalBase: BigDecimal,
    private val item: BillItem,
    private val fragment: BillSplitFragment,
    private val position: Int,
    private val bill: Bill
) : (Int, BigDecimal) -> Unit {
    override fun invoke(type: Int, tip: BigDecimal) {
        // type 1: tip is a percentage of subtotalBase
        if (type == 1) {
            // Example: with HUNDRED as 100, a base of 80.00 and a tip of 15 give 1200 / 100 =
            // 12.00, rounded half-up to two decimals.
            item.setSplitSubtotal(
                subtotalBase.multiply(tip).divide(DecimalFormatUtil.HUNDRED, 2, RoundingMode.HALF_UP)
            )
        } else {
            // Any type other than 1 takes tip as a fixed amount.
            item.setSplitSubtotal(tip)
        }
        // The total is read after this item's split subtotal is set. Every TIP item in every bill,
        // paid ones included, then gets that same total as its subtotal.
        val tipTotal = fragment.tipTotal
        for (b in fragment.billList) {
            for (i in b.billItems) {
                if (i.splitMethod == BillMethod.TIP) i.setSubtotal(tipTotal)
            }
        }
        fragment.callRefreshBillItem(position, bill)
    }
}
