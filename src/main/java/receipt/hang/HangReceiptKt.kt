/*
 * Merges the tickets read from a cursor into one combined bill and sends it to the printer, and
 * builds HangReceipt objects from a restaurant table. loadTicketsFromCursor only hands a non-empty
 * cursor to doWithCursor, which walks the rows in cursor order. Sale rows add to the running
 * totals and refund rows subtract. Refunded item quantities are recorded per key and deducted from
 * sale items read later, so a refund only cancels items that come after it in the cursor. Payments
 * are netted per pay-method code. The first sale ticket found carries the merged totals and
 * payments to the printer.
 */
package receipt.hang

import android.database.Cursor
import android.util.LongSparseArray
import config.AppSettings
import app.selling.SellingData
import app.selling.SellingManager
import settings.AppSettings as SettingPreferences
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.util.toDecimal
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.SdkTicketPayment
import app.order2.printTicketBill
import app.db.PaymentTable
import dao.TicketDao
import app.db.TicketItemDao
import java.math.BigDecimal

/**
 * Needs a cursor with at least one row. It also changes the quantities and amounts of the loaded
 * item and payment objects in place.
 */
private fun doWithCursor(c: Cursor) {
    var ticketItem: SdkTicketItem
    var result = ArrayList<SdkTicketItem>()
    // Maps a key to the refunded quantity not yet deducted. The key is the refund item's
    // originalTicketItemUid, or its product uid when that is 0.
    var packagesItemRefund = LongSparseArray<BigDecimal>()
    var resultPlusTotalAmount = BigDecimal.ZERO
    var resultPlusTakeMoney = BigDecimal.ZERO
    // When this setting is on, identical non-package items are merged into one line.
    val postPlusDif = SettingPreferences.isAppendProductMergePrint()
    c.moveToFirst()

    val tempResultPlusPayments = ArrayList<SdkTicketPayment>()
    var resultPlusService: SdkTicketItem? = null
    var resultPlusTicket: Ticket? = null
    while (!c.isAfterLast) {
        val ticketUid = c.getLong(c.getColumnIndex("_id"))
        val sn = c.getString(c.getColumnIndex("sn"))
        val refund = c.getInt(c.getColumnIndex("refund"))
        val totalAmount = c.getString(c.getColumnIndex("totalAmount")).toDecimal()
        val takeMoney = c.getString(c.getColumnIndex("takeMoney")).toDecimal()

        // A refund value of 0 means a sale; any other value subtracts from the totals, while the
        // item and payment branches below test for exactly 1.
        if (refund == 0) {
            // add ticket
            resultPlusTotalAmount = resultPlusTotalAmount.add(totalAmount)
            resultPlusTakeMoney = resultPlusTakeMoney.add(takeMoney)
            // The first sale ticket is loaded from TicketDao and reused as the merged bill; after
            // the loop its total is replaced by the net sum.
            if (resultPlusTicket == null) {
                val tickets = TicketDao.getInstance().queryTickets("uid=?", arrayOf(ticketUid.toString()))
                resultPlusTicket = tickets[0]
            } else {
                resultPlusTicket.sdkTicket.totalAmount = resultPlusTicket.sdkTicket.totalAmount.add(totalAmount)
            }
        } else {
            // refund ticket
            resultPlusTotalAmount = resultPlusTotalAmount.subtract(totalAmount)
            resultPlusTakeMoney = resultPlusTakeMoney.subtract(takeMoney)
        }

        val sdkTicketItems = TicketItemDao.getInstance().searchItems("ticketUid=?", arrayOf(ticketUid.toString()))
        if (refund == 1) {
            for (i in sdkTicketItems.indices) {
                val sdkTicketItem = sdkTicketItems[i]
                val key = if (sdkTicketItem.originalTicketItemUid == 0L) sdkTicketItem.sdkProduct.uid else sdkTicketItem.originalTicketItemUid
                if (packagesItemRefund.get(key) == null) {
                    packagesItemRefund.put(key, sdkTicketItem.quantity)
                } else {
                    packagesItemRefund.put(key, packagesItemRefund.get(key)!!.add(sdkTicketItem.quantity))
                }
            }
        } else {
            for (i in sdkTicketItems.indices) {
                ticketItem = sdkTicketItems[i]
                // A sale item matches pending refunds by its own uid first, then by its product
                // uid.
                if (packagesItemRefund.get(ticketItem.uid) != null || packagesItemRefund.get(ticketItem.sdkProduct.uid) != null) {
                    // 有退货
                    val refundKey = if (packagesItemRefund.get(ticketItem.uid) != null) ticketItem.uid else ticketItem.sdkProduct.uid
                    val refundQty = packagesItemRefund.get(refundKey)!!
                    val leftRefund = refundQty.subtract(ticketItem.quantity)
                    // Example: a pending refund of 3 against an item of 2 leaves 1 pending, and
                    // the item becomes -1 and is dropped. A refund of 2 against an item of 5
                    // clears the key and keeps the item at 3.
                    if (leftRefund.signum() > 0) packagesItemRefund.put(refundKey, leftRefund) else packagesItemRefund.remove(refundKey)
                    ticketItem.quantity = ticketItem.quantity.subtract(refundQty)
                    if (ticketItem.quantity.compareTo(BigDecimal.ZERO) > 0) {
                        result.add(ticketItem)
                    }
                } else {
                    when (ticketItem.sdkProduct.uid) {
                        // All items with this product uid collapse into one line whose price
                        // fields all equal the summed amount; that line is appended after the
                        // loop.
                        88881238886947888L -> {
                            // 该特殊商品合并为一条明细，金额累加
                            if (resultPlusService == null) {
                                resultPlusService = ticketItem
                            } else {
                                val serviceAmount = resultPlusService.totalAmount.add(ticketItem.totalAmount)
                                resultPlusService.totalAmount = serviceAmount
                                resultPlusService.buyPrice = serviceAmount
                                resultPlusService.sellPrice = serviceAmount
                                resultPlusService.discountedSellPrice = serviceAmount
                            }
                        }

                        else -> {
                            if (postPlusDif) {
                                // Package items are always kept as separate lines.
                                if (ticketItem.ticketItemPackage != null) {
                                    result.add(ticketItem)
                                } else {
                                    // isHangMergeEquals picks the first matching line, which then
                                    // receives the summed quantity and amount.
                                    val matchTicketItem = result.firstOrNull { it.isHangMergeEquals(ticketItem) }
                                    if (matchTicketItem == null) {
                                        result.add(ticketItem)
                                    } else {
                                        matchTicketItem.quantity = matchTicketItem.quantity.add(ticketItem.quantity)
                                        matchTicketItem.totalAmount = matchTicketItem.totalAmount.add(ticketItem.totalAmount)
                                    }
                                }
                            } else {
                                result.add(ticketItem)
                            }
                        }
                    }
                }
            }
        }


        // Payments are fetched by the ticket's sn and netted per payMethodCode across all rows.
        val newSdkTicketPayments = PaymentTable.getInstance().queryPayments("sn=?", arrayOf(sn))
        for (i in newSdkTicketPayments.indices) {
            val sdkTicketPayment = newSdkTicketPayments[i]
            val matchPayTicketPayment = tempResultPlusPayments.firstOrNull { it.payMethodCode == sdkTicketPayment.payMethodCode }
            // A refund with no earlier payment of the same code is added as a negative amount;
            // otherwise it is subtracted. Example: a cash sale of 100 and a cash refund of 30 give
            // 70.
            if (refund == 1) {
                // refund
                if (matchPayTicketPayment == null) {
                    // 没有原型
                    sdkTicketPayment.amount = sdkTicketPayment.amount.negate()
                    tempResultPlusPayments.add(sdkTicketPayment)
                } else {
                    // 有原型
                    matchPayTicketPayment.amount = matchPayTicketPayment.amount.subtract(sdkTicketPayment.amount)
                }
            } else {
                // add
                if (matchPayTicketPayment == null) {
                    // 没有原型
                    tempResultPlusPayments.add(sdkTicketPayment)
                } else {
                    // 有原型
                    matchPayTicketPayment.amount = matchPayTicketPayment.amount.add(sdkTicketPayment.amount)
                }
            }
        }


        c.moveToNext()
    }

    if (resultPlusService != null) {
        result.add(resultPlusService)
    }

    // Nothing is printed unless a sale ticket was found and at least one item line remains, so
    // fully refunded sets produce no bill.
    if (resultPlusTicket != null && result.size > 0) {
        resultPlusTicket.sdkTicket.totalAmount = resultPlusTotalAmount
        resultPlusTicket.takeMoney = resultPlusTakeMoney
        resultPlusTicket.setSdkTicketpayments(tempResultPlusPayments)
        // Printer type 2 prints through printTicketBill; any other type goes through
        // SellingManager. Both calls pass 3.
        if (AppSettings.printerType == 2) {
            printTicketBill(resultPlusTicket, result, 3)
        } else {
            SellingManager.addTicketItemsToPrinter(resultPlusTicket, result, 3, false)
        }
    }
}


fun loadTicketsFromCursor(resultCursor: Cursor?) {
    // A null cursor counts as zero rows, so the non-null assertion on the next line only runs on a
    // cursor that is present.
    if (resultCursor?.count ?: 0 > 0) {
        doWithCursor(resultCursor!!)
    }
}

/**
 * 创建挂单凭据
 *
 * @return HangReceipt
 */
fun buildHangReceipt(mTable: SdkRestaurantTable, hangProducts: List<Product>): HangReceipt {
    // The pending order uid of the table becomes the receipt uid, and each product passed in is
    // stamped with it in place.
    val hangReceiptUid = mTable.tableStatus.pendingOrderUid

    for (hangProduct in hangProducts) {
        hangProduct.hangReceiptUid = hangReceiptUid
    }

    val hangReceipt = HangReceipt()
    hangReceipt.uid = hangReceiptUid
    hangReceipt.products = hangProducts
    hangReceipt.cashierUid = mTable.tableStatus.cashierUid
    hangReceipt.datetime = mTable.tableStatus.createdDateTime
    hangReceipt.cnt = mTable.tableStatus.peopleCount

    // The receipt is always tied to exactly this one table, and tableUids holds that table's uid
    // as text.
    hangReceipt.sdkRestaurantTables = arrayListOf(mTable)
    hangReceipt.tableUids = mTable.uid.toString()

    return hangReceipt
}

fun buildHangReceiptBySellingData(sellingData: SellingData): HangReceipt {
    // Only the first restaurant table of the selling data is used.
    val sdkRestaurantTable = sellingData.sdkRestaurantTables[0]
    val products = sellingData.products
    return buildHangReceipt(sdkRestaurantTable, products)
}
