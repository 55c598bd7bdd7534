/*
 * Extension functions on the order-detail activity that keep the pending order's service fees in
 * step with its items. refreshServiceFee does its work only on the first call, and asks
 * orderService to recompute fees when a type-4 fee exists. openServiceFeeEditor shows an editing
 * fragment whose OK result goes to saveServiceFees. saveServiceFees marks which fees changed,
 * writes their sum into the item with the fixed productUid, recomputes the order total from all
 * item subtotals and passes the order to orderService.editServiceFee.
 */
package app.evvovel.popup

import android.app.Activity
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.ServiceFeeInfo
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.EvvoVelOrderDetailActivity
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.orderDetail.PopEvvoVelServiceFeeEditFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import java.math.BigDecimal

fun EvvoVelOrderDetailActivity.refreshServiceFee() {
    // flag is set before the null and empty checks below, so only the first call does any work,
    // even when that call returns early; nothing here resets it.
    if (flag) return

    flag = true
    if (pendingOrder == null) {
        return
    }

    val serviceFeeInfos = pendingOrder!!.serviceFeeInfos
    if (serviceFeeInfos.isNullOrEmpty()) {
        return
    }

    // 服务费对应的订单明细
    val orderServiceFeeItem = pendingOrderItems!!
        .find { it.productUid == 88881238886947888L } ?: return

    // Only a fee whose serviceFeeType is 4 leads to a refresh; without one, or without an item
    // carrying the fixed productUid, orderService is never called.
    serviceFeeInfos.find { it.serviceFeeType == 4 }?.let {
        val tableStatus = table.tableStatus
        // The current order and its items are wrapped in a fresh PendingOrderExtend for the
        // refresh call.
        val extend = PendingOrderExtend().apply {
            order = pendingOrder
            orderItems = pendingOrderItems
        }
        // The toast appears only when refreshServiceFeeInfo returns true, and the batch uid passed
        // in is taken from the matched fee item.
        if (orderService.refreshServiceFeeInfo(
                tag,
                tableStatus,
                extend,
                table,
                customer,
                orderServiceFeeItem.orderBatchUid)) {
            showToast(getString(R.string.check_to_update_service_fee))
        }
    }
}

fun EvvoVelOrderDetailActivity.openServiceFeeEditor(serviceFeeInfos: ArrayList<ServiceFeeInfo>?) {
    val editFragment = PopEvvoVelServiceFeeEditFragment.newInstance(serviceFeeInfos)
    editFragment.setResultListener { resultCode, data ->
        if (resultCode == Activity.RESULT_OK) {
            // A missing extra, or one of another type, becomes null through the safe cast and is
            // then ignored just like an empty list.
            val serviceFeeData =
                data.getSerializableExtra("argu_data") as? ArrayList<ServiceFeeInfo>
            if (serviceFeeData.isNullOrEmpty()) {
                return@setResultListener
            }

            showLoadingDefault()
            saveServiceFees(serviceFeeData)
        }
    }
    addFragment(editFragment)
}

fun EvvoVelOrderDetailActivity.saveServiceFees(serviceFeeInfos: ArrayList<ServiceFeeInfo>) {
    var total = BigDecimal.ZERO
    var tmpServiceFee = total

    serviceFeeInfos.forEach { info ->
        val changed = info.oriServiceFee.compareTo(info.serviceFee) != 0
        // serviceFeeState is 1 only when the edited fee differs numerically from oriServiceFee;
        // compareTo ignores scale, so 5.0 against 5.00 counts as unchanged.
        info.serviceFeeState = if (changed) 1 else 0
        // tmpServiceFee sums every fee in the list, so fees of 3.00 and 2.50 give 5.50.
        tmpServiceFee = tmpServiceFee.add(info.serviceFee)
    }

    pendingOrder!!.serviceFeeInfos = serviceFeeInfos

    // Every item carrying the fixed productUid receives that sum as its subtotal and all three
    // prices, so the total below uses the new fee amount.
    pendingOrderItems!!.forEach { item ->
        if (item.productUid == 88881238886947888L) {
            item.subTotal = tmpServiceFee
            item.sellPrice = tmpServiceFee
            item.promotionalPrice = tmpServiceFee
            item.systemPrice = tmpServiceFee
        }
        // Each item's subTotal is added after any update, so a 20.00 item plus a fee item now at
        // 5.50 gives a total of 25.50.
        total = total.add(item.subTotal)
    }

    pendingOrder!!.totalAmount = total

    showToast("\u7f16\u8f91\u670d\u52a1\u8d39\u4fe1\u606f")
    orderService.editServiceFee(
        tag,
        table.tableStatus,
        pendingOrder!!,
        pendingOrderItems!!
    )
}
