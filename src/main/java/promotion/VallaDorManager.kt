/*
 * Manages pending orders on the point-of-sale side: it saves them through
 * PendingOrderCheckoutHelper, prints kitchen, table and cashier output for order changes, and
 * applies synced table and order data to the local database. Most public methods branch on
 * AppSettings.printerType. Values above 0 call the app.order2 print functions. Otherwise a
 * HangReceipt is built, usually by PendingOrderConverter, and given to HangReceiptManager. Order
 * changes are usually printed first and then saved with saveSelfVallaDor. syncSceneData and
 * syncSimpleChanges write many DAOs inside one database transaction and return false when any step
 * fails. Checkout runs on a bounded executor and looks up the member before selling.
 */
package promotion

import config.AppSettings
import app.config.RamStatic
import app.dao.LianTaiConfigDao
import app.dao.PendingOrderCouponCostDao
import app.dao.PendingOrderDao
import app.dao.PendingOrderItemDao
import app.dao.PendingOrderPaymentDao
import app.dao.PendingOrderRefundItemDao
import app.dao.PendingOrderThirdCouponInfoDao
import app.dao.ServiceBellDao
import app.dao.TableStatusDao
import app.dao.TableStatusLockDao
import app.db.CateDb
import app.db.DatabaseHelper
import app.db.ProductDao
import app.db.ProductStockOccupationDetailTable
import app.db.ProductStockOccupationTable
import app.db.ProductStockTable
import app.db.RestaurantAreaDao
import app.db.SelfServiceOrderDao
import app.db.TicketDao
import app.db.TicketItemDao
import app.log.AppLogger
import app.log.PrinterManager
import app.net.ExecutorPools
import app.order2.PendingOrderCheckoutHelper
import app.order2.PendingOrderConverter
import app.order2.buildOperationName
import app.order2.printCashierLabel
import app.order2.printKitchenOrder
import app.order2.printRefundBill
import app.order2.printTableChangeKitchen
import app.order2.printTableExchange
import app.order2.printTableReceipt
import app.order2.printTicketLabel
import app.selling.SellingData
import settings.AppSettings as AppPreferences
import app.settings.HangReceiptManager
import app.settings.OperateLogger
import app.settings.VallaDorManager as OrderSyncHelper
import cn.valririo.www.hardware.printer.oject.TableExchangeReceipt
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.InitSceneResponseModel
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderPayment
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.hostclient.objects.ProductStockResponse
import cn.valririo.www.hostclient.objects.dtos.ChangeTableStatusAndPendingOrderSimpleDto
import cn.valririo.www.hostclient.objects.request.ModifyDishesStatusRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum
import cn.valririo.www.mo.Ticket
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicket
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.vo.SdkTicketPayment
import com.android.volley.VolleyError
import app.jalsazo.CustomerApi
import receipt.hang.buildHangReceiptBySellingData
import java.math.BigDecimal
import app.config.PrintConfig

/**
 * 挂单数据管理类
 */
class VallaDorManager(
    private val pendingOrderManager: PendingOrderCheckoutHelper,
    private val dataTransform: PendingOrderConverter
) {

    /**
     * These DAO singletons are held once per instance and are used only by the two sync methods;
     * the other methods call each DAO's getInstance() where they need it.
     */
    private val tableStatusDao = TableStatusDao.getInstance()
    private val pendingOrderDao = PendingOrderDao.getInstance()
    private val pendingOrderItemDao = PendingOrderItemDao.getInstance()
    private val paymentDao = PendingOrderPaymentDao.getInstance()
    private val serviceBellDao = ServiceBellDao.getInstance()

    /**
     * 处理转台打印
     */
    private fun printTransferredItems(
        fromOrder: PendingOrderExtend,
        toOrder: PendingOrderExtend,
        transferredOrderItems: List<PendingOrderItem>,
        fromTable: SdkRestaurantTable,
        toTable: SdkRestaurantTable
    ) {
        val cateDb = CateDb.getInstance()
        // Collects the uid of each printer set on the categories of the transferred products, with
        // no repeats; every printer in this list gets its own transfer print below.
        val transferredPrinterUidList: MutableList<Long> = ArrayList(6)

        val products = ArrayList<Product>(transferredOrderItems.size)
        // One generated uid is shared by every converted product, so all items moved in this
        // transfer carry the same hangReceiptUid.
        val hangReceiptUid = AmountUtils.generateLongId()
        for (o in transferredOrderItems) {
            val p = dataTransform.toProduct(o)
            p.hangReceiptUid = hangReceiptUid
            products.add(p)
            // Category rows are looked up by productUid; a product with no category, or whose
            // categories have no printerUids, adds no printer to the list.
            val cs = cateDb.queryCates("productUid=?", arrayOf(o.productUid.toString()))
            if (cs.size > 0) {
                for (c in cs) {
                    val printerUids = c.printerUids
                    if (printerUids == null || printerUids == "") {
                        continue
                    }
                    // dropLastWhile only removes trailing empty pieces, so "3,5," gives 3 and 5.
                    // Each piece left must parse as a Long in the next loop.
                    val printerUidArr = printerUids.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                    for (s in printerUidArr) {
                        val printerUidL = s.toLong()
                        // A printer listed by several categories or products is added only once,
                        // so it prints the transfer one time.
                        if (!transferredPrinterUidList.contains(printerUidL)) {
                            transferredPrinterUidList.add(printerUidL)
                        }
                    }
                }
            }
        }

        // 打印转台后
        // 转换后的新订单
        val fromTicket = buildTicketFromOrder(toOrder.order, toTable)
        // fromProducts mirrors transferredOrderItems one to one and describes the source order's
        // side. Each entry is the source line matched by originalUid, or a zero-quantity copy when
        // no source line matches.
        val fromProducts: MutableList<Product> = ArrayList()

        // 转台前的订单
        var toTicket: Ticket? = null
        // Each transferred item finds its source line in fromOrder by comparing the source line's
        // uid with the item's originalUid; the first match is used.
        for (o in transferredOrderItems) {
            val fo = fromOrder.orderItems.firstOrNull { it.uid == o.originalUid }
            if (fo != null) {
                fromProducts.add(dataTransform.toProduct(fo))
                continue
            }
            // 原订单中已无此菜品，按数量0处理
            val clone: PendingOrderItem = o.clone()
            clone.quantity = BigDecimal.ZERO
            // The copy takes the originalUid as its own uid, so the printed product refers to the
            // source line even though that line is no longer in the source order.
            clone.uid = o.originalUid
            fromProducts.add(dataTransform.toProduct(clone))
        }
        // Every transferred item adds one entry to fromProducts, so a ticket for the source side
        // is built whenever at least one item was transferred. With an empty transfer list
        // toTicket stays null and its kitchen prints are skipped.
        if (fromProducts.isNotEmpty()) {
            toTicket = buildTicketFromOrder(fromOrder.order, fromTable)
        }

        // 打印机打印所有转台后的商品
        if (PrintConfig.userPrinter != null) {
            val printer = PrintConfig.userPrinter.syncUserPrinter
            // For deviceType 0, 2, 3 or 4 a single TableExchangeReceipt listing the moved products
            // is printed. Any other device type gets two kitchen orders instead: one for the
            // target side with mode 0 and one for the source side with mode 1.
            if (PrintConfig.userPrinter.deviceType == 0 || PrintConfig.userPrinter.deviceType == 2 || PrintConfig.userPrinter.deviceType == 3 || PrintConfig.userPrinter.deviceType == 4) {
                val tableExchangeReceipt = TableExchangeReceipt(fromTable, toTable, products, printer.uid)
                tableExchangeReceipt.setShowDetail(true)
                tableExchangeReceipt.setOrderNumber(toOrder.order.orderNo)
                PrinterManager.getInstance().printReceipt(tableExchangeReceipt, printer.uid)
            } else {
                // fromTicket was built from toOrder and toTable, so this call prints the moved
                // products under the target order's ticket, and the next call prints fromProducts
                // under the ticket built from fromOrder and fromTable.
                HangReceiptManager.printKitchenOrder(fromTicket, products, null, printer.uid, 0, null, null)
                if (toTicket != null) {
                    HangReceiptManager.printKitchenOrder(toTicket, fromProducts, null, printer.uid, 1, null, null)
                }
            }
        }

        // 对应打印机打印转台菜品
        for (pu in transferredPrinterUidList) {
            // Each collected printer uid is matched against the configured printers, and the
            // device type of the matching printer decides the receipt kind, the same way as for
            // the main user printer above.
            for (up in PrintConfig.userPrinters) {
                if (pu == up.syncUserPrinter.uid) {
                    if (up.deviceType == 0 || up.deviceType == 2 || up.deviceType == 3 || up.deviceType == 4) {
                        val tableExchangeReceipt =
                            TableExchangeReceipt(fromTable, toTable, products, pu)
                        tableExchangeReceipt.setShowDetail(true)
                        tableExchangeReceipt.setOrderNumber(toOrder.order.orderNo)
                        PrinterManager.getInstance().printReceipt(tableExchangeReceipt, pu)
                    } else {
                        HangReceiptManager.printKitchenOrder(
                            fromTicket,
                            products,
                            null,
                            pu,
                            0,
                            null,
                            null
                        )
                        if (toTicket != null) {
                            HangReceiptManager.printKitchenOrder(
                                toTicket,
                                fromProducts,
                                null,
                                pu,
                                1,
                                null,
                                null
                            )
                        }
                    }
                    // Only the first configured printer whose uid matches is printed to; a printer
                    // uid that matches none of them prints nothing.
                    break
                }
            }
        }
    }


    /**
     * 结账：有会员时先查询会员，再保存开单
     */
    private fun checkOutWithCustomer(
        order: PendingOrderExtend,
        manager: VallaDorManager,
        sdkRestaurantTable: SdkRestaurantTable,
        isPrintReceipt: Boolean
    ) {
        // A customerUid of 0 means the order has no member, so the sale goes ahead at once without
        // a customer lookup.
        if (order.order.customerUid != 0L) {
            // The lookup is asynchronous. Selling goes on inside whichever listener runs, and only
            // a successful response supplies a customer.
            CustomerApi.requestCustomerByUid(order.order.customerUid.toString(), "pos/v1/customer/queryCustomerByUid")
                .setSuccessListener { data -> onCustomerQueried(manager, order, sdkRestaurantTable, isPrintReceipt, data) }
                .setErrorListener { e -> onCustomerQueryFailed(manager, order, sdkRestaurantTable, isPrintReceipt, e) }
        } else {
            // The null customer argument makes sellingWithOrder sell without member data.
            manager.pendingOrderManager.sellingWithOrder(order, sdkRestaurantTable, null, isPrintReceipt, null)
        }
    }

    // 客户查询成功回调
    private fun onCustomerQueried(
        manager: VallaDorManager,
        order: PendingOrderExtend,
        sdkRestaurantTable: SdkRestaurantTable,
        isPrintReceipt: Boolean,
        data: ApiRespondData<*>
    ) {
        // A response that arrives but reports failure is handled like a failed request: the order
        // is sold without a customer.
        if (data.isSuccess) {
            // The cast assumes the success result is an SdkCustomer; any other result type throws
            // here instead of selling.
            val customer = data.result as SdkCustomer
            manager.pendingOrderManager.sellingWithOrder(order, sdkRestaurantTable, customer, isPrintReceipt, null)
        } else {
            // Selling still goes ahead so that a member lookup that fails does not block checkout.
            manager.pendingOrderManager.sellingWithOrder(order, sdkRestaurantTable, null, isPrintReceipt, null)
        }
    }

    // 客户查询失败回调
    private fun onCustomerQueryFailed(
        manager: VallaDorManager,
        order: PendingOrderExtend,
        sdkRestaurantTable: SdkRestaurantTable,
        isPrintReceipt: Boolean,
        e: VolleyError?
    ) {
        // The Volley error is ignored and the order is sold without a customer, so checkout
        // finishes even when the network request fails.
        manager.pendingOrderManager.sellingWithOrder(order, sdkRestaurantTable, null, isPrintReceipt, null)
    }

    /**
     * Builds a print-only Ticket for one pending order at one table. Each call creates a new
     * SdkTicket uid, stamps the current time and logged-in cashier, and copies total, people
     * count, tax, service fee, remark, guiders and order number from the order.
     */
    private fun buildTicketFromOrder(o: PendingOrder, table: SdkRestaurantTable): Ticket{
        val dateTime = DateUtil.getNowDateTime()
        val sdkTicket = SdkTicket(AmountUtils.generateLongId())
        sdkTicket.datetime = dateTime
        sdkTicket.sdkCashier = RamStatic.cashierData.loginCashier
        sdkTicket.totalAmount = o.totalAmount
        // With posType 6 the delivery type is set to the NULL enum value; every other posType
        // marks the ticket with the HANG delivery type.
        if(AppSettings.posType == 6){
            sdkTicket.sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.NULL.sdkTicketDeliveryType
        }else{
            sdkTicket.sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.HANG.sdkTicketDeliveryType
        }
        sdkTicket.peopleNum = o.peopleCount
        sdkTicket.taxFee = o.taxAmount
        sdkTicket.serviceFee = o.serviceFee
        // Discount is fixed to AmountUtils.HUNDRED and the customer is cleared, so this ticket
        // takes neither from the pending order.
        sdkTicket.discount =  AmountUtils.HUNDRED
        sdkTicket.sdkCustomer = null
        val ticket = Ticket(sdkTicket, null, null, null, null, 0, 0)
        ticket.sdkRestaurantTables = ArrayList(1)
        ticket.sdkRestaurantTables.add(table)
        ticket.markNO = ""
        // sameId holds the pending order's uid and sellTicketUid repeats the new SdkTicket uid,
        // which links the printed ticket back to the order it came from.
        ticket.sameId = o.uid
        ticket.remark = o.remark
        ticket.sdkGuider = dataTransform.parseGuider(o.guiders)
        ticket.sellTicketUid = sdkTicket.uid
        ticket.saleGuiderList = dataTransform.parseSaleGuiders(o.guiders)
        ticket.pendingOrderNo = o.orderNo
        return ticket
    }

    /**
     * Builds the hang receipt for the order and sells data and prints it together with the order's
     * payments converted by toTicketPayments. flagKitchen and flagTable are passed through as the
     * kitchen and table print switches, and the last argument is always true here.
     */
    private fun saveOrderAndPrint(
        extend: PendingOrderExtend,
        sellingData: SellingData,
        isAdditional: Boolean,
        flagKitchen: Boolean,
        flagTable: Boolean
    ) {
        val hangReceipt = buildHangReceipt(extend, sellingData, isAdditional)
        HangReceiptManager.printHangReceipt(
            hangReceipt,
            toTicketPayments(extend.payments),
            false,
            false,
            flagKitchen,
            flagTable,
            true
        )
    }

    /**
     * 修改商品菜品状态
     */
    fun modifyDishesStatus(modifyReq: ModifyDishesStatusRequest){
        // Loads the order and each listed item by uid and prints or syncs a status change for just
        // those items; items that cannot be found are added as null entries.
        val dishesStatus = modifyReq.dishesStatus
        val items = modifyReq.pendingOrderItemUids
        val order = PendingOrderDao.getInstance().getOrderByUid(modifyReq.pendingOrderUid)
        val itemList: MutableList<PendingOrderItem?> = ArrayList<PendingOrderItem?>(items.size)
        for (uid in items) {
            val i = PendingOrderItemDao.getInstance().getItemByUid(uid)
            itemList.add(i)
        }
        val extend = PendingOrderExtend()
        extend.order = order
        extend.orderItems = itemList
        val receipt = dataTransform.toHangReceipt(extend)
        // Each status maps to fixed kitchen print codes when printerType is above 0. Otherwise it
        // maps to a receipt status and flag that syncHangReceiptStatus sends on. Any other
        // DishesStatus does nothing.
        when(dishesStatus){
            DishesStatus.Normal->{
                if (AppSettings.printerType > 0) {
                    printKitchenOrder(extend, 6, 6, null)
                } else {
                    receipt.status = 11
                    receipt.flag = 6
                    HangReceiptManager.syncHangReceiptStatus(receipt)
                }
            }
            DishesStatus.DelayedProduction->{
                if (AppSettings.printerType > 0) {
                    printKitchenOrder(extend, 5, 5, null)
                } else {
                    receipt.status = 10
                    receipt.flag = 5
                    HangReceiptManager.syncHangReceiptStatus(receipt)
                }
            }
            DishesStatus.UrgentProduction->{
                if (AppSettings.printerType > 0) {
                    printKitchenOrder(extend, 2, 2)
                } else {
                    receipt.status = 3
                    HangReceiptManager.syncHangReceiptStatus(receipt)
                }
            }
            else -> {}
        }
    }

    /**
     * 转台
     */
    fun transferOrderItems(
        fromOrder: PendingOrderExtend,
        toOrder: PendingOrderExtend,
        transferredOrderItems: List<PendingOrderItem>,
        fromTable: SdkRestaurantTable,
        toTable: SdkRestaurantTable
    ){
        // The transfer is only printed here and nothing is saved. Printer types above 0 use the
        // shared kitchen print function, and other types use the category-printer logic of
        // printTransferredItems.
        if (AppSettings.printerType > 0) {
            printTableChangeKitchen(
                fromOrder,
                toOrder,
                transferredOrderItems,
                fromTable,
                toTable
            )
        } else {
            printTransferredItems(
                fromOrder,
                toOrder,
                transferredOrderItems,
                fromTable,
                toTable
            )
        }
    }

    /**
     * 保存订单
     */
    fun saveOrder(order: PendingOrderExtend, logKey: String?){
        // Delegates directly to the checkout helper; logKey is passed through as given and may be
        // null.
        pendingOrderManager.saveSelfVallaDor(order, logKey)
    }

    /**
     * 结账
     * */
    fun checkOut(
        o: PendingOrderExtend,
        sdkRestaurantTable: SdkRestaurantTable,
        isPrintReceipt: Boolean
    ){
        // Checkout runs on the bounded executor so that the member lookup and the sale happen off
        // the caller's thread; this method returns before the sale is done.
        ExecutorPools.getBoundedExecutor().execute { checkOutWithCustomer(o, this, sdkRestaurantTable, isPrintReceipt) }
    }

    /**
     * 保存点单，刷新其他终端
     */
    fun saveAndRefresh(
        extend: PendingOrderExtend,
        sellingData: SellingData,
        isAdditional: Boolean,
        performInit: (() -> Unit)? = null
    ){
        // 保存点单
        pendingOrderManager.saveSelfVallaDor(
            extend,
            "ManagerPendingOrder-saveVallaDor",
            performInit
        )

        // Only orders that came from a self-service order reach this block. Their self-service
        // status is set to 2 first. The auto-hang settings then decide the broadcast: a first
        // order needs isSelfOrderAutoHang, and an added order needs isSelfOrderAutoHangAdd or
        // isXModeSix.
        sellingData.selfServiceOrder?.also {  order ->
            OrderSyncHelper.updateOrderStatus(order.orderNo, 2)
            // 满足自动挂单设置时同步到其他终端
            if ((AppPreferences.isSelfOrderAutoHang() && !isAdditional) || ((AppPreferences.isSelfOrderAutoHangAdd() || IndustryChecks.isXModeSix()) && isAdditional)) {
                // 自动同步
                val receipt: HangReceipt = buildHangReceiptBySellingData(sellingData)
                // Added dishes are logged as items added to an existing hang receipt, while a
                // first order is synced as a whole receipt.
                if (isAdditional) {
                    OperateLogger.logAddHangItem(receipt, receipt.products)
                } else {
                    OperateLogger.syncSameHangReceipts(receipt)
                }
                val rEvent =
                    RefreshEvent()
                // Event type 47 is posted on the bus only after the receipt was logged or synced.
                rEvent.type = 47
                BusProvider.getInstance().post(rEvent)
            }
        }
    }

    fun clearHangTables(pendingOrders: List<PendingOrderExtend?>?) {
        // A null or empty list returns before clearTables is called.
        if (pendingOrders.isNullOrEmpty()) return

        OrderSyncHelper.clearTables(pendingOrders)
    }

    fun saveSourceNumbers(pendingOrders: List<PendingOrderExtend>?) {
        // Each order's sourceNumber is read as a comma-separated list of self-service order
        // numbers, for example "A1,A2" deletes A1 and A2. Orders with a null or empty sourceNumber
        // are skipped.
        pendingOrders?.forEach { extend ->
            extend.order?.sourceNumber?.takeIf { it.isNotEmpty() }?.let { sourceNumber ->
                val sourceNoArr = sourceNumber.split(",".toRegex())
                SelfServiceOrderDao.getInstance().deleteByOrderNos(sourceNoArr)
            }
        }
    }

    fun saveStockOccupations(occupations: List<ProductStockOccupationDetail>?) {
        // Stock occupations are added only when the list has entries and enableLabelFooter is on;
        // otherwise the call does nothing.
        if (!occupations.isNullOrEmpty() && AppSettings.enableLabelFooter) {
            pendingOrderManager.addStockOccupation(occupations, true)
        }
    }

    fun printTicketTags(ticketUid: Long, actionCode: Int) {
        // Labels are printed only when printerType is above 0. The ticket and its items are read
        // by uid, and a missing ticket or an empty item list logs an error tagged with actionCode
        // instead of printing.
        if (AppSettings.printerType > 0) {
            val tList: MutableList<Ticket?> = TicketDao.getInstance().queryTickets("uid=?", arrayOf(ticketUid.toString()))
            if (tList.isNotEmpty()) {
                val tis: MutableList<SdkTicketItem?> = TicketItemDao.getInstance().searchItems("ticketUid=?", arrayOf(ticketUid.toString()))
                if (tis.isNotEmpty()) {
                    // Only the first ticket found for the uid is printed; null items are dropped
                    // before printing.
                    printTicketLabel(tList.get(0)!!, tis.filterNotNull())
                } else {
                    AppLogger.getInstance().logError("Action-$actionCode: 收银标签打印，单据ITEM为空")
                }
            } else {
                AppLogger.getInstance().logError("Action-$actionCode: 收银标签打印，单据为空")
            }
        }
    }

    fun deleteVallaDor(
        order: PendingOrder?,
        items: List<PendingOrderItem>,
        delVallaDorTemp: Boolean = true,
        dishDelReason: String = ""
    ) {
        // A null order skips everything, including the temporary-data delete.
        order?.also {
            val extend = PendingOrderExtend()
            extend.order = order
            extend.orderItems = items
            // With a printer type above 0 the delete reason is stored on the order itself before
            // the kitchen print. Otherwise it travels on a receipt with status 1.
            if (AppSettings.printerType > 0) {
                order.setDishDelReason(dishDelReason)
                printKitchenOrder(extend, 1, -1)
            } else {
                val receipt: HangReceipt = dataTransform.toHangReceipt(extend)
                receipt.status = 1
                receipt.dishDelReason = dishDelReason
                HangReceiptManager.syncHangReceiptStatus(receipt)
            }
            // The temporary record for the order is removed unless the caller passes false, which
            // keeps it.
            if (delVallaDorTemp){
                pendingOrderManager.deleteVallaDorTemp(it.uid)
            }
        }
    }

    /**
     * 处理新增菜品完成后的打印逻辑
     */
    fun handleAddDishes(
        pendingOrderExtend: PendingOrderExtend,
        actionRequestCallbackData: ActionRequestCallbackData
    ) {
        // Without selling data there is nothing to print and the method returns. Neither branch
        // below saves the order; this method only prints.
        val sellingData = actionRequestCallbackData.sellingData ?: return

        if (AppSettings.printerType > 0) {
            // 构建打印订单，金额取自点单数据
            val printOrder = PendingOrderExtend().apply {
                // printOrder holds the same order object as pendingOrderExtend, so the amount,
                // unpaid amount and quantity set below also change the caller's order, which
                // buildHangReceipt then reads.
                order = pendingOrderExtend.order
                // The total comes from the selling data, and unpaidAmount is set to the same
                // value, so the print shows the whole amount as unpaid.
                order.totalAmount = sellingData.amount
                order.unpaidAmount = order.totalAmount
            }

            var quantity = BigDecimal.ZERO
            val orderItems = mutableListOf<PendingOrderItem>()
            if (AppSettings.enableSaleInfo) {
                // reverse() reorders sellingData.products in place, so with enableSaleInfo both
                // the printed items and the later buildHangReceipt call see the reversed list. For
                // products A, B, C, items print as C, B, A and the batch uid is read from C.
                sellingData.products.reverse()
            }
            // 转换商品项
            sellingData.products.forEach { product ->
                orderItems.add(
                    dataTransform.createPendingOrderItem(
                        product,
                        printOrder.order.uid,
                        printOrder.order.cashierUid,
                        AmountUtils.generateLongId(),
                        false,
                        DateUtil.getNowDateTime(),
                        null
                    )
                )
                // Quantity is the sum of the new products' qty, for example 2 and 1.5 give 3.5,
                // and it replaces the order quantity for printing.
                quantity = quantity.add(product.qty)
            }

            printOrder.orderItems = orderItems
            printOrder.order.quantity = quantity

            // 打印厨房单和收银标签
            printKitchenOrder(printOrder, 4, 0)
            // The cashier label uses the first selling table, or null when the selling data has no
            // tables.
            printCashierLabel(printOrder, sellingData.sdkRestaurantTables.takeIf { it.isNotEmpty() }?.get(0), 1)

            // 构建并打印小票
            val receipt = buildHangReceipt(pendingOrderExtend, sellingData, false).apply {
                // The operation name is replaced with the logged-in cashier's name after
                // buildHangReceipt has set it.
                orderOperationName = RamStatic.cashierData.loginCashier.name
            }
            // Printer type 2 prints a table receipt, and only when there is a first table. Any
            // other type prints the hang receipt, which is built before this check either way.
            if (AppSettings.printerType == 2) {
                sellingData.sdkRestaurantTables.takeIf { it.isNotEmpty() }?.get(0)?.let { table ->
                    printTableReceipt(printOrder, table)
                }
            } else {
                // These flags are the same ones printNewDishes uses for printer types above 0.
                HangReceiptManager.printHangReceipt(receipt, null, false, false, false, true, false)
            }
        } else {
            // 打印点单小票
            saveOrderAndPrint(pendingOrderExtend, sellingData, false, true, true)
        }
    }

    /**
     * Moves a whole order between tables. The old order is printed for the target table and its
     * temporary data is dropped, and then the next state of the order, if given, is saved.
     */
    fun changeTable(
        fromTable: SdkRestaurantTable,
        toTable: SdkRestaurantTable,
        preExtend: PendingOrderExtend,
        nextExtend: PendingOrderExtend?
    ) {
        // With a null pre-order nothing is printed or deleted, but nextExtend is still saved
        // below.
        preExtend.order?.also { preOrder ->
            preOrder.regionUid = toTable.restaurantAreaUid

            val receipt = dataTransform.toHangReceipt(preExtend)
            val tables: MutableList<SdkRestaurantTable?> = ArrayList<SdkRestaurantTable?>(1)
            tables.add(toTable)
            // The receipt lists only the target table, so the printed receipt shows the order at
            // its new table.
            receipt.sdkRestaurantTables = tables

            if (AppSettings.printerType > 0) {
                printTableExchange(preExtend, fromTable, toTable)
            } else {
                // The lookup uses the source table's area. A missing area row or a null
                // swapTableEnablePrinter also gives an empty result, so printing still happens in
                // those cases.
                val printBaseOn = RestaurantAreaDao.getInstance().query(
                    "uid=? AND swapTableEnablePrinter IS NOT NULL AND swapTableEnablePrinter=?",
                    arrayOf(
                        fromTable.restaurantAreaUid.toString(),
                        "0"
                    )
                )
                if (printBaseOn.isEmpty()) {
                    // 转出区域未设置 swapTableEnablePrinter=0 时才打印
                    HangReceiptManager.printKitchenTickets(
                        fromTable,
                        toTable,
                        receipt,
                        receipt.products,
                        false
                    )
                }
            }
            // Deletes the temporary data under the pre-order uid after printing, whichever printer
            // path ran.
            pendingOrderManager.deleteVallaDorTemp(preExtend.order.uid)
        }

        // nextExtend is saved whether or not preExtend had an order.
        nextExtend?.also { pendingOrderManager.saveSelfVallaDor(it, "ManagerPendingOrder-saveVallaDor") }

    }

    /**
     * 换台：更新点单桌号并打印换台单
     */
    fun moveTableOrders(fromTable: SdkRestaurantTable, toTable: SdkRestaurantTable) {
        // Orders are found by the source table's table-status uid, and only the first order found
        // is moved, printed and saved; if none is found nothing happens.
        val fromTableStatus = fromTable.tableStatus.uid
        val orderList = PendingOrderDao.getInstance().query("tableStatusUid=?", arrayOf(fromTableStatus.toString()))

        if (orderList.isNotEmpty()) {
            val orderItems = PendingOrderItemDao.getInstance().query(
                "pendingOrderUid=?",
                arrayOf(orderList[0].uid.toString())
            )
            val extend = PendingOrderExtend().apply {
                // The loaded order is changed in place to the target table's uid and area before
                // the receipt is built, so the receipt and the saved order both carry the new
                // table.
                order = orderList[0].apply {
                    tableUid = toTable.uid
                    regionUid = toTable.restaurantAreaUid
                }
                this.orderItems = orderItems
            }

            // Items are read by the order's uid and converted with the order into a receipt, which
            // shows only the target table.
            val receipt = dataTransform.toHangReceipt(extend)
            val tableList: MutableList<SdkRestaurantTable> = ArrayList<SdkRestaurantTable>(1).apply {
                add(toTable)
            }
            receipt.sdkRestaurantTables = tableList

            if (AppSettings.printerType > 0) {
                printTableExchange(extend, fromTable, toTable)
            } else {
                // Same area check as in changeTable: printing happens unless the source area has
                // swapTableEnablePrinter set to "0".
                val printBaseOn = RestaurantAreaDao.getInstance().query(
                    "uid=? AND swapTableEnablePrinter IS NOT NULL AND swapTableEnablePrinter=?",
                    arrayOf(
                        fromTable.restaurantAreaUid.toString(),
                        "0"
                    )
                )
                if (printBaseOn.isEmpty()) {
                    // 转出区域未设置 swapTableEnablePrinter=0 时才打印
                    HangReceiptManager.printKitchenTickets(
                        fromTable,
                        toTable,
                        receipt,
                        receipt.products,
                        false
                    )
                }
            }
            // The save happens after printing, with the updated table and area on the order.
            pendingOrderManager.saveSelfVallaDor(extend, "ManagerPendingOrder-saveVallaDor");
        }
    }

    /**
     * For each pending order that received new products, prints those products alone from a cloned
     * order and then saves the original order. Orders with no products for their table are neither
     * printed nor saved.
     */
    fun printNewDishes(
        pendingOrders: MutableList<PendingOrderExtend>,
        callbackData: ActionRequestCallbackData
    ){
        val sellingData = callbackData.sellingData
        // The new products are grouped by table; the map is read with each order's tableStatusUid,
        // so the helper's keys are expected to be table-status uids.
        val productMap = pendingOrderManager.splitProductsByTable(sellingData.products, sellingData.sdkRestaurantTables)

        pendingOrders.forEach { order ->
            val table = sellingData.sdkRestaurantTables.firstOrNull { it.uid == order.order.tableUid }
            // The table used for printing is found by the order's tableUid among the selling
            // tables and may be null.
            val products = productMap[order.order.tableStatusUid]
            if (!products.isNullOrEmpty()) {
                val printOrder = PendingOrderExtend()
                // A clone is used so that the total of the new products, set below, does not
                // replace the saved order's total.
                printOrder.order = order.order.clone()
                val itemList: MutableList<PendingOrderItem> = ArrayList<PendingOrderItem>()
                var totalAmount = BigDecimal.ZERO
                for (product in products) {
                    // Here `totalAmount` is the sum of only the new products' amounts; it is set
                    // on the print copy of the order, so the saved order keeps its own total.
                    totalAmount = totalAmount.add(product.amount)
                    itemList.add(
                        dataTransform.createPendingOrderItem(
                            product,
                            printOrder.order.uid,
                            printOrder.order.cashierUid,
                            AmountUtils.generateLongId(),
                            false,
                            DateUtil.getNowDateTime(),
                            null
                        )
                    )
                }

                printOrder.order.totalAmount = totalAmount
                printOrder.orderItems = itemList
                // With printer types above 0 the kitchen order and cashier label print even when
                // no table matched; the receipt, whether a table receipt or a hang receipt, prints
                // only when a table was found.
                if (AppSettings.printerType > 0) {
                    printKitchenOrder(printOrder, 4, 0)
                    printCashierLabel(printOrder, table)
                    if (table != null) {
                        if (AppSettings.printerType == 2) {
                            printTableReceipt(printOrder, table)
                        } else {
                            HangReceiptManager.printHangReceipt(
                                dataTransform.toHangReceipt(printOrder),
                                null,
                                false,
                                false,
                                false,
                                true,
                                false
                            )
                        }
                    }
                } else {
                    // Without a printer type, one hang receipt is printed from the copy, with the
                    // kitchen and table switches both on.
                    HangReceiptManager.printHangReceipt(
                        dataTransform.toHangReceipt(printOrder),
                        null,
                        false,
                        false,
                        true,
                        true,
                        true
                    )
                }
                // The kitchen print may mark the copy as holding a hotpot base; the saved order keeps that mark.
                order.order.isHotpotBase = printOrder.order.isHotpotBase
                order.order.hotpotType = printOrder.order.hotpotType
                // The order saved is the original extend, not the print copy, so only the hotpot
                // fields are carried over from printing.
                pendingOrderManager.saveSelfVallaDor(order, "ManagerPendingOrder-saveVallaDor")
            }
        }
    }

    /**
     * 修改点单后打印厨房单
     */
    fun printKitchenDishes(
        pendingOrderExtend: PendingOrderExtend,
        actionRequestCallbackData: ActionRequestCallbackData
    ){
        // Printing happens only when the callback asks for a kitchen receipt; the order is saved
        // at the end in every case.
        if (actionRequestCallbackData.isPrintKitchenReceipt) {
            if (AppSettings.printerType > 0) {
                val orderE = PendingOrderExtend()
                orderE.order = pendingOrderExtend.order
                val itemList: MutableList<PendingOrderItem?> = ArrayList<PendingOrderItem?>()
                val products = actionRequestCallbackData.sellingData.resultPlus
                // printType starts at 3, and each product whose quantity changed overwrites it, so
                // the last changed product decides the print type for the whole kitchen order.
                var printType = 3
                for (product in products) {
                    val item = dataTransform.createPendingOrderItem(
                        product,
                        orderE.order.uid,
                        orderE.order.cashierUid,
                        AmountUtils.generateLongId(),
                        false,
                        DateUtil.getNowDateTime(),
                        null
                    )
                    // Only products with a recorded old quantity that differs from the new one and
                    // that are not weighed are treated as quantity changes; other products print
                    // with their created quantity.
                    val oldQty = product.oldQty
                    if (oldQty != null
                        && oldQty != product.qty
                        && !product.sdkProduct.isWeighting()
                    ) {
                        item.historyQuantity = product.oldQty
                        // The printed quantity is old minus new: old 3 and new 5 give -2 and type
                        // 4, while old 5 and new 2 give 3 and type 1.
                        item.quantity = product.oldQty.subtract(product.qty)
                        if (oldQty.compareTo(product.qty) < 0) {
                            printType = 4
                        } else if (oldQty.compareTo(product.qty) > 0) {
                            printType = 1
                        }
                    }
                    itemList.add(item)
                }
                orderE.orderItems = itemList
                // The kitchen order and cashier label both use the first selling table, so
                // sellingData must have at least one table here.
                printKitchenOrder(
                    orderE,
                    printType,
                    1,
                    actionRequestCallbackData.sellingData.sdkRestaurantTables[0]
                )
                printCashierLabel(orderE, actionRequestCallbackData.sellingData.sdkRestaurantTables[0])
            } else {
                val orderUid = pendingOrderExtend.order.uid
                // The receipt is built with the batch uid of the first changed product, so
                // resultPlus must not be empty here; it is sent with status 12 instead of being
                // printed locally.
                val receipt: HangReceipt = HangReceiptManager.buildHangReceipt(
                    actionRequestCallbackData.sellingData.resultPlus[0].orderBatchUid,
                    orderUid,
                    actionRequestCallbackData.sellingData,
                    "",
                    false,
                    null
                )
                receipt.status = 12
                receipt.orderOperationName = buildOperationName(pendingOrderExtend.orderItems)
                receipt.pendingOrderNo = pendingOrderExtend.order.orderNo
                HangReceiptManager.syncHangReceiptStatus(receipt)
            }
        }

        // The caller's extend is saved as given, so the quantity changes made on the print items
        // do not affect it.
        pendingOrderManager.saveSelfVallaDor(
            pendingOrderExtend,
            "ManagerHangReceipt-saveVallaDor"
        )
    }

    /**
     * 新增菜品并打印
     */
    fun addDishesAndPrint(
        pendingOrderExtend: PendingOrderExtend,
        actionRequestCallbackData: ActionRequestCallbackData
    ){
        val sellingData = actionRequestCallbackData.sellingData
        // Returns when there is no selling data or no product, so nothing is saved or printed.
        if (sellingData == null || sellingData.products.isNullOrEmpty()) {
            return
        }
        if (AppSettings.printerType > 0) {
            // 保存点单并同步其他终端
            saveAndRefresh(pendingOrderExtend, sellingData, true)

            val orderE = PendingOrderExtend()
            // orderE shares the order object with pendingOrderExtend, so the total, unpaid amount
            // and quantity set below also change the caller's order after saveAndRefresh has been
            // called with it.
            orderE.order = pendingOrderExtend.order
            // 金额取自点单数据
            orderE.order.totalAmount = sellingData.amount
            orderE.order.unpaidAmount = orderE.order.totalAmount
            var quantity = BigDecimal.ZERO
            val itemList: MutableList<PendingOrderItem?> = ArrayList<PendingOrderItem?>()
            if (AppSettings.enableSaleInfo) {
                // As in handleAddDishes, the reversal changes sellingData.products in place, so
                // buildHangReceipt below reads its batch uid from the product that was last before
                // the reversal.
                sellingData.products.reverse()
            }
            for (product in sellingData.products) {
                itemList.add(
                    dataTransform.createPendingOrderItem(
                        product,
                        orderE.order.uid,
                        orderE.order.cashierUid,
                        AmountUtils.generateLongId(),
                        false,
                        DateUtil.getNowDateTime(),
                        null
                    )
                )
                quantity = quantity.add(product.qty)
            }
            orderE.orderItems = itemList
            orderE.order.quantity = quantity
            printKitchenOrder(orderE, 4, 0)
            // The cashier label gets null when there is no selling table; for printer type 2 the
            // table receipt is skipped in that case.
            printCashierLabel(orderE, if (sellingData.sdkRestaurantTables.isEmpty()) null else sellingData.sdkRestaurantTables[0])
            val receipt = buildHangReceipt(pendingOrderExtend, sellingData, false)
            receipt.setOrderOperationName(RamStatic.cashierData.getLoginCashier().getName())
            if (AppSettings.printerType == 2) {
                // 桌头单
                if (!sellingData.sdkRestaurantTables.isEmpty()) {
                    printTableReceipt(orderE, sellingData.sdkRestaurantTables[0])
                }
            } else {
                HangReceiptManager.printHangReceipt(
                    receipt,
                    null,
                    false,
                    false,
                    false,
                    true,
                    false
                )
            }
        } else {
            // Without a printer type the order is printed with both kitchen and table switches on
            // and then saved and broadcast as an addition.
            saveAndNotify(pendingOrderExtend, sellingData, true)
        }
    }

    /**
     * Each of the three lists is written only when present. Stock rows replace the stored table,
     * product stocks update the product rows, and occupation details are batch-saved; a null list
     * leaves its data untouched.
     */
    fun saveProductStockResponse(stockResponse: ProductStockResponse) {
        stockResponse.productStockList?.apply {
            ProductStockTable.replaceAll(this)
        }
        stockResponse.productStocks?.apply {
            ProductDao.getInstance().updateStocks(this)
        }
        stockResponse.productStockOccupationDetailList?.let { details ->
            ProductStockOccupationDetailTable.batchSave(details)
        }
    }

    fun deleteDishes(
        vallaDor: PendingOrderExtend,
        deleteItems: List<PendingOrderItem>,
        dishDelReason: String
    ){
        // An empty or null delete list returns before anything is printed or saved.
        if (!ListUtil.isNotEmpty(deleteItems)) {
            return
        }

        for (il in deleteItems) {
            // subTotal is quantity times sell price, for example 2 × 12.50 = 25.00. A null
            // quantity throws here.
            il.subTotal = il.quantity!!.multiply(il.sellPrice)
        }

        val extend = PendingOrderExtend()
        extend.order = vallaDor.order
        extend.orderItems = deleteItems

        // Refund items are copied onto the print extend only when the source order has some.
        if (vallaDor.refundItems != null && vallaDor.refundItems.size > 0) {
            extend.refundItems = vallaDor.refundItems
        }

        // For printer types above 0 the reason is set on the shared order object, which is also
        // the order saved at the end. Only type 2 prints anything in this branch.
        if (AppSettings.printerType > 0) {
            extend.order.setDishDelReason(dishDelReason)
            if (AppSettings.printerType == 2) {
                printRefundBill(extend)
                val deletePrintItems: MutableList<PendingOrderItem?> = ArrayList()
                for (il in deleteItems) {
                    // Only deleted items with refundDishIsPrint set to true are sent to the
                    // kitchen; a false or null flag leaves the item off the kitchen print.
                    if (il.refundDishIsPrint == true) {
                        deletePrintItems.add(il)
                    }
                }
                if (!deletePrintItems.isEmpty()) {
                    val printExtend = PendingOrderExtend()
                    printExtend.order = vallaDor.order
                    printExtend.orderItems = deletePrintItems

                    printKitchenOrder(printExtend, 12, 1)
                }
            }
        } else {
            // Without a printer type, the deletion is sent as a receipt with status 13 that
            // carries the reason.
            val receipt = dataTransform.toHangReceipt(extend)
            receipt.status = 13
            receipt.dishDelReason = dishDelReason
            HangReceiptManager.syncHangReceiptStatus(receipt)
        }

        // The whole source order is saved in every non-empty case, after the print or sync has
        // been started.
        pendingOrderManager.saveSelfVallaDor(
            vallaDor,
            "ManagerHangReceipt-saveVallaDor"
        )
    }

    /**
     * 处理场景同步数据
     */
    fun syncSceneData(
        initSceneResponseModel: InitSceneResponseModel,
        isFullData: Boolean
    ): Boolean {

        // Every step below writes inside one transaction. Each early return false skips
        // setTransactionSuccessful, so endTransaction in finally rolls back the earlier steps, the
        // same way an exception does.
        val db = DatabaseHelper.getDatabase()
        try {
            // The steps run in a fixed order: table statuses, orders with their items and
            // payments, self-service numbers, table locks, service bells, third-party coupons and
            // coupon costs. isFullData is passed to each DAO so that it can handle a full snapshot
            // differently from a partial one.
            db.beginTransaction()

            // 保存桌态变更
            if (!tableStatusDao.saveTableStatusList(
                    isFullData,
                    initSceneResponseModel.tableStatuses,
                    initSceneResponseModel.deleteTableStatusUIds
                )
            ) return false

            // 保存点单变更
            if (!pendingOrderDao.replaceOrders(
                    isFullData,
                    initSceneResponseModel.pendingOrders,
                    initSceneResponseModel.deletePendingOrderUIds,
                    initSceneResponseModel.pendingOrderItems,
                    initSceneResponseModel.deletePendingOrderItemUIds,
                    initSceneResponseModel.pendingOrderPayments,
                    initSceneResponseModel.deletePendingOrderPaymentUIds
                )
            ) return false

            // 处理自助服务单号
            if (ListUtil.isNotEmpty(initSceneResponseModel.selfServiceOrderNos)) {
                SelfServiceOrderDao.getInstance().deleteByOrderNos(initSceneResponseModel.selfServiceOrderNos)
            }

            // 保存桌位锁
            if (!TableStatusLockDao.sync(
                    isFullData,
                    initSceneResponseModel.tableStatusLocks,
                    initSceneResponseModel.deleteTableStatusLockUids
                )
            ) return false

            // 保存服务铃信息
            if (!serviceBellDao.saveAll(isFullData, initSceneResponseModel.serviceBells, initSceneResponseModel.deleteServiceBellUids)) return false


            // 保存优惠券信息
            if (!PendingOrderThirdCouponInfoDao.saveThirdCouponInfos(
                    isFullData,
                    initSceneResponseModel.thirdCouponInfos,
                    initSceneResponseModel.deleteThirdCouponInfoUids
                )
            ) return false

            // 同步优惠券费用
            if (!PendingOrderCouponCostDao.replaceAll(
                    isFullData,
                    initSceneResponseModel.couponCosts,
                    initSceneResponseModel.deleteCouponCostUids
                )
            ) return false

            // The transaction is marked successful only after every step returned true.
            db.setTransactionSuccessful()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.getInstance().logError("handleSceneData失败!", e.message)
            // A thrown exception also leaves the transaction unmarked, so its writes roll back,
            // and the method returns false.
            return false
        } finally {
            db.endTransaction()
        }
    }

    /**
     * 处理简单变更的挂单数据
     * 保存挂单数据、桌态状态,更新自助服务单号
     */
    fun syncSimpleChanges(dto: ChangeTableStatusAndPendingOrderSimpleDto): Boolean {
        // Uses the same transaction pattern as syncSceneData. Each return false inside the let and
        // forEach lambdas leaves this whole method, because those lambdas are inline, and the
        // partial writes are rolled back.
        val db = DatabaseHelper.getDatabase()
        try {
            db.beginTransaction()

            // 桌态更新
            dto.deleteTableStatusUIds?.takeIf { it.isNotEmpty() }?.let { uids ->
                tableStatusDao.deleteByUids(uids)
            }

            // Table statuses are saved one at a time after the deletions; the first failing save
            // stops the sync.
            dto.tableStatuses?.takeIf { it.isNotEmpty() }?.let { statuses ->
                for (status in statuses)
                    if (!tableStatusDao.saveOrUpdateStatus(status)) return false
            }

            dto.deletePendingOrderUIds?.takeIf { it.isNotEmpty() }?.let { uids ->
                pendingOrderDao.deleteOrdersByUids(uids)
            }

            // Each extend is either an incremental update of its parts or a full save of the
            // extend.
            dto.orderExtends?.takeIf { it.isNotEmpty() }?.let { extends ->
                extends.forEach { extend ->
                    if (extend.isIncUpdate) {
                        // In an incremental update the order, items, payments and refund items are
                        // each written only when present. The order update is told to do a full
                        // update unless isUpdateSimple is set.
                        if (extend.order != null) {
                            if (!pendingOrderDao.tryUpdateOrder(
                                    extend.order,
                                    !extend.isUpdateSimple
                                )
                            ) return false
                        }
                        if (!extend.orderItems.isNullOrEmpty()) {
                            val success = pendingOrderItemDao.saveAll(
                                extend.orderItems
                            )
                            if (!success) return false
                        }
                        if (!extend.payments.isNullOrEmpty()) {
                            if (!paymentDao.upsertAll(extend.payments)) return false
                        }

                        if (!extend.refundItems.isNullOrEmpty()) {
                            if (!PendingOrderRefundItemDao.saveItems(extend.refundItems)) return false
                        }

                    } else extend.order?.apply {
                        // Before a full save the order's fullRowVersion is set to its rowVersion.
                        // An extend with a null order saves nothing.
                        fullRowVersion = rowVersion
                        if (!pendingOrderDao.saveExtend(extend)) return false
                    }
                }
            }

            // For each remaining group, deletions run before saves. Self-service number, mark
            // number, table lock, coupon and coupon cost deletions do not check their result,
            // while service bell deletion does.
            dto.deleteSelfOrderNos?.takeIf { it.isNotEmpty() }?.let { nos ->
                SelfServiceOrderDao.getInstance().deleteByOrderNos(nos)
            }

            dto.deleteMarkNos?.takeIf { it.isNotEmpty() }?.let { markNos ->
                LianTaiConfigDao.deleteByMarkNos(markNos)
            }

            dto.lianTaiConfigs?.takeIf { it.isNotEmpty() }?.let { configs ->
                if (!LianTaiConfigDao.saveAll(configs)) return false
            }

            // 保存服务铃信息
            dto.deleteServiceBellUids?.takeIf { it.isNotEmpty() }?.let { uids ->
                if (!serviceBellDao.deleteByUids(uids)) return false
            }

            dto.serviceBells?.takeIf { it.isNotEmpty() }?.let { bells ->
                for (bell in bells) {
                    if (!serviceBellDao.upsert(bell)) return false
                }
            }

            // 桌位锁
            dto.deleteTableStatusLockUids?.takeIf { it.isNotEmpty() }?.let { uids ->
                TableStatusLockDao.deleteByUids(uids)
            }

            dto.tableStatusLocks?.takeIf { it.isNotEmpty() }?.let { locks ->
                if (!TableStatusLockDao.upsertAll(locks)) return false
            }

            // 保存优惠券信息
            dto.deleteThirdCouponInfoUids?.takeIf { it.isNotEmpty() }?.let { uids ->
                PendingOrderThirdCouponInfoDao.deleteByUids(uids)
            }

            dto.thirdCouponInfos?.takeIf { it.isNotEmpty() }?.let { coupons ->
                if (!PendingOrderThirdCouponInfoDao.saveThirdCouponInfoList(coupons)) return false
            }

            // 处理优惠券费用
            dto.deleteCouponCostUids?.takeIf { it.isNotEmpty() }?.let { uids ->
                PendingOrderCouponCostDao.deleteByUids(uids)
            }

            dto.couponCosts?.takeIf { it.isNotEmpty() }?.let { costs ->
                if (!PendingOrderCouponCostDao.saveAll(costs)) return false
            }

            // Success is recorded only when no step returned false or threw.
            db.setTransactionSuccessful()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.getInstance().logError("insertOrUpdateBySimple失败！", e.message)
            // As in `syncSceneData`, an exception rolls back the partial writes and the method
            // returns false.
            return false
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Converts pending order payments into ticket payments for printing, copying amount, method,
     * code, caption and the local and external order numbers.
     */
    fun toTicketPayments(payments: List<PendingOrderPayment>?): MutableList<SdkTicketPayment?>? {
        // A null or empty list gives null, not an empty list.
        if (payments.isNullOrEmpty()) {
            return null
        }

        val pays: MutableList<SdkTicketPayment?> = ArrayList<SdkTicketPayment?>()
        for (p in payments) {
            val sdkTicketPayment = SdkTicketPayment()
            sdkTicketPayment.amount = p.amount
            sdkTicketPayment.payMethod = p.payMethod
            sdkTicketPayment.payMethodCode = p.payMethodCode
            val paymentId = p.paymentId
            // A null paymentId becomes 0.
            sdkTicketPayment.setPaymentId(if (paymentId != null) paymentId.toLong() else 0L)
            sdkTicketPayment.name = p.payMethodCaption
            sdkTicketPayment.setLocalOrderNo(p.localOrderNo)
            sdkTicketPayment.setExternalOrderNo(p.extenalOrderNo)
            pays.add(sdkTicketPayment)
        }
        return pays
    }

    /**
     * 打印点单小票后保存点单，并通知其他终端
     */
    fun saveAndNotify(
        pendingOrderExtend: PendingOrderExtend,
        sellingData: SellingData?,
        isAdditional: Boolean,
        draw: Boolean = true,
        desk: Boolean = true,
        performInit: (() -> Unit)? = null
    ){
        // With null selling data nothing happens. Otherwise the receipt is printed before the
        // order is saved and broadcast; draw and desk are the kitchen and table print switches.
        sellingData?.also {
            saveOrderAndPrint(pendingOrderExtend, it, isAdditional, draw, desk)
            saveAndRefresh(pendingOrderExtend, it, isAdditional, performInit)
        }
    }

    /**
     * 创建挂单小票
     */
    fun buildHangReceipt(
        extend: PendingOrderExtend,
        sellingData: SellingData,
        isAdditional: Boolean
    ): HangReceipt {
        // Builds the hang receipt for a batch of sold products. The receipt takes its batch uid
        // from the first product, so sellingData.products must not be empty.
        val orderUid = extend.order.uid

        var additionalOrder: HangReceipt? = null
        // An added order gets an extra HangReceipt that holds the tables, people count, flag 0 and
        // the order uid as sameId, and it is passed on to the receipt builder.
        if (isAdditional) {
            additionalOrder = HangReceipt()
            additionalOrder.sdkRestaurantTables = sellingData.sdkRestaurantTables
            additionalOrder.flag = 0
            additionalOrder.cnt = sellingData.peopleCount
            additionalOrder.sameId = orderUid
        }

        val orderBatchUid = sellingData.products[0].orderBatchUid
        var isPrint = false
        // When the status code of the order's items is 5, the extra receipt's flag becomes 5, if
        // there is one, and the receipt is built with printing switched on; any other code builds
        // it with printing off.
        val statusCode = pendingOrderManager.getOrderStatusCode(extend.orderItems)
        if (statusCode == 5) {
            additionalOrder?.flag = 5
            isPrint = true
        }

        val receipt = HangReceiptManager.buildHangReceipt(
            orderBatchUid,
            orderUid,
            sellingData,
            "",
            isPrint,
            additionalOrder
        )

        // Additions are credited to the logged-in cashier, while other changes take an operation
        // name built from the order's items.
        if (isAdditional) {
            // 新增菜品
            receipt.orderOperationName = RamStatic.cashierData.loginCashier.name
        } else {
            // 修改&撤销菜品
            receipt.orderOperationName = buildOperationName(extend.orderItems)
        }
        // The pending order number is set last, after HangReceiptManager has built the receipt.
        receipt.pendingOrderNo = extend.order.orderNo
        return receipt
    }

    /**
     * Public pass-through so that callers can remove an order's temporary data without holding the
     * checkout helper.
     */
    fun deleteVallaDorTemp(pendingOrderUid: Long) {
        pendingOrderManager.deleteVallaDorTemp(pendingOrderUid)
    }

}
