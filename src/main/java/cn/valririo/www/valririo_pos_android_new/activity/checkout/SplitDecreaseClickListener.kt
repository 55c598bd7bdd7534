/*
 * Handles a tap that lowers one bill's share of a single line item during a bill split. The click
 * works on the same item position across every unpaid bill: it lowers this bill's quantity and
 * pushes the freed amount to one other unpaid bill. The fragment then redraws that item.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.view.View
import cn.valririo.www.mo.billSplit.Bill
import cn.valririo.www.mo.billSplit.BillItem
import java.math.BigDecimal

class SplitDecreaseClickListener(
    private val fragment: BillSplitFragment,
    private val item: BillItem,
    private val position: Int,
    private val bill: Bill
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Takes the line item at the same position from each unpaid bill, in billList order; paid
        // bills keep their shares.
        val items = fragment.billList.filter { !it.isPaid }.map { it.billItems[position] }
        // With fewer than two unpaid bills there is nothing to move, so the tap is ignored and
        // nothing is refreshed.
        if (items.size <= 1) return
        // Totals are summed before any change, so shifting shares between bills keeps them the
        // same.
        var sumQty = BigDecimal.valueOf(0)
        for (i in items) sumQty = sumQty.add(i.splitQty)
        var sumSubtotal = BigDecimal.valueOf(0)
        for (j in items) sumSubtotal = sumSubtotal.add(j.splitSubtotal)

        // Any share of one or less, fractions included, drops to zero rather than going negative.
        if (item.splitQty > BigDecimal.ONE) {
            item.setSplitQty(item.splitQty.subtract(BigDecimal.ONE))
            item.setSplitSubtotal(
                item.subtotal.multiply(fragment.safeDivide(item.splitQty, item.qty))
            )
        } else {
            item.setSplitQty(BigDecimal.ZERO)
            item.setSplitSubtotal(BigDecimal.ZERO)
        }

        // The first other unpaid bill takes the remainder, the rest are cleared
        for ((index, it) in items.filter { it != item }.withIndex()) {
            if (index == 0) {
                // Example: shares 2, 1 and 0 of 3, with this bill at 2. It falls to 1, this bill
                // takes 3 - 1 = 2, and the third bill is set to 0.
                it.setSplitQty(sumQty.subtract(item.splitQty))
                it.setSplitSubtotal(sumSubtotal.subtract(item.splitSubtotal))
            } else {
                it.setSplitQty(BigDecimal.ZERO)
                it.setSplitSubtotal(BigDecimal.ZERO)
            }
        }
        fragment.callRefreshBillItem(position, bill)
    }
}
