/*
 * Binds one row per BillItem on a bill-splitting screen. Each row shows the item's name, quantity
 * and subtotal, and lets the user set this bill's share by units, by amount, or as a tip. Each row
 * also reads the same position in every bill of fragment.billList, so every bill's billItems must
 * line up by index with this adapter's data. Edits write new split values into those BillItem
 * objects and then call fragment.callRefreshBillItem(position, bill) to redraw. In readOnly mode
 * the row shows only this bill's split figures and attaches no listeners.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.mo.billSplit.Bill
import cn.valririo.www.mo.billSplit.BillItem
import cn.valririo.www.mo.billSplit.BillMethod
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.SdkProduct
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * readOnly picks the summary layout; bill owns the items in datas; fragment supplies billList,
 * splitCount and the splitting and division helpers.
 */
class BillSplitItemAdapter(
    private val readOnly: Boolean,
    private val fragment: BillSplitFragment,
    private val bill: Bill,
    context: Context,
    datas: MutableList<BillItem>
) : CommonRecyclerViewAdapter<BillItem>(context, datas, R.layout.adapter_bill_split_item) {

    override fun convert(holder: ViewHolder, item: BillItem, position: Int) {
        val splitSubtotalTv = holder.getView<TextView>(R.id.split_subtotal_tv)
        val splitMethodTv = holder.getView<TextView>(R.id.split_method_tv)
        val subtotalTv = holder.getView<TextView>(R.id.subtotal_tv)
        val qtyTv = holder.getView<TextView>(R.id.qty_tv)
        val splitQtyTv = holder.getView<TextView>(R.id.split_qty_tv)
        val splitQtyTv2 = holder.getView<TextView>(R.id.split_qty_tv2)
        val subIv = holder.getView<ImageView>(R.id.sub_iv)
        val addIv = holder.getView<ImageView>(R.id.add_iv)
        val orderItemTv = holder.getView<TextView>(R.id.order_item_tv)
        val splitQtyLl = holder.getView<LinearLayout>(R.id.split_qty_ll)
        val splitMethodLl = holder.getView<LinearLayout>(R.id.split_method_ll)

        // Uses the main product's name, with "-attribute6" appended when that value is non-empty.
        // For example, "Latte" with "Large" gives "Latte-Large". When the group has no main
        // product, the group name is used.
        orderItemTv.text = if (item.groupProduct.mainProduct != null) {
            val sdkProduct: SdkProduct? = item.groupProduct.mainProduct?.sdkProduct
            val attribute6 = sdkProduct?.attribute6
            if (!attribute6.isNullOrEmpty()) {
                "${sdkProduct.name}-$attribute6"
            } else {
                sdkProduct?.name
            }
        } else {
            item.groupProduct.groupName
        }

        // The summary view hides every editing control and shows the split quantity and the split
        // subtotal rounded HALF_UP to two places; the early return skips all listener wiring.
        if (readOnly) {
            splitMethodLl.visibility = View.GONE
            splitQtyLl.visibility = View.GONE
            splitSubtotalTv.visibility = View.GONE
            splitQtyTv2.visibility = View.GONE
            qtyTv.text = AmountUtils.formatDefault(item.splitQty)
            subtotalTv.text = item.splitSubtotal?.setScale(2, RoundingMode.HALF_UP)?.toPlainString()
            if (item.splitMethod == BillMethod.TIP) {
                orderItemTv.text = fragment.getString(R.string.tip)
            }
            return
        }

        // --- 已付且按份数的账单 ---
        val paidUnitBills = fragment.billList.filter { it.isPaid && it.billItems[position].splitMethod == BillMethod.SPIT_UNITS }
        val hasPaid = paidUnitBills.isNotEmpty()

        // --- 未付且按份数的账单 ---
        val unpaidUnitBills = fragment.billList.filter { !it.isPaid && it.billItems[position].splitMethod == BillMethod.SPIT_UNITS }
        // Adds up the units still sitting in unpaid bills that split this item by units.
        var unpaidUnitNum = BigDecimal.valueOf(0)
        unpaidUnitBills.forEach { unpaidUnitNum = unpaidUnitNum.add(it.billItems[position].splitQty) }

        var qtyFormat = AmountUtils.formatDefault(item.qty)
        // For an unpaid bill when some bill has already paid by units, the quantity reads
        // remaining/total. For example, 2 units left of an item with qty 5 shows "2/5".
        if (!bill.isPaid && hasPaid) {
            qtyFormat = "${AmountUtils.formatDefault(unpaidUnitNum)}/${AmountUtils.formatDefault(item.qty)}"
        }

        // --- 已付且按金额的账单 ---
        val paidSubTotalBills = fragment.billList.filter { it.isPaid && it.billItems[position].splitMethod == BillMethod.SPIT_SUBTOTAL }
        // Adds up the amount already paid for this item by bills that split it by amount.
        var paidSubTotalAmount = BigDecimal.valueOf(0)
        paidSubTotalBills.forEach { paidSubTotalAmount = paidSubTotalAmount.add(it.billItems[position].splitSubtotal) }

        val subtotal = item.subtotal.setScale(2, RoundingMode.HALF_UP).toPlainString()
        // Example: subtotal 30 with 10 paid gives "20.00\n/30.00". The span starts at the length
        // of "20.00", so the "\n/30.00" part is drawn in gray03.
        if (!bill.isPaid && paidSubTotalAmount > BigDecimal.ZERO) {
            val str = "${item.subtotal.subtract(paidSubTotalAmount).setScale(2, RoundingMode.HALF_UP)?.toPlainString()}\n/$subtotal"
            val spannableStr = SpannableString(str)
            spannableStr.setSpan(ForegroundColorSpan(fragment.resources.getColor(R.color.gray03)), item.subtotal.subtract(paidSubTotalAmount).setScale(2, RoundingMode.HALF_UP)?.toPlainString()?.length!!, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            subtotalTv.text = spannableStr
        } else {
            subtotalTv.text = subtotal
        }

        // 数量 金额赋值
        qtyTv.text = qtyFormat
        // The same split quantity goes into both the stepper text and the plain text; the branch
        // below decides which one is visible.
        splitQtyTv.text = AmountUtils.formatDefault(item.splitQty)
        splitQtyTv2.text = AmountUtils.formatDefault(item.splitQty)
        splitSubtotalTv.text = item.splitSubtotal.setScale(2, RoundingMode.HALF_UP)?.toPlainString()
        // 更新菜品条目的背景等
        splitMethodLl.visibility = View.VISIBLE
        qtyTv.visibility = View.VISIBLE
        // By amount: the stepper is hidden and "--" stands in for quantity. The split subtotal can
        // be tapped for the keypad only while this bill is unpaid.
        if (item.splitMethod == BillMethod.SPIT_SUBTOTAL) {
            splitQtyLl.visibility = View.GONE
            splitQtyTv2.visibility = View.VISIBLE
            splitQtyTv2.text = "--"

            splitMethodTv.text = fragment.getString(R.string.split_method_subtotal)
            splitSubtotalTv.setBackgroundResource(if (bill.isPaid) R.drawable.transparent_bg else R.drawable.bill_qty_shap)
            splitSubtotalTv.setOnClickListener { onSplitSubtotalClick(fragment, splitSubtotalTv, position, item, bill, it) }
            splitSubtotalTv.isClickable = !bill.isPaid
        } else if (item.splitMethod == BillMethod.SPIT_UNITS) {
            // By units: the stepper shows only while unpaid, and the amount cannot be tapped.
            splitQtyLl.visibility = if (bill.isPaid) View.GONE else View.VISIBLE
            splitQtyTv2.visibility = if (bill.isPaid) View.VISIBLE else View.GONE

            splitMethodTv.text = fragment.getString(R.string.split_method_units)
            splitSubtotalTv.setBackgroundResource(R.drawable.transparent_bg)
            splitSubtotalTv.isClickable = false

            subIv.setOnClickListener(SplitDecreaseClickListener(fragment, item, position, bill))
            addIv.setOnClickListener(SplitIncreaseClickListener(fragment, item, position, bill))
        } else if (item.splitMethod == BillMethod.TIP) {
            //如果是小费状态
            splitMethodLl.visibility = View.INVISIBLE
            // Tip rows keep the method and quantity space with INVISIBLE, show "tip" as the name,
            // and format both amounts with AmountUtils.formatDefault instead of two-place
            // rounding.
            qtyTv.visibility = View.INVISIBLE
            splitQtyLl.visibility = View.INVISIBLE
            splitQtyTv2.visibility = View.GONE
            subtotalTv.visibility = View.VISIBLE
            splitSubtotalTv.visibility = View.VISIBLE
            orderItemTv.text = fragment.getString(R.string.tip)
            subtotalTv.text = AmountUtils.formatDefault(item.subtotal)
            splitSubtotalTv.text = AmountUtils.formatDefault(item.splitSubtotal)
            splitSubtotalTv.setBackgroundResource(if (bill.isPaid) R.drawable.transparent_bg else R.drawable.bill_qty_shap)
            splitSubtotalTv.setOnClickListener { onTipClick(item, bill, fragment, position, it) }
            splitSubtotalTv.isClickable = !bill.isPaid
        }

        // Once any bill is paid, the split method can no longer be switched and its drawable is
        // removed.
        val hasSplitPaid = fragment.billList.any { it.isPaid }
        if (hasSplitPaid) {
            splitMethodTv.isEnabled = false
            splitMethodTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            splitMethodTv.isEnabled = true
            splitMethodTv.setOnClickListener { toggleSplitMethod(item, fragment, position, bill, it) }
        }
    }

    /**
     * Lets the user type this bill's amount for one item, then spreads the rest over the other
     * unpaid bills.
     */
    private fun onSplitSubtotalClick(fragment: BillSplitFragment, splitSubtotalTv: TextView, position: Int, item: BillItem, bill: Bill, view: View?) {
        if (ClickGuard.isFastClick()) {
            return
        }
        // Collects the item at this position from every unpaid bill, this one included. With one
        // or no unpaid bill there is nothing to redistribute, so the method returns.
        var unPaidList = fragment.billList.filter { !it.isPaid }.map { it.billItems[position] }.toMutableList()
        if (unPaidList.size <= 1) {
            return
        }
        // The keypad writes straight into splitSubtotalTv. The result is read when the keypad is
        // dismissed, and an empty entry leaves everything unchanged.
        PopupNumberKeyboard(splitSubtotalTv).apply {
            setAllowNegative(true)
            setInputType(0)
            setDismissListener {
                if (TextUtils.isEmpty(splitSubtotalTv.text.toString())) {
                    return@setDismissListener
                }
                var money = BigDecimal(splitSubtotalTv.text.toString())
                var remainMoney = BigDecimal.valueOf(0)
                unPaidList.forEach { remainMoney = remainMoney.add(it.splitSubtotal) }
                var remainNum = BigDecimal.valueOf(0)
                unPaidList.forEach { remainNum = remainNum.add(it.splitQty) }
                // Clamps the entry to between zero and the unpaid total. For example, with unpaid
                // shares 10+10+10, an entry of 40 becomes 30 and an entry of -5 becomes 0.
                if (money > remainMoney) {
                    money = remainMoney
                } else if (money <= BigDecimal.ZERO) {
                    money = BigDecimal.ZERO
                }
                item.splitSubtotal = money
                // The quantity follows the amount in proportion: money × qty ÷ subtotal. For
                // example, 15 × 3 ÷ 30 = 1.5.
                item.splitQty = fragment.safeDivide(money.multiply(item.qty), item.subtotal)

                remainMoney = remainMoney.subtract(money)
                remainNum = remainNum.subtract(item.splitQty)

                // The remaining money and units are divided among the other unpaid bills by index,
                // with scale 2 for money and scale 3 for quantity. For example, 30 unpaid with 15
                // entered leaves 15 for the two other bills.
                unPaidList = unPaidList.filter { it != item }.toMutableList()
                val splitCount = BigDecimal(unPaidList.size)
                unPaidList.forEachIndexed { index, billItem ->
                    billItem.splitSubtotal = fragment.splitAmount(index, remainMoney, 2, splitCount)
                    billItem.splitQty = fragment.splitAmount(index, remainNum, 3, splitCount)
                }
                fragment.callRefreshBillItem(position, bill)
            }
        }.show()
    }

    /**
     * Opens the gratuity input for this bill's tip row.
     */
    private fun onTipClick(item: BillItem, bill: Bill, fragment: BillSplitFragment, position: Int, view: View?) {
        if (ClickGuard.isFastClick()) {
            return
        }
        val splitSubtotal = item.splitSubtotal
        // The remaining amount is the bill total from getAmount(billList) minus the current tip;
        // it is passed twice, along with the current tip.
        val subtotal = bill.getAmount(fragment.billList)
        val remainMoney = subtotal.subtract(splitSubtotal)
        val tipFragment = PopCheckoutGratuityInput(remainMoney, remainMoney, splitSubtotal, 1)
        // TipAmountCallback gets the same remaining amount, item, position and bill so it can
        // store the chosen tip.
        tipFragment.callBack = TipAmountCallback(remainMoney, item, fragment, position, bill)
        (fragment.activity as BaseActivity).addFragment(tipFragment)
    }

    /**
     * Switches this item between amount and units splitting in every bill at once. convert only
     * wires this up while no bill is paid.
     */
    private fun toggleSplitMethod(item: BillItem, fragment: BillSplitFragment, position: Int, bill: Bill, view: View?) {
        val changeToMethod = if (item.splitMethod == BillMethod.SPIT_SUBTOTAL) BillMethod.SPIT_UNITS else BillMethod.SPIT_SUBTOTAL
        // Switching to amount: each bill gets its indexed share of the subtotal (scale 2) and of
        // the quantity (scale 3) over splitCount.
        if (changeToMethod == BillMethod.SPIT_SUBTOTAL) {
            fragment.billList.forEachIndexed { index, bk ->
                bk.getBillItems()[position].splitMethod = changeToMethod
                bk.getBillItems()[position].splitSubtotal = fragment.splitAmount(index, bk.getBillItems()[position].subtotal, 2, fragment.splitCount)
                bk.getBillItems()[position].splitQty = fragment.splitAmount(index, bk.getBillItems()[position].qty, 3, fragment.splitCount)
            }
        } else {
            // Switching to units: when qty ÷ splitCount is a whole number, shares are spread
            // evenly. For example, qty 4 over 2 bills gives each bill 2.
            if (AmountUtils.isIntegerValue(fragment.safeDivide(item.qty, fragment.splitCount))) {
                fragment.billList.forEachIndexed { index, bk ->
                    bk.getBillItems()[position].splitMethod = changeToMethod
                    bk.getBillItems()[position].splitSubtotal = fragment.splitAmount(index, bk.getBillItems()[position].subtotal, 2, fragment.splitCount)
                    bk.getBillItems()[position].splitQty = fragment.splitAmount(index, bk.getBillItems()[position].qty, 3, fragment.splitCount)
                }
            } else {
                // Otherwise the units cannot be spread evenly, so the first bill takes the whole
                // quantity and subtotal and every other bill gets zero. For example, qty 3 over 2
                // bills gives bill 0 all 3.
                fragment.billList.forEachIndexed { index, bk ->
                    bk.getBillItems()[position].splitMethod = changeToMethod
                    if (index == 0) {
                        bk.getBillItems()[position].splitSubtotal = bk.getBillItems()[position].subtotal.add(BigDecimal.ZERO)
                        bk.getBillItems()[position].splitQty = item.qty.add(BigDecimal.ZERO)
                    } else {
                        bk.getBillItems()[position].splitSubtotal = BigDecimal.ZERO
                        bk.getBillItems()[position].splitQty = BigDecimal.ZERO
                    }
                }
            }
        }
        // Redraws the rows after every bill's item at this position has been rewritten.
        fragment.callRefreshBillItem(position, bill)
    }
}
