/*
 * Turns pending orders, tickets, table moves and invoices into PrintReceiptRequest objects and
 * hands each one to HostClient2 with action code 3501. Each print function starts from
 * newPrintRequest and fills one section of clientPrintData: bill, pre-order, kitchen, cashier
 * label, ticket or invoice. It then attaches the table-status uids, pending-order uids and order
 * extends the request refers to. Many of them first round item promotion prices and discounts to
 * four places and copy a hotpot type onto the order, changing the caller's objects in place.
 * Private mappers convert SDK ticket, item, payment and customer objects into their client-print
 * forms, and helpers build table names, operator names and filtered kitchen item lists, reading
 * the local database through DAO singletons.
 */
package app.order2

import config.AppSettings
import app.config.RamStatic
import app.dao.TableStatusDao
import app.hostclient.HostClient2
import app.resources.StringIds
import app.selling.SellingData
import app.selling.SellingManager
import app.config.PrintConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.objects.ClientPrintData
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.LianTaiConfig
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderItemAdditionalInfo
import cn.valririo.www.hostclient.objects.PendingOrderSourceType
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.hostclient.objects.clientPrint.ClientPrintTicket
import cn.valririo.www.hostclient.objects.clientPrint.ClientPrintTicketItem
import cn.valririo.www.hostclient.objects.clientPrint.ClientPrintTicketPayment
import cn.valririo.www.hostclient.objects.request.PrintReceiptRequest
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum
import cn.valririo.www.mo.Ticket
import cn.valririo.www.mo.TicketDiscountDetailDto
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.ClickGuard as AppUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil2
import app.ui.ResourceUtil.getStringRes
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.SelfserviceExtData
import com.google.gson.reflect.TypeToken
import app.net.ExecutorPools
import java.math.BigDecimal
import java.math.RoundingMode
import app.db.CashierDao
import app.db.RestaurantAreaDao
import app.db.RestaurantTableDao
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/*
 * Builds print receipt requests for pending orders and tickets and sends them
 * through the host client.
 */

/**
 * Prints a refund bill for the pending order. The refund time is taken from the
 * latest refund item matching the last order item.
 */
fun printRefundBill(pendingOrderExtend: PendingOrderExtend, table: SdkRestaurantTable? = null) {
    // Refund bills go out as new, non-reprint requests; newPrintRequest also stamps the account
    // user id and this device's id on the request.
    val printData = newPrintRequest(false)
    var refundTime = ""
    val refundItems = pendingOrderExtend.refundItems
    // Without refund items refundTime stays an empty string, and the item prices are not rounded
    // either, because the rounding sits inside this branch.
    if (refundItems != null) {
        // Each pass overwrites refundTime, so the printed time comes from the last order item
        // only: the newest refund of that product, or an empty string when that product has no
        // refund even if earlier items had one.
        for (item in pendingOrderExtend.orderItems) {
            if (item.promotionalPrice != null) {
                // Rounds in place on the order item that is also sent with the request; for
                // example 2.34565 becomes 2.3457 under HALF_UP.
                item.promotionalPrice = item.promotionalPrice?.setScale(4, RoundingMode.HALF_UP)
            }
            if (item.promotionDiscount != null) {
                item.promotionDiscount = item.promotionDiscount?.setScale(4, RoundingMode.HALF_UP)
            }
            // Picks the refund entry for the same product with the greatest createdDateTime; null
            // when no refund item has this productUid.
            val refundItem = refundItems
                .filter { it.productUid == item.productUid }
                .maxByOrNull { it.createdDateTime }
            refundTime = refundItem?.createdDateTime ?: ""
        }
    }

    val billPrint = ClientPrintData.BillPrint()
    billPrint.printCount = 1
    // Refund bills carry customer uid 0 and a zero service fee, whereas printTablesReceipt takes
    // the customer from the order.
    billPrint.customerUid = 0L
    billPrint.cashierUid = RamStatic.cashierData.loginCashier.uid
    billPrint.serviceFee = BigDecimal.ZERO
    // With no table passed the tablet line is left empty; there is no lookup by the order's
    // tableUid here, unlike printCashierLabel and printKitchenOrder.
    billPrint.tablet = if (table != null) tableFullName(table) else ""
    billPrint.orderOperationName = buildOperationName(pendingOrderExtend.orderItems)
    // isRefund together with refundTime selects the refund form of the bill on the receiving side.
    billPrint.isRefund = true
    billPrint.refundTime = refundTime
    printData.clientPrintData.billData = billPrint
    // These three lists tie the request to this one order's table status and pending order; each
    // holds a single entry.
    printData.tableStatusUids = arrayListOf(pendingOrderExtend.order.tableStatusUid)
    printData.pendingOrderUids = arrayListOf(pendingOrderExtend.order.uid)
    printData.pendingOrderExtends = arrayListOf(pendingOrderExtend)

    // Sent with no callback; 3501 is the action code used by every print request in this file.
    HostClient2.getInstance().sendRequest(ActionRequestCallbackData(3501, null), printData)
}

/**
 * Prints a cashier label for a pending order. Does nothing unless
 * [AppSettings.enablePayMethodSort] or [rePrint] is set.
 */
fun printCashierLabel(
    pendingOrderExtend: PendingOrderExtend,
    table: SdkRestaurantTable? = null,
    printEntry: Int = 0,
    rePrint: Boolean = false,
) {
    // Returns before anything is built, so with the setting off only explicit reprints produce a
    // label.
    if (!AppSettings.enablePayMethodSort && !rePrint) return

    val printData = newPrintRequest(false)
    val cashierData = ClientPrintData.CashierLabelData()
    cashierData.customerUid = pendingOrderExtend.order.customerUid
    cashierData.printEntry = printEntry
    // Tablet source order: the given table, else a database lookup by the order's tableUid, else
    // null. A positive tableUid with no matching row leaves tablet untouched.
    if (table != null) {
        cashierData.tablet = tableFullName(table)
    } else if (pendingOrderExtend.order.tableUid > 0) {
        // Looks the table up by uid; only the first match is used.
        val restaurantTables = RestaurantTableDao.getInstance()
            .queryRestaurantTables("uid=?", arrayOf(pendingOrderExtend.order.tableUid.toString()))
        if (restaurantTables.isNotEmpty()) {
            cashierData.tablet = tableFullName(restaurantTables[0])
        }
    } else {
        cashierData.tablet = null
    }
    // desc is a human-readable description of the request, read from string resources.
    printData.desc = getStringRes(StringIds.print_label_receipt)
    printData.clientPrintData.cashierLabelData = cashierData
    // Unlike the bill and kitchen functions, no tableStatusUids or pendingOrderUids are set here,
    // only the order extend.
    printData.pendingOrderExtends = arrayListOf(pendingOrderExtend)

    HostClient2.getInstance().sendRequest(ActionRequestCallbackData(3501, null), printData)
}

/**
 * Prints a cashier label for a ticket. Without [AppSettings.enablePayMethodSort]
 * or [rePrint], tickets of the CURRENT delivery type are skipped.
 */
fun printTicketLabel(
    ticket: Ticket,
    ticketItems: List<SdkTicketItem>,
    rePrint: Boolean = false,
) {
    // A null delivery type never triggers the skip below, so such tickets print regardless of the
    // setting.
    val deliveryType = ticket.sdkTicket.sdkTicketDeliveryType
    // Example: setting off, rePrint false and a ticket of the CURRENT delivery type means nothing
    // is sent; any other delivery type still prints.
    if (!AppSettings.enablePayMethodSort && !rePrint &&
        deliveryType != null && deliveryType == SdkTicketDeliveryTypeEnum.CURRENT.sdkTicketDeliveryType
    ) {
        return
    }

    val printData = newPrintRequest(false)
    val cashierData = ClientPrintData.CashierLabelData()
    // Tickets without a customer print with customer uid 0.
    cashierData.customerUid = ticket.sdkTicket.sdkCustomer?.uid ?: 0L
    // printEntry is fixed at 1 for ticket labels, while printCashierLabel defaults to 0.
    cashierData.printEntry = 1
    cashierData.ticket = toClientTicket(ticket)

    val ticketItems2 = ArrayList<ClientPrintTicketItem>()
    // The list is attached before it is filled; items are added to that same list afterwards.
    cashierData.printTicketItems = ticketItems2
    for (item in ticketItems) {
        ticketItems2.add(
            toClientTicketItem(item, ticket.sdkTicket.uid, ticket.sdkTicket.datetime),
        )
    }

    // Only the first table names the label; null or empty tables leave tablet unset.
    val firstTable = ticket.sdkRestaurantTables?.firstOrNull()
    if (firstTable != null) {
        cashierData.tablet = tableFullName(firstTable)
    }

    printData.desc = getStringRes(StringIds.print_label_receipt)
    printData.clientPrintData.cashierLabelData = cashierData

    HostClient2.getInstance().sendRequest(ActionRequestCallbackData(3501, null), printData)
}

/**
 * Prints a pre-order receipt for a single table.
 */
fun printPreOrderForTable(
    pendingOrderExtend: PendingOrderExtend,
    totalAmount: BigDecimal,
    discountDetailDtos: List<TicketDiscountDetailDto>?,
    table: SdkRestaurantTable,
) {
    // Wraps the table in a one-element list, so joinLianTaiTableInfo yields an empty string and
    // the tablet is this table's full name.
    printPreOrder(
        pendingOrderExtend,
        totalAmount,
        discountDetailDtos,
        arrayListOf(table),
    )
}

/**
 * Prints a pre-order receipt; with [lianTaiConfig] the tablet shows the joined-table title.
 */
fun printPreOrder(
    pendingOrderExtend: PendingOrderExtend,
    totalAmount: BigDecimal,
    discountDetailDtos: List<TicketDiscountDetailDto>?,
    tables: List<SdkRestaurantTable>,
    lianTaiConfig: LianTaiConfig? = null,
) {
    val printData = newPrintRequest(false)
    var hotpotTypeName = ""
    var hasFillHotpotType = false
    // Rounds promotion fields in place and looks for a hotpot base whose product name does not
    // already contain its hotpot type; when several match, the last one's type is kept.
    for (item in pendingOrderExtend.orderItems) {
        if (item.promotionalPrice != null) {
            item.promotionalPrice = item.promotionalPrice?.setScale(4, RoundingMode.HALF_UP)
        }
        if (item.promotionDiscount != null) {
            item.promotionDiscount = item.promotionDiscount?.setScale(4, RoundingMode.HALF_UP)
        }
        if (item.isHotpotBaseProduct && !item.productName.contains(item.hotpotType)) {
            hotpotTypeName = item.hotpotType
            hasFillHotpotType = true
        }
    }
    if (hasFillHotpotType) {
        // Set on the caller's order object, so the flag and type remain after printing.
        pendingOrderExtend.order.isHotpotBase = true
        pendingOrderExtend.order.hotpotType = hotpotTypeName
    }

    val preOrderPrint = ClientPrintData.PreOrderPrint()
    preOrderPrint.printCount = 1
    preOrderPrint.customerUid = pendingOrderExtend.order.customerUid
    preOrderPrint.cashierUid = RamStatic.cashierData.loginCashier.uid
    // Service fee is the sum of subTotal over the items whose productUid equals the constant
    // checked in sumServiceFee.
    preOrderPrint.serviceFee = sumServiceFee(pendingOrderExtend.orderItems)
    // With a joined-table config the tablet is a fixed prefix plus the config's title; otherwise
    // tables[0] is read, so tables must then hold at least one entry or an exception is thrown.
    preOrderPrint.tablet = if (lianTaiConfig != null) {
        "联" + lianTaiConfig.title
    } else {
        tableFullName(tables[0])
    }
    preOrderPrint.totalAmount = totalAmount
    // With no deposit, balancePayment equals totalAmount.
    preOrderPrint.balancePayment =
        pendingOrderExtend.order.deposit?.let { totalAmount.add(it) } ?: totalAmount
    preOrderPrint.paid = false
    preOrderPrint.totalDiscount = pendingOrderExtend.order.manualDiscount
    // Empty string for a single table; otherwise every table's full name joined with commas.
    preOrderPrint.lianTaiTableInfo = joinLianTaiTableInfo(tables)
    // Saving is the undiscounted sum minus balancePayment. Example without deposit: items 3 × 12
    // plus an attribute subtotal of 2 give 38, and with totalAmount 30 the printed saving is 8.
    preOrderPrint.savingPrice = sumOriginPrice(pendingOrderExtend.orderItems)
        .subtract(preOrderPrint.balancePayment)
    preOrderPrint.discountDetails = discountDetailDtos
    printData.desc = getStringRes(StringIds.print_pre_order_receipt)
    printData.clientPrintData.preOrderData = preOrderPrint
    // Only the order's own table status uid is listed here, while tableStatuses below holds one
    // entry per table in the same order as tables.
    printData.tableStatusUids = arrayListOf(pendingOrderExtend.order.tableStatusUid)

    val tableStatuses = ArrayList<TableStatus>()
    for (restaurantTable in tables) {
        tableStatuses.add(restaurantTable.tableStatus)
    }
    printData.tableStatuses = tableStatuses
    printData.pendingOrderUids = arrayListOf(pendingOrderExtend.order.uid)
    printData.pendingOrderExtends = arrayListOf(pendingOrderExtend)

    HostClient2.getInstance().sendRequest(ActionRequestCallbackData(3501, null), printData)
}

/**
 * Prints a ticket, adjusting the customer's points and stored-value balance
 * for the printed document.
 */
fun printTicketBill(ticket: Ticket, ticketItems: List<SdkTicketItem>, type: Int) {
    // Ticket prints are built from the ticket alone; no pending order or table status lists are
    // attached.
    val printData = newPrintRequest(false)

    val ticketPrint = ClientPrintData.TicketPrint()
    // Title is the company name, with a header in front for type 3 prints, reversed tickets or
    // refunds; see buildReceiptTitle.
    ticketPrint.title = buildReceiptTitle(ticket.sdkTicket.reversed, ticket.sdkTicket.refund, type)
    // Requests the cash box to open when any payment has method code 1.
    ticketPrint.openBox = hasOpenBoxPayment(ticket.sdkTicketpayments)
    ticketPrint.setGetDiscountTypeFlag(true)
    // toClientTicket builds a new ClientPrintCustomer, so the point and balance changes below edit
    // that new object, not ticket.sdkTicket.sdkCustomer.
    ticketPrint.ticket = toClientTicket(ticket)
    // Adds the total of the service-fee items to the ticket's own serviceFee, with a null fee
    // counted as zero.
    ticketPrint.ticket.serviceFee =
        sumTicketServiceFee(ticketItems).add(ticket.sdkTicket.serviceFee ?: BigDecimal.ZERO)

    val ticketItems2 = ArrayList<ClientPrintTicketItem>()
    ticketPrint.items = ticketItems2
    for (item in ticketItems) {
        ticketItems2.add(
            toClientTicketItem(item, ticket.sdkTicket.uid, ticket.sdkTicket.datetime),
        )
    }

    val ticketPayments = ArrayList<ClientPrintTicketPayment>()
    ticketPrint.ticketPayments = ticketPayments

    // Points are only recalculated when the ticket has a customer and that customer's point is not
    // null; otherwise the point stays as copied.
    val clientCustomer = ticketPrint.ticket.sdkCustomer
    if (clientCustomer != null) {
        val customerRewardPoint = ticket.customerRewardPoint ?: BigDecimal.ZERO
        val customerPayPoint = ticket.customerPoint ?: BigDecimal.ZERO
        val customerPoint = clientCustomer.point
        if (customerPoint != null) {
            // A refund linked to a sale ticket: paid points are given back and reward points taken
            // off. Balance 100, paid 20, reward 5 gives 115.
            if (ticket.sdkTicket.refund != 0 && ticket.sellTicketUid != 0L) {
                clientCustomer.point = customerPoint.add(customerPayPoint).subtract(customerRewardPoint)
            } else if ((ticket.sdkTicket.refund == 0) != (ticket.sdkTicket.reversed == 0)) {
                // Reached when exactly one of refund and reversed is zero, for example a reversed
                // sale with refund 0 and reversed 1; points move the same way as for a linked
                // refund.
                clientCustomer.point = customerPoint.add(customerPayPoint).subtract(customerRewardPoint)
            } else {
                // Remaining cases, such as a plain sale with refund 0 and reversed 0: balance 100,
                // paid 20, reward 5 gives 85.
                clientCustomer.point = customerPoint.subtract(customerPayPoint).add(customerRewardPoint)
            }
        }
    }

    // Starts from the customer's money, or zero without a customer; the result is only written
    // back when a customer exists.
    var customerBalance = clientCustomer?.money ?: BigDecimal.ZERO
    for (payment in ticket.sdkTicketpayments) {
        // Every payment is mapped for printing, while only stored-value payments change the
        // running balance.
        ticketPayments.add(toClientTicketPayment(payment, ticket.sdkTicket.uid))
        val code = payment.payMethodCode
        // Stored-value card payments change the printed customer balance.
        if ((code != null && code == 2) ||
              payment.payMethod == "储值卡"
        ) {
            // Normal ticket: refund values other than 0 and 2 put the money back, sales and refund
            // 2 spend it. Balance 200 with a 50 stored-value sale prints 150.
            customerBalance = if (ticket.sdkTicket.reversed == 0) {
                if (ticket.sdkTicket.refund != 0 && ticket.sdkTicket.refund != 2) {
                    customerBalance.add(payment.amount)
                } else {
                    customerBalance.subtract(payment.amount)
                }
            } else if (ticket.sdkTicket.refund == 1) {
                // A reversed refund takes the refunded money off the balance again.
                customerBalance.subtract(payment.amount)
            } else if (type != 3) {
                // A reversed sale returns the money to the balance unless this is a type 3 print.
                customerBalance.add(payment.amount)
            } else {
                // Type 3 prints of reversed sales leave the balance unchanged.
                customerBalance
            }
        }
    }
    if (clientCustomer != null) {
        clientCustomer.money = customerBalance
        // The adjusted customer is also serialized into the ticket's customer string, so both
        // forms carry the new point and money.
        ticketPrint.ticket.customer = JsonUtil.getInstance().toJson(clientCustomer)
    }

    printData.clientPrintData.ticketData = ticketPrint

    HostClient2.getInstance().sendRequest(ActionRequestCallbackData(3501, null), printData)
}

/**
 * Prints a kitchen notice for [orderItems] moved from [fromTable] to [toTable].
 */
fun printTableChangeKitchen(
    fromOrderExtend: PendingOrderExtend,
    toOrderExtend: PendingOrderExtend,
    orderItems: List<PendingOrderItem>,
    fromTable: SdkRestaurantTable,
    toTable: SdkRestaurantTable,
) {
    // A new extend carries the destination order with only the moved items, so the kitchen print
    // and request list just those.
    val printedExtend = PendingOrderExtend()
    printedExtend.order = toOrderExtend.order
    printedExtend.orderItems = orderItems
    // Rounds the moved items in place on the caller's objects.
    for (item in orderItems) {
        if (item.promotionalPrice != null) {
            item.promotionalPrice = item.promotionalPrice?.setScale(4, RoundingMode.HALF_UP)
        }
        if (item.promotionDiscount != null) {
            item.promotionDiscount = item.promotionDiscount?.setScale(4, RoundingMode.HALF_UP)
        }
    }

    val printData = newPrintRequest(false)
    val kitchenPrintData = ClientPrintData.KitchenPrint()
    // The notice reads source area, a dash, source table, the exchange text, then destination area
    // and table with no separator between them.
    kitchenPrintData.systemNotice =
        fromTable.restaurantAreaName +
        "-" +
        fromTable.name +
        ManagerApp.getInstance().getString(StringIds.exchange_table_to) +
        toTable.restaurantAreaName +
        toTable.name
    kitchenPrintData.cashierName = RamStatic.cashierData.loginCashier.name
    kitchenPrintData.dateTime = DateUtil.getNowDateTime()
    // Flag 10 is neither 0 nor 4, so delayed-production items are kept whatever the setting; state
    // 0 skips the reprint quantity changes.
    kitchenPrintData.productItems = filterKitchenItems(orderItems, 0, 10)
    kitchenPrintData.flag = 10
    kitchenPrintData.tableInfo = tableFullName(toTable)
    // First sale guider of the destination order, or null when it has none.
    kitchenPrintData.guiderName = firstGuiderName(printedExtend.order.guiders)
    // State 4 matches the value printTableExchange sets for its kitchen notices.
    kitchenPrintData.kitchenOrderState = 4
    kitchenPrintData.orderOperationName = buildOperationName(kitchenPrintData.productItems)

    val changeTableInfo = ClientPrintData.KitchenPrint.ChangeTableInfo()
    changeTableInfo.oldPendingOrderExtend = fromOrderExtend
    // True when the source order has no items left, including a null list.
    changeTableInfo.cleanPreOrder = fromOrderExtend.orderItems.isNullOrEmpty()
    // modifyItems gets one entry per moved item, in the same order.
    changeTableInfo.modifyItems = ArrayList(orderItems.size)
    for (changedItem in orderItems) {
        // Moved items point back to their source row through originalUid.
        val oldItem = fromOrderExtend.orderItems.firstOrNull {
            it.uid == changedItem.originalUid
        }
        if (oldItem != null) {
            // Found in the source: the source row itself is listed as it now stands.
            changeTableInfo.modifyItems.add(oldItem)
        } else {
            // When the source no longer has that row, a clone stands in with the original uid and
            // quantity zero.
            val itemCopy = changedItem.clone()
            itemCopy.uid = changedItem.originalUid
            itemCopy.quantity = BigDecimal.ZERO
            changeTableInfo.modifyItems.add(itemCopy)
        }
    }
    changeTableInfo.newPendingOrderExtend = toOrderExtend
    kitchenPrintData.changeTableInfo = changeTableInfo

    printData.desc = getStringRes(StringIds.print_kitchen_receipt)
    printData.clientPrintData.kitchenPrintData = kitchenPrintData
    // Request lists refer to the destination order; the source order only travels inside
    // changeTableInfo.
    printData.tableStatusUids = arrayListOf(printedExtend.order.tableStatusUid)
    printData.pendingOrderUids = arrayListOf(printedExtend.order.uid)
    printData.pendingOrderExtends = arrayListOf(printedExtend)

    HostClient2.getInstance().sendRequest(ActionRequestCallbackData(3501, null), printData)
}

/**
 * Builds a pending order from [products] and reprints its kitchen receipt.
 */
fun printKitchenFromProducts(ticket: Ticket, products: List<Product>) {
    // Builds a new pending order from the products instead of using an existing one; table status
    // and order get ids from AmountUtils.generateLongId.
    val pendingOrderCheckoutHelper = PendingOrderCheckoutHelper()
    val sellingData = SellingData()
    sellingData.products = products
    sellingData.originalProducts = products
    sellingData.peopleCount = ticket.sdkTicket.peopleNum.toInt()
    sellingData.sdkRestaurantTables = ticket.sdkRestaurantTables
    sellingData.customer = ticket.sdkTicket.sdkCustomer

    // The same generated id is passed as the first and the last argument of createTableStatus.
    val tableStatusUid = AmountUtils.generateLongId()
    // Indexing [0] needs at least one table on the ticket; an empty list throws.
    val tableStatus = pendingOrderCheckoutHelper.createTableStatus(
        tableStatusUid,
        ticket.sdkRestaurantTables[0],
        null,
        sellingData.peopleCount,
        sellingData.remark,
        sellingData.isDishesPrepare,
        DateUtil.getNowDateTime(),
        tableStatusUid,
    )
    val pendingOrderExtend = PendingOrderMapperImpl().createPendingOrderExtend(
        sellingData,
        AmountUtils.generateLongId(),
        AmountUtils.generateLongId(),
        tableStatus,
        PendingOrderSourceType.Normal,
        0L,
        null,
        null,
        null,
    )

    val printData = newPrintRequest(false)
    // Rounds the items of the newly built order to four places.
    for (item in pendingOrderExtend.orderItems) {
        if (item.promotionalPrice != null) {
            item.promotionalPrice = item.promotionalPrice?.setScale(4, RoundingMode.HALF_UP)
        }
        if (item.promotionDiscount != null) {
            item.promotionDiscount = item.promotionDiscount?.setScale(4, RoundingMode.HALF_UP)
        }
    }

    // Here the hotpot flags come from the ticket's self-service JSON rather than from the order
    // items.
    if (StringUtil2.isNotEmpty(ticket.selfServiceOrderExtData)) {
        val ext = JsonUtil.getInstance().fromJson<SelfserviceExtData>(
            ticket.selfServiceOrderExtData,
            object : TypeToken<SelfserviceExtData>() {}.type,
        )
        if (ext.isHotpotBaseProduct) {
            pendingOrderExtend.order.isHotpotBase = true
            pendingOrderExtend.order.hotpotType = ext.hotpotType
        }
    }

    val kitchenPrintData = ClientPrintData.KitchenPrint()
    kitchenPrintData.cashierName = RamStatic.cashierData.loginCashier.name
    kitchenPrintData.dateTime = DateUtil.getNowDateTime()
    // Flag 7 is the kitchen reprint mode (printKitchenOrder picks its reprint desc for it); since
    // 7 is neither 0 nor 4, delayed items are kept.
    kitchenPrintData.productItems =
        filterKitchenItems(pendingOrderExtend.orderItems, kitchenPrintData.kitchenOrderState, 7)
    kitchenPrintData.flag = 7
    kitchenPrintData.guiderName = firstGuiderName(pendingOrderExtend.order.guiders)
    kitchenPrintData.kitchenOrderState = kitchenPrintData.kitchenOrderState
    kitchenPrintData.orderOperationName = buildOperationName(kitchenPrintData.productItems)
    // Nothing is sent when filtering leaves no items.
    if (kitchenPrintData.productItems.isNullOrEmpty()) return

    // Table info comes from the first table only.
    if (ticket.sdkRestaurantTables != null && ticket.sdkRestaurantTables.size > 0) {
        kitchenPrintData.tableInfo = tableFullName(ticket.sdkRestaurantTables[0])
    }

    printData.desc = getStringRes(R.string.reprint_kitchen_receipt)
    // Cashier who opened the table, or 0 when there is no first table or it has no status.
    kitchenPrintData.openTableCashierUid =
        ticket.sdkRestaurantTables?.getOrNull(0)?.tableStatus?.openTableCashierUid ?: 0L
    printData.clientPrintData.kitchenPrintData = kitchenPrintData
    printData.tableStatusUids = arrayListOf(pendingOrderExtend.order.tableStatusUid)
    printData.pendingOrderUids = arrayListOf(pendingOrderExtend.order.uid)
    printData.pendingOrderExtends = arrayListOf(pendingOrderExtend)

    HostClient2.getInstance().sendRequest(ActionRequestCallbackData(3501, null), printData)
}

/**
 * Null in gives null out; otherwise a field-by-field copy into a new print customer, with active
 * converted to Int.
 */
private fun toClientCustomer(sdkCustomer: SdkCustomer?): ClientPrintTicket.ClientPrintCustomer? {
    if (sdkCustomer == null) {
        return null
    }

    val clientCustomer = ClientPrintTicket.ClientPrintCustomer()
    clientCustomer.uId = sdkCustomer.uid
    clientCustomer.sdkCustomerCategory = sdkCustomer.sdkCustomerCategory
    clientCustomer.number = sdkCustomer.number
    clientCustomer.name = sdkCustomer.name
    clientCustomer.point = sdkCustomer.point
    clientCustomer.discount = sdkCustomer.discount
    clientCustomer.money = sdkCustomer.money
    clientCustomer.tel = sdkCustomer.tel
    clientCustomer.birthday = sdkCustomer.birthday
    clientCustomer.qq = sdkCustomer.qq
    clientCustomer.email = sdkCustomer.email
    clientCustomer.address = sdkCustomer.address
    clientCustomer.remarks = sdkCustomer.remarks
    clientCustomer.createdDate = sdkCustomer.createdDate
    clientCustomer.account = sdkCustomer.account
    clientCustomer.password = sdkCustomer.password
    clientCustomer.credit = sdkCustomer.credit
    clientCustomer.active = sdkCustomer.active.toInt()
    clientCustomer.enable = sdkCustomer.enable
    clientCustomer.expiryDate = sdkCustomer.expiryDate
    clientCustomer.customerCategoryUid = sdkCustomer.customerCategoryUid
    clientCustomer.guiderUid = sdkCustomer.guiderUid
    clientCustomer.giftMoney = sdkCustomer.giftMoney
    return clientCustomer
}

/**
 * Only the job number is carried over to the print guider.
 */
private fun toClientGuider(sdkGuider: SdkGuider): ClientPrintTicketItem.Guider {
    val guider = ClientPrintTicketItem.Guider()
    guider.jobNumber = sdkGuider.jobNumber
    return guider
}

/**
 * Maps one ticket item for printing; the ticket's uid and datetime are passed in and set on the
 * item.
 */
private fun toClientTicketItem(
    ticketItem: SdkTicketItem,
    ticketUid: Long,
    ticketDateTime: String,
): ClientPrintTicketItem {
    val sdkProduct = ticketItem.sdkProduct
    val prefix: String
    // Hotpot bases from self-service orders get their hotpot type and a dash in front of the name;
    // type "Spicy" and name "Broth" give "Spicy-Broth".
    if (StringUtil2.isNotEmpty(ticketItem.selfServiceOrderExtData)) {
        val ext = JsonUtil.getInstance().fromJson<SelfserviceExtData>(
            ticketItem.selfServiceOrderExtData,
            object : TypeToken<SelfserviceExtData>() {}.type,
        )
        prefix = if (ext.isHotpotBaseProduct) ext.hotpotType + "-" else ""
    } else {
        prefix = ""
    }

    val clientTicketItem = ClientPrintTicketItem()
    clientTicketItem.uId = ticketItem.uid
    clientTicketItem.name = prefix + ticketItem.name
    clientTicketItem.barcode = sdkProduct.barcode
    clientTicketItem.buyPrice = ticketItem.buyPrice
    clientTicketItem.sellPrice = ticketItem.sellPrice
    // realPrice takes the discounted sell price, while sellPrice keeps the undiscounted one.
    clientTicketItem.realPrice = ticketItem.discountedSellPrice
    clientTicketItem.customerPrice = ticketItem.customerPrice
    clientTicketItem.taxFee = ticketItem.taxFee
    clientTicketItem.quantity = ticketItem.quantity
    clientTicketItem.discount = ticketItem.discount
    clientTicketItem.customerDiscount = ticketItem.customerDiscount
    clientTicketItem.isCustomerDiscount = ticketItem.isCustomerDiscount
    clientTicketItem.datetime = ticketDateTime
    clientTicketItem.totalAmount = ticketItem.totalAmount
    clientTicketItem.totalProfit = ticketItem.totalProfit
    clientTicketItem.ticketUId = ticketUid
    clientTicketItem.productUId = sdkProduct.uid
    clientTicketItem.saleGuiderList = ticketItem.sdkSaleGuiders
    clientTicketItem.promotionRuleUId = ticketItem.sdkPromotionRule?.uid ?: 0L
    // Refund state is sent as 1 or 0.
    clientTicketItem.isRefund = if (ticketItem.isHasRefund) 1 else 0
    clientTicketItem.remark = ticketItem.remarks
    clientTicketItem.groupUId = ticketItem.groupUId

    val productAttributes = ticketItem.sdkProductAttributes
    if (!productAttributes.isNullOrEmpty()) {
        // Attributes go out as JSON text, and only when there is at least one.
        clientTicketItem.productAttribute = JsonUtil.getInstance().toJson(ticketItem.sdkProductAttributes)
    }

    val customerPassProductCost = ticketItem.sdkCustomerPassProductCost
    if (customerPassProductCost != null) {
        clientTicketItem.customerPassProductCost = customerPassProductCost.uid
        // The pass product's use time is widened to a BigDecimal.
        clientTicketItem.passProductUseTime =
            BigDecimal.valueOf(customerPassProductCost.useTime.toLong())
    }

    clientTicketItem.isCaseProduct = sdkProduct.isCaseProduct
    clientTicketItem.orderItemId = ticketItem.productOrderItemId
    clientTicketItem.discountDetails = ticketItem.discountDetails

    val sdkGuiders = ticketItem.sdkGuiders
    if (!sdkGuiders.isNullOrEmpty()) {
        // Only the first item guider is printed.
        clientTicketItem.sdkGuider = toClientGuider(ticketItem.sdkGuiders[0])
    }

    clientTicketItem.`package` = ticketItem.ticketItemPackage
    ticketItem.ticketItemPackage?.let {
        // packageUid is set only when a package exists; otherwise it keeps the print object's
        // default.
        clientTicketItem.packageUid = it.uid
    }
    clientTicketItem.standardPackage = ticketItem.ticketItemStandardPackage
    clientTicketItem.batchCosts = ticketItem.batchCosts

    val productPackageOption = ticketItem.productPackageOption
    if (productPackageOption != null) {
        // A single packing option is sent as a one-element list.
        clientTicketItem.productPacking = arrayListOf(productPackageOption)
    }

    clientTicketItem.matchSceneMarketingRules = ticketItem.matchSceneMarketingRuleList

    clientTicketItem.depositQuantity = ticketItem.depositQuantity
    // Original price with tax reuses totalAmount, original money uses sellAmount and total tax
    // price reuses taxFee.
    clientTicketItem.totalOriginalPriceWithTax = ticketItem.totalAmount
    clientTicketItem.totalOriginalMoney = ticketItem.sellAmount
    clientTicketItem.totalTaxPrice = ticketItem.taxFee
    clientTicketItem.isNewlyProduct = ticketItem.isNewlyProduct
    clientTicketItem.traceabilityCodes = ticketItem.productTraceAbilityCodes
    clientTicketItem.cartId = ticketItem.cartId
    clientTicketItem.takeAwayNum = ticketItem.takeAwayNum
    return clientTicketItem
}

private fun toClientTicketPayment(
    sdkTicketPayment: SdkTicketPayment,
    ticketUid: Long,
): ClientPrintTicketPayment {
    val clientTicketPayment = ClientPrintTicketPayment()
    // Each mapped payment gets a newly generated uid, so two prints of one ticket carry different
    // payment uids.
    clientTicketPayment.uId = AmountUtils.generateLongId()
    clientTicketPayment.ticketUId = ticketUid
    clientTicketPayment.payMethod = sdkTicketPayment.payMethod
    clientTicketPayment.payMethodCode = sdkTicketPayment.payMethodCode.toInt()
    clientTicketPayment.amount = sdkTicketPayment.amount
    clientTicketPayment.paySellingPrice = sdkTicketPayment.paySellingPrice
    clientTicketPayment.paymentDiscountAmount = sdkTicketPayment.paymentDiscountAmount
    clientTicketPayment.externalOrderNo = sdkTicketPayment.externalOrderNo
    clientTicketPayment.localOrderNo = sdkTicketPayment.localOrderNo
    clientTicketPayment.couponFee = sdkTicketPayment.couponFee
    // payMethodName repeats payMethod, and receivedAmount repeats amount.
    clientTicketPayment.payMethodName = sdkTicketPayment.payMethod
    clientTicketPayment.receivedAmount = sdkTicketPayment.amount
    return clientTicketPayment
}

/**
 * Copies ticket header, customer, table, appointment and card-cost data into a new print ticket;
 * list fields stay unset when their source is null or empty.
 */
private fun toClientTicket(ticket: Ticket): ClientPrintTicket {
    val sdkTicket = ticket.sdkTicket
    val clientTicket = ClientPrintTicket()
    clientTicket.uId = sdkTicket.uid
    clientTicket.sn = sdkTicket.sn
    clientTicket.datetime = sdkTicket.datetime
    // vallaDorTime is filled from the ticket's hangDatetime.
    clientTicket.vallaDorTime = ticket.hangDatetime
    clientTicket.totalAmount = sdkTicket.totalAmount
    clientTicket.totalProfit = sdkTicket.totalProfit
    clientTicket.discount = sdkTicket.discount
    clientTicket.rounding = sdkTicket.rounding
    clientTicket.locked = sdkTicket.locked
    clientTicket.refund = sdkTicket.refund
    clientTicket.cashierId = sdkTicket.sdkCashier?.uid ?: 0L
    clientTicket.customerPoint = ticket.customerPoint
    clientTicket.customerMoney = ticket.customerBalance
    clientTicket.customerNumber = sdkTicket.sdkCustomer?.number
    clientTicket.customerTel = sdkTicket.sdkCustomer?.tel
    clientTicket.takeMoney = ticket.takeMoney
    clientTicket.changeMoney = ticket.changeMoney
    clientTicket.taxFee = sdkTicket.taxFee
    clientTicket.shippingFee = sdkTicket.shippingFee
    clientTicket.sentState = ticket.sentState.toLong()
    clientTicket.webOrderNO = sdkTicket.webOrderNo
    clientTicket.lineUp = ticket.markNO
    clientTicket.remark = ticket.remark
    // A null people count becomes 0.
    clientTicket.peoples = sdkTicket.peopleNum ?: 0
    clientTicket.isVallaDor = ticket.isHangReceipt.toLong()

    val restaurantTables = ticket.sdkRestaurantTables
    // Table fields stay unset when the ticket has no tables.
    if (!restaurantTables.isNullOrEmpty()) {
        clientTicket.tableUId = restaurantTables[0].uid
        // Joined tables: tabletNO gets a fixed marker and the full names go to vallaDorDetail
        // joined by semicolons, for example "A1;A2;B3".
        if (restaurantTables.size > 1) {
            clientTicket.tabletNO = "联台"
            val builder = StringBuilder()
            for (i in restaurantTables.indices) {
                // Uses the table's own tableFullName property, not this file's tableFullName
                // function, so no area lookup happens here.
                builder.append(restaurantTables[i].tableFullName)
                if (i < restaurantTables.size - 1) {
                    builder.append(";")
                }
            }
            val vallaDorDetail = ClientPrintTicket.VallaDorDetail()
            vallaDorDetail.lineUP_LianTai = builder.toString()
            clientTicket.vallaDorDetail = vallaDorDetail
        } else {
            // A single table prints its own full name as the table number.
            clientTicket.tabletNO = restaurantTables[0].tableFullName
        }
        // Cashier who opened the first table, or 0 when it has no status.
        clientTicket.openTableCahsierUid =
            restaurantTables.getOrNull(0)?.tableStatus?.openTableCashierUid ?: 0L
    }

    clientTicket.daySeq = ticket.daySeq
    clientTicket.reservationTime = ticket.reservationTime
    clientTicket.orderSource = ticket.orderSource
    clientTicket.ticketGaintPoint = ticket.customerRewardPoint
    clientTicket.ticketGroupUid = ticket.ticketGroupUid
    clientTicket.sdkCashier = sdkTicket.sdkCashier
    clientTicket.sdkCustomer = toClientCustomer(sdkTicket.sdkCustomer)
    clientTicket.ticketNextConsumptionReminder = sdkTicket.sdkTicketNextConsumptionReminder
    clientTicket.appliedCustomerMoneyFromPoint = ticket.appliedMoneyFromCustomerPoint

    val appointmentUids = ticket.appointmentUids
    if (!appointmentUids.isNullOrEmpty()) {
        // Only the first appointment uid is kept.
        clientTicket.appointmentUid = ticket.appointmentUids[0].toLong()
    }

    clientTicket.creditAmount = sdkTicket.creditAmount
    clientTicket.discountDetails = sdkTicket.discountDetails

    val prepaidCardCostList = ticket.prepaidCardCostList
    if (!prepaidCardCostList.isNullOrEmpty()) {
        clientTicket.prepaidCardCosts = ArrayList()
        for (prepaidCardCost in prepaidCardCostList) {
            val prepaidCardCost2 = ClientPrintTicket.PrepaidCardCost()
            prepaidCardCost2.prepaidCardUid = prepaidCardCost.uid
            prepaidCardCost2.amount = prepaidCardCost.amount
            prepaidCardCost2.cardNo = prepaidCardCost.cardNumber
            // Printed balance is the balance before this cost: 70 left after paying 30 prints a
            // balance of 100 and a usable amount of 70.
            prepaidCardCost2.balance = prepaidCardCost.balance.add(prepaidCardCost.amount)
            prepaidCardCost2.canUseAmount = prepaidCardCost.balance
            prepaidCardCost2.ticketUid = sdkTicket.uid
            clientTicket.prepaidCardCosts.add(prepaidCardCost2)
        }
    }

    val shoppingCardCostList = ticket.shoppingCardCostList
    if (!shoppingCardCostList.isNullOrEmpty()) {
        // The shopping card list is only created when the ticket has at least one cost.
        clientTicket.shoppingCardCostList = ArrayList()
        for (shoppingCardCost in shoppingCardCostList) {
            val shoppingCardCost2 = ClientPrintTicket.ShoppingCardCost()
            shoppingCardCost2.uid = shoppingCardCost.uid
            shoppingCardCost2.ticketUId = shoppingCardCost.ticketUid
            shoppingCardCost2.amount = shoppingCardCost.amount
            shoppingCardCost2.canUseAmount = shoppingCardCost.balance
            clientTicket.shoppingCardCostList.add(shoppingCardCost2)
        }
    }

    clientTicket.saleGuiderList = ticket.saleGuiderList
    return clientTicket
}

/**
 * Empty for exactly one table and, through the empty loop, for no tables; otherwise full names
 * joined by commas, such as "Hall1,Hall2".
 */
private fun joinLianTaiTableInfo(tables: List<SdkRestaurantTable>): String {
    if (tables.size == 1) {
        return ""
    }

    val builder = StringBuilder()
    for (i in tables.indices) {
        builder.append(tableFullName(tables[i]))
        if (i != tables.size - 1) {
            builder.append(",")
        }
    }

    return builder.toString()
}

/**
 * Each print in this file starts here; only printTablesReceipt can pass true, the others pass
 * false.
 */
private fun newPrintRequest(isRePrint: Boolean): PrintReceiptRequest {
    val printData = PrintReceiptRequest()
    printData.userId = RamStatic.valririoAccount.userId
    // The device id comes from ClickGuard, imported under the name AppUtil.
    printData.fromDeviceId = AppUtil.getDeviceId()
    printData.rePrint = isRePrint
    printData.clientPrintData = ClientPrintData()
    return printData
}

/**
 * Loads enabled cashiers once, then maps each item's batch cashier uid to a name; returns null
 * when no name is found.
 */
fun buildOperationName(items: List<PendingOrderItem>): String? {
    val name = StringBuilder()
    val cashiers = CashierDao.getInstance()
        .query("enable=?", arrayOf("1"))

    for (item in items) {
        val cashierUid = item.orderBatch?.cashierUid ?: 0L
        // Items without a batch, with a non-positive cashier uid, or whose cashier is not enabled
        // add nothing.
        if (cashierUid <= 0) continue
        val cashier = cashiers.firstOrNull { it.uid == cashierUid } ?: continue
        // contains checks the whole joined text, so a name that appears inside one already added
        // is skipped too.
        if (!name.contains(cashier.name)) {
            name.append(cashier.name).append(";")
        }
    }

    // Drops the trailing semicolon: items by cashiers A, B, A yield "A;B".
    return if (name.length > 0) name.substring(0, name.length - 1) else null
}

/**
 * Parses a JSON list of sale guiders and returns the first one's name; null for empty text or an
 * empty list.
 */
private fun firstGuiderName(guiders: String?): String? {
    if (StringUtil2.isEmpty(guiders)) return null
    val sdkSaleGuiders: List<SdkSaleGuider> = JsonUtil.getInstance().fromJson(
        guiders,
        object : com.google.gson.reflect.TypeToken<List<SdkSaleGuider>>() {}.type,
    )
    if (!ListUtil.isNotEmpty(sdkSaleGuiders)) return null
    return sdkSaleGuiders[0].guiderName
}

/**
 * Undiscounted total: sellPrice × quantity plus the attribute subtotal per item, summed over all
 * items.
 */
private fun sumOriginPrice(pendingOrderItems: MutableList<PendingOrderItem>): BigDecimal {
    var totalPrice = BigDecimal.ZERO
    for (item in pendingOrderItems) {
        var amount = item.sellPrice.multiply(item.quantity)
        val subtotal = item.productAttributeSubtotal
        if (subtotal != null) {
            amount = amount.add(subtotal)
        }
        totalPrice = totalPrice.add(amount)
    }
    return totalPrice
}

/**
 * Returns clones of the items to print; quantity and print-flag changes are made on the clones'
 * fields, and items left out are dropped from the list.
 */
private fun filterKitchenItems(
    items: List<PendingOrderItem>,
    reprintKitchenOrderState: Int,
    flag: Int,
): List<PendingOrderItem> {
    val list = ArrayList<PendingOrderItem>(items.size)
    // The delayed-production setting is read once per call.
    val isKitchenPrintDelayProduction = settings.AppSettings.isKitchenPrintDelayProduction()

    for (item in items) {
        // Delayed dishes are left out for flags 0 and 4 unless delayed production is printed.
        if (isKitchenPrintDelayProduction ||
            item.dishesStatus != DishesStatus.DelayedProduction ||
            (flag != 0 && flag != 4)
        ) {
            val itemCopy = item.clone()
            // State 1 prints the difference against history: history 5 and quantity 3 print 2.
            if (reprintKitchenOrderState == 1) {
                val historySubTotalExtraPrice = itemCopy.historyQuantity
                val historyComboQuantity = itemCopy.promotionComboGroupHistoryQuantity
                // historyQuantity takes precedence; combo history is only used when it is null.
                if (historySubTotalExtraPrice != null) {
                    itemCopy.quantity = historySubTotalExtraPrice.subtract(itemCopy.quantity)
                } else if (historyComboQuantity != null) {
                    val promotionComboGroupQuantity = itemCopy.promotionComboGroupQuantity
                    // Example: quantity 6, combo 2, combo history 3 gives combo quantity 1 and
                    // quantity 6 / 2 × 1 = 3.
                    if (historyComboQuantity.compareTo(promotionComboGroupQuantity) > 0) {
                        itemCopy.promotionComboGroupQuantity =
                            historyComboQuantity.subtract(promotionComboGroupQuantity)
                        itemCopy.quantity =
                            itemCopy.quantity
                                .divide(promotionComboGroupQuantity)
                                .multiply(itemCopy.promotionComboGroupQuantity)
                    } else {
                        // When combo history is not above the current combo quantity, history
                        // takes the quantity and the printed quantity is zero.
                        itemCopy.setHistoryQuantity(itemCopy.quantity)
                        itemCopy.quantity = BigDecimal.ZERO
                    }
                }
            }

            // Creates and attaches additional info when the clone has none.
            val pendingOrderItemAdditionalInfo = itemCopy.additionalInfo
                ?: PendingOrderItemAdditionalInfo().also {
                    itemCopy.additionalInfo = it
                }

            if (itemCopy.dishesStatus == DishesStatus.DelayedProduction) {
                // Delayed items are marked for delayed print and follow the setting for kitchen
                // print, so with the setting off an item kept because the flag is not 0 or 4 is
                // marked false.
                pendingOrderItemAdditionalInfo.kitchenPrint = isKitchenPrintDelayProduction
                pendingOrderItemAdditionalInfo.delayedPrint = true
            } else {
                pendingOrderItemAdditionalInfo.kitchenPrint = true
            }

            list.add(itemCopy)
        }
    }

    return list
}

/**
 * Sums subTotal of order items whose productUid equals the fixed constant; zero when none match.
 */
private fun sumServiceFee(items: List<PendingOrderItem>): BigDecimal {
    var serviceFee = BigDecimal.ZERO
    for (item in items) {
        if (item.productUid == 88881238886947888L) {
            serviceFee = serviceFee.add(item.subTotal)
        }
    }
    return serviceFee
}

/**
 * Same rule for ticket items, using the product uid and totalAmount.
 */
private fun sumTicketServiceFee(items: List<SdkTicketItem>): BigDecimal {
    var serviceFee = BigDecimal.ZERO
    for (item in items) {
        if (item.sdkProduct.uid == 88881238886947888L) {
            serviceFee = serviceFee.add(item.totalAmount)
        }
    }
    return serviceFee
}

/**
 * Area name then table name with no separator; a missing area name is looked up by area uid, and
 * an unknown area yields just the table name.
 */
fun tableFullName(table: SdkRestaurantTable): String {
    val stringBuilder = StringBuilder()
    var areaName = table.restaurantAreaName
    if (areaName.isNullOrEmpty()) {
        val areaUid = table.restaurantAreaUid
        val areas = RestaurantAreaDao.getInstance()
            .queryAreas("uid=?", arrayOf("$areaUid"))
        if (areas.isNotEmpty()) {
            areaName = areas[0].name
        } else {
            areaName = ""
        }
    }

    // Example: area "Hall" and table "5" give "Hall5".
    stringBuilder.append(areaName).append(table.name)
    return stringBuilder.toString()
}

/**
 * Full names joined by commas; unlike joinLianTaiTableInfo, a single table returns its own name.
 */
private fun joinTableNames(tables: List<SdkRestaurantTable>): String {
    val tableNameBuilder = StringBuilder()
    for (i in tables.indices) {
        tableNameBuilder.append(tableFullName(tables[i]))
        if (i != tables.size - 1) {
            tableNameBuilder.append(",")
        }
    }
    return tableNameBuilder.toString()
}

/**
 * Checks in order: type 3, then reversed, then refund; the first match sets the header.
 */
private fun buildReceiptTitle(reversed: Int, refund: Int, type: Int): String {
    var title = RamStatic.sdkUser?.company ?: ""
    val headerTitle = when {
        type == 3 -> ManagerApp.getInstance().getString(StringIds.add_print_receipt)
        reversed == 1 -> {
            if (refund == 0) {
                ManagerApp.getInstance().getString(StringIds.del_sale_receipt)
            } else {
                ManagerApp.getInstance().getString(StringIds.del_return_receipt)
            }
        }
        refund == 1 -> ManagerApp.getInstance().getString(R.string.return_receipt)
        else -> ""
    }
    if (headerTitle.isNotEmpty()) {
        // Header and company are joined by an asterisk, such as "Header*Company"; with no header
        // only the company name remains.
        title = "$headerTitle*$title"
    }
    return title
}

/**
 * Prints the table bill for a single table.
 */
fun printTableReceipt(
    pendingOrderExtend: PendingOrderExtend,
    table: SdkRestaurantTable,
    isRePrint: Boolean = false,
) {
    // Wraps the single table in a list and forwards the reprint flag unchanged.
    printTablesReceipt(
        pendingOrderExtend,
        arrayListOf(table),
        isRePrint,
    )
}

/** Multi-table overload. */
fun printTablesReceipt(
    pendingOrderExtend: PendingOrderExtend,
    tables: List<SdkRestaurantTable>,
    isRePrint: Boolean = false,
) {
    // isRePrint is set on the request and also chooses the description text.
    val printData = newPrintRequest(isRePrint)

    var hotpotTypeName = ""
    var hasFillHotpotType = false
    // Rounds promotion fields in place and copies the last qualifying hotpot type onto the order,
    // as printPreOrder does.
    for (item in pendingOrderExtend.orderItems) {
        if (item.promotionalPrice != null) {
            item.promotionalPrice = item.promotionalPrice?.setScale(4, RoundingMode.HALF_UP)
        }
        if (item.promotionDiscount != null) {
            item.promotionDiscount = item.promotionDiscount?.setScale(4, RoundingMode.HALF_UP)
        }
        if (item.isHotpotBaseProduct && !item.productName.contains(item.hotpotType)) {
            hotpotTypeName = item.hotpotType
            hasFillHotpotType = true
        }
    }
    if (hasFillHotpotType) {
        pendingOrderExtend.order.isHotpotBase = true
        pendingOrderExtend.order.hotpotType = hotpotTypeName
    }

    // Table bills use the order's customer and a zero service fee.
    val billPrint = cn.valririo.www.hostclient.objects.ClientPrintData.BillPrint()
    billPrint.printCount = 1
    billPrint.customerUid = pendingOrderExtend.order.customerUid
    billPrint.cashierUid = RamStatic.cashierData.loginCashier.uid
    billPrint.serviceFee = BigDecimal.ZERO
    // Every table's full name, joined by commas.
    billPrint.tablet = joinTableNames(tables)
    billPrint.orderOperationName = buildOperationName(pendingOrderExtend.orderItems)
    printData.desc = if (isRePrint) {
        getStringRes(R.string.reprint_table_receipt)
    } else {
        getStringRes(StringIds.print_table_receipt)
    }
    printData.clientPrintData.billData = billPrint
    printData.tableStatusUids = arrayListOf(pendingOrderExtend.order.tableStatusUid)

    val tableStatuses = ArrayList<TableStatus>()
    for (restaurantTable in tables) {
        tableStatuses.add(restaurantTable.tableStatus)
    }
    printData.tableStatuses = tableStatuses
    printData.pendingOrderUids = arrayListOf(pendingOrderExtend.order.uid)
    printData.pendingOrderExtends = arrayListOf(pendingOrderExtend)

    HostClient2.getInstance().sendRequest(ActionRequestCallbackData(3501, null), printData)
}

/**
 * Prints a table-exchange kitchen notice. With flag 8 nothing is printed when
 * the source table's area has swap-table printing disabled.
 */
fun printTableExchange(
    pendingOrderExtend: PendingOrderExtend,
    fromTable: SdkRestaurantTable,
    toTable: SdkRestaurantTable,
    flag: Int = 8,
) {
    // With flag 8, the print is dropped when the source area has swapTableEnablePrinter stored as
    // "0"; a null value or any other value still prints.
    if (flag == 8) {
        val areas = RestaurantAreaDao.getInstance().queryAreas(
            "uid=? AND swapTableEnablePrinter IS NOT NULL AND swapTableEnablePrinter=?",
            arrayOf(fromTable.restaurantAreaUid.toString(), "0"),
        )
        if (areas.isNotEmpty()) {
            return
        }
    }

    val items = pendingOrderExtend.orderItems
    for (item in items) {
        if (item.promotionalPrice != null) {
            item.promotionalPrice = item.promotionalPrice?.setScale(4, RoundingMode.HALF_UP)
        }
        if (item.promotionDiscount != null) {
            item.promotionDiscount = item.promotionDiscount?.setScale(4, RoundingMode.HALF_UP)
        }
    }

    val printData = newPrintRequest(false)
    val kitchenPrintData = ClientPrintData.KitchenPrint()
    kitchenPrintData.systemNotice =
        fromTable.restaurantAreaName +
        "-" +
        fromTable.name +
        ManagerApp.getInstance().getString(StringIds.exchange_table_to) +
        toTable.restaurantAreaName +
        toTable.name
    kitchenPrintData.cashierName = RamStatic.cashierData.loginCashier.name
    kitchenPrintData.dateTime = DateUtil.getNowDateTime()
    // With the default flag 8, delayed items are kept, since only flags 0 and 4 can drop them.
    kitchenPrintData.productItems = filterKitchenItems(pendingOrderExtend.orderItems, 0, flag)
    kitchenPrintData.flag = flag
    kitchenPrintData.tableInfo = tableFullName(toTable)
    kitchenPrintData.guiderName = firstGuiderName(pendingOrderExtend.order.guiders)
    // State 4 also keeps filterKitchenItems from applying reprint quantities.
    kitchenPrintData.kitchenOrderState = 4
    kitchenPrintData.orderOperationName = buildOperationName(kitchenPrintData.productItems)
    printData.desc = getStringRes(StringIds.print_kitchen_receipt)
    printData.clientPrintData.kitchenPrintData = kitchenPrintData
    printData.tableStatusUids = arrayListOf(pendingOrderExtend.order.tableStatusUid)
    printData.pendingOrderUids = arrayListOf(pendingOrderExtend.order.uid)
    printData.pendingOrderExtends = arrayListOf(pendingOrderExtend)

    HostClient2.getInstance().sendRequest(ActionRequestCallbackData(3501, null), printData)
}

/**
 * Prints an invoice for the ticket.
 */
fun printInvoice(ticket: Ticket) {
    val printData = newPrintRequest(false)
    val invoiceData = ClientPrintData.InvoicePrint()
    invoiceData.sn = ticket.sdkTicket.sn
    invoiceData.ticketDateTime = ticket.sdkTicket.datetime
    invoiceData.takeMoney = ticket.takeMoney
    invoiceData.invoiceAmount = ticket.invoiceAmount

    // Invoice line-up shows the mark number without tables; otherwise the first table's area, a
    // space and its name.
    val sdkRestaurantTables = ticket.sdkRestaurantTables
    if (sdkRestaurantTables.isNullOrEmpty()) {
        invoiceData.lineUp = ticket.markNO
    } else {
        val table = sdkRestaurantTables[0]
        invoiceData.lineUp = table.restaurantAreaName + " " + table.name
        // The first table's area uid is sent alongside the line-up text.
        invoiceData.restaurantAreaUid = table.restaurantAreaUid
    }

    printData.clientPrintData.invoiceData = invoiceData
    HostClient2.getInstance().sendRequest(ActionRequestCallbackData(3501, null), printData)
}

/**
 * Prints a kitchen receipt for the pending order.
 *
 * @param flag kitchen print mode; `7` prints as a kitchen reprint.
 */
fun printKitchenOrder(
    pendingOrderExtend: PendingOrderExtend,
    flag: Int,
    kitchenOrderState: Int,
    table: SdkRestaurantTable? = null,
    markNo: String? = null,
) {
    val printData = newPrintRequest(false)

    var hotpotTypeName = ""
    var hasFillHotpotType = false
    for (item in pendingOrderExtend.orderItems) {
        if (item.promotionalPrice != null) {
            item.promotionalPrice = item.promotionalPrice?.setScale(4, RoundingMode.HALF_UP)
        }
        if (item.promotionDiscount != null) {
            item.promotionDiscount = item.promotionDiscount?.setScale(4, RoundingMode.HALF_UP)
        }
        if (item.isHotpotBaseProduct && !item.productName.contains(item.hotpotType)) {
            hotpotTypeName = item.hotpotType
            hasFillHotpotType = true
        }
    }
    if (hasFillHotpotType) {
        pendingOrderExtend.order.isHotpotBase = true
        pendingOrderExtend.order.hotpotType = hotpotTypeName
    }

    val kitchenPrintData = ClientPrintData.KitchenPrint()
    kitchenPrintData.cashierName = RamStatic.cashierData.loginCashier.name
    kitchenPrintData.dateTime = DateUtil.getNowDateTime()
    // State 1 turns quantities into differences against history; flags 0 and 4 can drop delayed
    // items.
    kitchenPrintData.productItems =
        filterKitchenItems(pendingOrderExtend.orderItems, kitchenOrderState, flag)
    kitchenPrintData.flag = flag
    kitchenPrintData.guiderName = firstGuiderName(pendingOrderExtend.order.guiders)
    kitchenPrintData.kitchenOrderState = kitchenOrderState
    kitchenPrintData.orderOperationName = buildOperationName(kitchenPrintData.productItems)
    // Null delete reason becomes an empty string.
    kitchenPrintData.refundRemark = pendingOrderExtend.order.dishDelReason ?: ""
    // Returns without sending when no items pass the filter; the hotpot flags above have already
    // been set on the order.
    if (kitchenPrintData.productItems.isNullOrEmpty()) return

    // Table info priority: the given table, a lookup by the order's tableUid, else markNo; a
    // failed lookup leaves it unset.
    if (table != null) {
        kitchenPrintData.tableInfo = tableFullName(table)
    } else if (pendingOrderExtend.order.tableUid > 0) {
        val restaurantTables = RestaurantTableDao.getInstance()
            .queryRestaurantTables("uid=?", arrayOf(pendingOrderExtend.order.tableUid.toString()))
        if (restaurantTables.isNotEmpty()) {
            kitchenPrintData.tableInfo = tableFullName(restaurantTables[0])
        }
    } else {
        kitchenPrintData.tableInfo = markNo
    }

    // Flag 7 selects the reprint description; any other flag uses the normal kitchen text.
    printData.desc = if (flag == 7) {
        getStringRes(R.string.reprint_kitchen_receipt)
    } else {
        getStringRes(StringIds.print_kitchen_receipt)
    }

    // The cashier who opened the table is read from the stored table status, if one exists.
    val tableStatuses = TableStatusDao.getInstance()
        .queryTableStatuses(
            "uid = ?",
            arrayOf(pendingOrderExtend.order.tableStatusUid.toString()),
        )
    if (!tableStatuses.isNullOrEmpty()) {
        kitchenPrintData.openTableCashierUid = tableStatuses[0].openTableCashierUid
    }

    printData.clientPrintData.kitchenPrintData = kitchenPrintData
    printData.tableStatusUids = arrayListOf(pendingOrderExtend.order.tableStatusUid)
    printData.pendingOrderUids = arrayListOf(pendingOrderExtend.order.uid)
    printData.pendingOrderExtends = arrayListOf(pendingOrderExtend)

    HostClient2.getInstance().sendRequest(ActionRequestCallbackData(3501, null), printData)
}

/**
 * Builds a pending order from the ticket items on a worker thread and prints
 * it to the kitchen (flag 1, state -1).
 */
fun printKitchenAsync(ticket: Ticket, ticketItems: List<SdkTicketItem>) {
    // Runs on the bounded pool, so this returns before the order is built or printed.
    ExecutorPools.getBoundedExecutor().execute {
        val products = ArrayList<Product>()
        for (sdkTicketItem in ticketItems) {
            val product = sdkTicketItem.sdkProduct
            // Items without a product, or with either of the two fixed product uids, are not
            // turned into products; the second uid is the one sumServiceFee counts.
            if (product != null &&
                  product.uid != 999912388869479999L &&
                  product.uid != 88881238886947888L
            ) {
                products.add(SellingManager.ticketItemToProduct(sdkTicketItem))
            }
        }

        val pendingOrderCheckoutHelper = PendingOrderCheckoutHelper()
        val sellingData = SellingData()
        sellingData.products = products
        sellingData.originalProducts = products
        sellingData.peopleCount = ticket.sdkTicket.peopleNum.toInt()
        sellingData.sdkRestaurantTables = ticket.sdkRestaurantTables
        // Clears tableStatus on each of the ticket's own tables before the order is built; the
        // list must hold at least one table for [0] below.
        for (restaurantTable in ticket.sdkRestaurantTables) {
            restaurantTable.tableStatus = null
        }
        sellingData.customer = ticket.sdkTicket.sdkCustomer

        val tableStatusUid = AmountUtils.generateLongId()
        val tableStatus = pendingOrderCheckoutHelper.createTableStatus(
            tableStatusUid,
            ticket.sdkRestaurantTables[0],
            null,
            sellingData.peopleCount,
            sellingData.remark,
            sellingData.isDishesPrepare,
            DateUtil.getNowDateTime(),
            tableStatusUid,
        )
        val pendingOrderExtend = PendingOrderMapperImpl().createPendingOrderExtend(
            sellingData,
            AmountUtils.generateLongId(),
            AmountUtils.generateLongId(),
            tableStatus,
            PendingOrderSourceType.Normal,
            0,
            null,
            null,
            null,
        )
        // Flag 1 keeps delayed items, and state -1 is not 1, so no history quantities are applied.
        printKitchenOrder(pendingOrderExtend, 1, -1)
    }
}

/** Whether any payment uses pay method code 1, which opens the cash box. */
private fun hasOpenBoxPayment(payments: List<SdkTicketPayment>): Boolean {
    // Returns false for an empty payment list.
    for (payment in payments) {
        if (payment.payMethodCode == 1) {
            return true
        }
    }
    return false
}
