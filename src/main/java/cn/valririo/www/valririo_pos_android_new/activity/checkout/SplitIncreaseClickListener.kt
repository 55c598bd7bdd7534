/*
 * Handles a tap that raises one bill's share of a single line item during a bill split. Like the
 * decrease listener, it sums the split quantity and subtotal of that item position across all
 * unpaid bills, adds one unit to this bill, and gives the remainder to the first other unpaid
 * bill, clearing the rest. It refreshes the item only when something changed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.view.View
import cn.valririo.www.mo.billSplit.Bill
import cn.valririo.www.mo.billSplit.BillItem
import java.math.BigDecimal

class SplitIncreaseClickListener(
    private val fragment: BillSplitFragment,
    private val item: BillItem,
    private val position: Int,
    private val bill: Bill
) : View.OnClickListener {
    override fun onClick(v: View) {
        val items = fragment.billList.filter { !it.isPaid }.map { it.billItems[position] }
        // Needs at least two unpaid bills, since a share can only grow by taking from another
        // bill.
        if (items.size <= 1) return
        var sumQty = BigDecimal.valueOf(0)
        for (i in items) sumQty = sumQty.add(i.splitQty)
        var sumSubtotal = BigDecimal.valueOf(0)
        for (j in items) sumSubtotal = sumSubtotal.add(j.splitSubtotal)

        // If this bill already holds the whole quantity, nothing else holds any, so the tap does
        // nothing and no refresh happens.
        if (sumQty > item.splitQty) {
            val remainder = sumQty.subtract(item.splitQty)
            // Example: the total is 3 and this bill holds 2.5. The remainder of 0.5 is less than
            // one unit, so this bill takes all 3 and the full summed subtotal.
            if (remainder.compareTo(BigDecimal.ONE) < 0) {
                // Less than one left elsewhere: this bill takes everything
                item.setSplitQty(sumQty)
                item.setSplitSubtotal(sumSubtotal)
                for (it in items.filter { it != item }) {
                    it.setSplitQty(BigDecimal.ZERO)
                    it.setSplitSubtotal(BigDecimal.ZERO)
                }
            } else {
                // Example: the total is 3 and this bill holds 1. It rises to 2, and its subtotal
                // is the item subtotal times safeDivide(2, qty).
                item.setSplitQty(item.splitQty.add(BigDecimal.ONE))
                item.setSplitSubtotal(
                    item.subtotal.multiply(fragment.safeDivide(item.splitQty, item.qty))
                )
                for ((index, it) in items.filter { it != item }.withIndex()) {
                    if (index == 0) {
                        // Taking the remainder from the sums keeps the totals unchanged. In the
                        // example above, this other bill gets 3 - 2 = 1.
                        it.setSplitQty(sumQty.subtract(item.splitQty))
                        it.setSplitSubtotal(sumSubtotal.subtract(item.splitSubtotal))
                    } else {
                        it.setSplitQty(BigDecimal.ZERO)
                        it.setSplitSubtotal(BigDecimal.ZERO)
                    }
                }
            }
            fragment.callRefreshBillItem(position, bill)
        }
    }
}
