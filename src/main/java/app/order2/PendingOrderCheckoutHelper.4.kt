package app.order2

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.objects.AddPendingOrderParams
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderCouponCost
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderPayment
import cn.valririo.www.hostclient.objects.PendingOrderThirdCouponInfo
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.hostclient.objects.request.DianDanAndShouYinRequest
import cn.valririo.www.hostclient.objects.request.SyncHostDataRequest
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SelfServiceOrderSimpleInfo
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalFormatUtil
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketPayment
import app.settings.VallaDorManager
import app.settings.PendingOrderConfig
import java.math.BigDecimal
import app.log.AppLogger
import app.config.AppSettings
import app.config.RamStatic
import app.resources.StringIds
import app.selling.CheckoutTicket
import app.selling.SellingData
import app.db.PaymentTable
import app.dao.PendingOrderCouponCostDao
import app.dao.PendingOrderDao
import app.dao.PendingOrderItemDao
import app.dao.PendingOrderThirdCouponInfoDao
import app.dao.TableStatusDao
import app.hostclient.HostClient2
import app.net.ExecutorPools

class PendingOrderCheckoutHelper {
    /**
     * 处理已经收过款, 但未确认的挂单.
     */
    fun settleLocalPaidTables(tag: String) {
        val tableStatuss = TableStatusDao.getInstance().query(
            "status=?",
            arrayOf(TableInStatus.LocalPaid.status.toString())
        )
        // Nothing is queried or sent when no table is in the LocalPaid status.
        if (tableStatuss.isEmpty()) {
            return
        }

        val pendingOrderUidBuf = StringBuilder()
        for (tableStatus in tableStatuss) {
            // A zero or negative pendingOrderUid marks a table with no pending order, so it is
            // left out of the IN clause.
            if (tableStatus.pendingOrderUid > 0) {
                // Each uid is quoted and followed by a comma, e.g. uids 11 and 12 give
                // "'11','12',", so the trailing comma must be removed before the text goes into
                // the IN clause.
                pendingOrderUidBuf.append("'").append(tableStatus.pendingOrderUid).append("',")
            }
        }

        if (pendingOrderUidBuf.isNotEmpty()) {
            // If no table had a positive pendingOrderUid the buffer stays empty and the query
            // below becomes "uid IN ()".
            pendingOrderUidBuf.deleteCharAt(pendingOrderUidBuf.length - 1)
        }

        val uidInClause = pendingOrderUidBuf.toString()
        val pendingOrders = PendingOrderDao.getInstance().query("uid IN ($uidInClause)", null)
        if (pendingOrders.isEmpty()) {
            return
        }

        val extendList = mutableListOf<PendingOrderExtend>()
        for (order in pendingOrders) {
            val pendingOrderItems = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", arrayOf(order.uid.toString()))
            val orderExtend = PendingOrderExtend()
            orderExtend.order = order
            orderExtend.orderItems = pendingOrderItems
            extendList.add(orderExtend)
        }
        AppLogger.getInstance().logValue("定时任务执行收银操作, 挂单uid：", pendingOrderUidBuf)

        // Every LocalPaid table status found is passed on, including those without a pending
        // order, together with the extends built from the orders that were found.
        confirmPendingOrders(tag, extendList, tableStatuss, null, RamStatic.session!!.ticketUid)
    }

    fun checkoutWithPayments(
        tag: String,
        table: SdkRestaurantTable,
        tableStatus: TableStatus,
        pendingOrderExtend: PendingOrderExtend,
        sellingData: SellingData,
        ticketSn: String,
        addPendingOrderParams: AddPendingOrderParams,
    ) {
        val ticketPaymentList = PaymentTable.getInstance().queryPayments("sn=?", arrayOf(ticketSn))
        val pendingOrderPaymentList = mutableListOf<PendingOrderPayment>()
        for (posPayment in ticketPaymentList) {
            val pendingOrderPayment = PendingOrderPayment()
            // Every payment row from the ticket gets a new uid and is linked to this pending
            // order.
            pendingOrderPayment.userId = RamStatic.account.userId
            pendingOrderPayment.uid = DecimalFormatUtil.generateLongId()
            pendingOrderPayment.pendingOrderUid = pendingOrderExtend.order.uid

            pendingOrderPayment.payMethod = posPayment.payMethod
            pendingOrderPayment.payMethodCode = posPayment.payMethodCode
            pendingOrderPayment.localOrderNo = posPayment.localOrderNo
            pendingOrderPayment.amount = posPayment.amount
            pendingOrderPayment.createdDateTime = DateUtil.getCurrentMillisText()

            pendingOrderPayment.extenalOrderNo = posPayment.externalOrderNo
            // The caption is filled from payMethod, the same value as the pay method.
            pendingOrderPayment.payMethodCaption = posPayment.payMethod
            pendingOrderPaymentList.add(pendingOrderPayment)
        }

        val request = DianDanAndShouYinRequest(AppSettings.enableHotkeyMenu).apply {
            order = pendingOrderExtend.order
            orderItems = pendingOrderExtend.orderItems
            this.tableStatus = tableStatus
            useInventoryLock = AppSettings.enableLabelFooter
            payments = pendingOrderPaymentList
            this.ticketSn = ticketSn
        }
        // Action type 2016 pairs the order, items and payments in one request; the callback
        // carries the selling data and print flags for the reply.
        val callbackData = ActionRequestCallbackData(2016, tag).apply {
            this.sellingData = sellingData
            this.pendingOrderExtend = pendingOrderExtend
            printKitchenReceipt = addPendingOrderParams.printKitchenReceipt
            printTableReceipt = addPendingOrderParams.printTableReceipt
            temporaryTableStatusUid = addPendingOrderParams.temporaryTableStatusUid
            // The session ticket uid is read here without a null check, unlike the scheduled path,
            // which uses !!.
            ticketUid = RamStatic.session.ticketUid
        }
        HostClient2.getInstance().sendRequest(callbackData, request)
        AppLogger.getInstance().log("中餐点单并收银actionType=2016, table.uid=${table.getUid()}, tableStatusUid=${tableStatus.getUid()}, addPendingOrderParams=$addPendingOrderParams")
    }

    fun postTableCheckout(
        tag: String,
        tableStatus: TableStatus,
        sellingData: SellingData,
    ) {
        // 没有折扣、优惠券且金额为零时无需处理
        val discountRate = sellingData.discountRate
        // Checkout work is skipped only when there is no discount (rate absent or 100), no
        // discount coupon, no customer coupons and the total is exactly zero; any one of these
        // sends the work to the background.
        if ((discountRate == null || discountRate == DecimalFormatUtil.HUNDRED) && sellingData.discountCoupon == null) {
            val customerCoupons: Collection<CustomerPromotionCoupon>? = sellingData.customerCoupons
            // compareTo is used so that a zero with a different scale, such as 0.00, also counts
            // as zero.
            if (customerCoupons.isNullOrEmpty() && sellingData.totalAmount.compareTo(BigDecimal.ZERO) == 0) {
                return
            }
        }
        // savePaymentStatus runs on a pool thread, so this method returns before the status is
        // saved.
        ExecutorPools.getInstance().execute {
            savePaymentStatus(tableStatus, sellingData, tag)
        }
    }

    fun createSeatingFeeItem(
        table: SdkRestaurantTable,
        peopleCnt: Int,
    ): PendingOrderItem? {
        val totalSeatingFee = table.seatingFee
        // A missing, zero or negative seating fee adds no item, and callers get null.
        if (totalSeatingFee == null || totalSeatingFee.compareTo(BigDecimal.ZERO) <= 0) {
            return null
        }

        val seatingFeeItem = PendingOrderItem()
        seatingFeeItem.productName = if (table.areaSeatingFeeName == null || table.areaSeatingFeeName.isEmpty()) {
            ManagerApp.getInstance().getString(StringIds.seat_fee_str)
        } else {
            table.areaSeatingFeeName
        }
        // 座位费使用固定的商品uid和条码
        seatingFeeItem.productUid = 999912388869479999L
        seatingFeeItem.barcode = "999912388869479999"
        seatingFeeItem.buyPrice = table.seatingFee
        seatingFeeItem.sellPrice = table.seatingFee
        seatingFeeItem.customerPrice = table.seatingFee
        // The quantity is the people count, so the fee is charged once per person.
        seatingFeeItem.quantity = BigDecimal.valueOf(peopleCnt.toLong())
        seatingFeeItem.dishesStatus = DishesStatus.Normal
        // The subtotal is the fee per person times the people count, e.g. a fee of 5 for 4 people
        // gives 20.
        seatingFeeItem.subTotal = seatingFeeItem.sellPrice.multiply(seatingFeeItem.quantity)

        return seatingFeeItem
    }

    /**
     * 将挂单及其付款保存为收银单据, 保存后回调新单据的uid.
     */
    fun sellingWithOrder(
        pendingOrderExtend: PendingOrderExtend,
        sdkRestaurantTable: SdkRestaurantTable,
        customer: SdkCustomer?,
        printReceipt: Boolean,
        onSaveListener: ((Long) -> Unit)?,
    ) {
        val order = pendingOrderExtend.order
        if (PendingOrderConfig.needProcessOrderItems()) {
            // The items are replaced with clones before the selling data is built from the extend.
            pendingOrderExtend.orderItems = cloneOrderItems(pendingOrderExtend.orderItems)
        }
        val payments = pendingOrderExtend.payments
        val ticketPaymentList = ArrayList<SdkTicketPayment>(payments.size)
        var localOrderNo: String? = null
        for (payment in payments) {
            val ticketPayment = SdkTicketPayment()
            ticketPayment.amount = payment.amount
            ticketPayment.payMethod = payment.payMethod
            ticketPayment.payMethodCode = payment.payMethodCode
            ticketPayment.localOrderNo = payment.localOrderNo
            ticketPayment.externalOrderNo = payment.extenalOrderNo
            ticketPaymentList.add(ticketPayment)
            // When several payments carry a local order number, the last one wins and is set on
            // the ticket.
            if (!payment.localOrderNo.isNullOrEmpty()) {
                localOrderNo = payment.localOrderNo
            }
        }
        val sellingData = getSellingBuilder().toSellingData(pendingOrderExtend, sdkRestaurantTable, customer)
        val products = sellingData.products
        // A new ticket uid is made for every call, and it is the value handed to onSaveListener
        // once saveOrder has run.
        val ticketUid = DecimalFormatUtil.generateLongId()
        val checkoutTicket = CheckoutTicket(ticketUid, order.totalAmount, ticketPaymentList)
        checkoutTicket.setSellingData(sellingData)
        checkoutTicket.setProducts(products)
        checkoutTicket.allowOrderPrint(true)
        checkoutTicket.setInStoreTime(pendingOrderExtend.order.createdDateTime)
        val vallaDorTempUids = ArrayList<Long>(1)
        // The pending order's uid is attached to the ticket as its only hang order temp uid.
        vallaDorTempUids.add(order.uid)
        checkoutTicket.setVallaDorTempUids(vallaDorTempUids)

        val tableList = ArrayList<SdkRestaurantTable>(1)
        tableList.add(sdkRestaurantTable)
        checkoutTicket.setTableList(tableList)
        checkoutTicket.setSpendType(sdkRestaurantTable.tableFullName)
        checkoutTicket.setTicketGroupUid(sdkRestaurantTable.getTableStatus().groupUid)
        checkoutTicket.setLocalOrderNo(localOrderNo)
        checkoutTicket.setSourceUid(pendingOrderExtend.order.sourceUid)
        val sourceNumber = pendingOrderExtend.order.sourceNumber
        if (!sourceNumber.isNullOrEmpty()) {
            // 只取最后一个来源单号
            val sourceNumbers = sourceNumber.split(",")
            val selfServiceOrders = ArrayList<SelfServiceOrderSimpleInfo>()
            selfServiceOrders.add(
                SelfServiceOrderSimpleInfo(pendingOrderExtend.order.sourceUid, sourceNumbers[sourceNumbers.size - 1])
            )
            checkoutTicket.setSelfServiceOrders(selfServiceOrders)
        }
        checkoutTicket.setPrintReceipt(printReceipt)
        if (sellingData.selectedGuider != null) {
            val guiders = ArrayList<SdkGuider>()
            guiders.add(sellingData.selectedGuider)
            checkoutTicket.setGuiders(guiders)
        }
        // This ticket is saved with the checkout flag cleared.
        checkoutTicket.setCheckoutFlag(false)
        checkoutTicket.saveOrder()
        onSaveListener?.invoke(ticketUid)
    }

    fun createTableStatus(
        tableStatusUid: Long,
        table: SdkRestaurantTable,
        guilders: String?,
        peopleCnt: Int,
        remark: String?,
        isDishesPrepare: Boolean,
        createDateTime: String,
        groupUid: Long,
        openTableCashierUid: Long?,
    ): TableStatus {
        val currentCustomer = RamStatic.session.sellingData.customer
        val customerUid = currentCustomer?.uid ?: 0L
        val customerCategoryUid = currentCustomer?.sdkCustomerCategory?.uid ?: 0L
        val status = TableStatus()
        status.customerCategoryUid = customerCategoryUid
        status.cashierUid = RamStatic.cashierData.loginCashier.uid
        // 已开台的桌台沿用原开台收银员
        status.openTableCashierUid = if (table.getTableStatus() != null) {
            table.getTableStatus().openTableCashierUid
        } else {
            openTableCashierUid!!
        }
        status.guiders = guilders
        status.pendingOrderUid = 0L
        status.peopleCount = peopleCnt
        status.regionUid = table.restaurantAreaUid
        status.tableUid = table.getUid()
        status.uid = tableStatusUid
        status.userId = RamStatic.account.userId
        status.customerUid = customerUid
        status.remark = remark
        // Every new status starts as BookedUp with no pending order attached.
        status.status = TableInStatus.BookedUp
        status.createdDateTime = createDateTime
        status.updatedDateTime = DateUtil.getCurrentMillisText()
        status.setPrepare(isDishesPrepare)
        // A group uid of 0 means no group was given, so the new status starts its own group keyed
        // by its own uid.
        if (groupUid == 0L) {
            status.groupUid = tableStatusUid
        } else {
            status.groupUid = groupUid
        }
        return status
    }

    /**
     * 将挂单商品按开台单据保存, 并把第一个挂单写入当前销售数据.
     */
    fun openTableWithOrders(
        pendingOrderExtends: List<PendingOrderExtend>,
        sdkRestaurantTable: SdkRestaurantTable,
        customer: SdkCustomer?,
    ) {
        // The list must not be empty; the first order supplies the open time, remark and people
        // count, and it is the only one put into the session's pending orders.
        val pendingOrder = pendingOrderExtends[0].order
        val ticketPaymentList = ArrayList<SdkTicketPayment>()
        // The ticket reuses the session's current ticket uid, has a zero amount and no payments.
        val checkoutTicket = CheckoutTicket(RamStatic.session.ticketUid, BigDecimal.ZERO, ticketPaymentList)

        val productList = mutableListOf<Product>()
        // Items from all given orders are merged into one product list.
        for (pendingOrderExtend in pendingOrderExtends) {
            for (item in pendingOrderExtend.orderItems) {
                productList.add(getSellingBuilder().toProduct(item))
            }
        }
        checkoutTicket.setNeedRewardPoint(false)
        checkoutTicket.setProducts(productList)
        checkoutTicket.allowOrderPrint(true)
        checkoutTicket.setInStoreTime(pendingOrder.createdDateTime)
        val vallaDorTempUids = ArrayList<Long>(1)
        // Unlike sellingWithOrder, no hang order uid is added here, so the list stays empty.
        checkoutTicket.setVallaDorTempUids(vallaDorTempUids)

        val tableList = ArrayList<SdkRestaurantTable>(1)
        tableList.add(sdkRestaurantTable)
        checkoutTicket.setTableList(tableList)
        checkoutTicket.setSpendType(sdkRestaurantTable.tableFullName)
        checkoutTicket.setRemark(pendingOrder.remark)
        checkoutTicket.setTicketGroupUid(sdkRestaurantTable.getTableStatus().groupUid)
        pendingOrder.openTableTime = sdkRestaurantTable.getTableStatus().createdDateTime

        if (customer != null) {
            val zero = BigDecimal.ZERO
            // Points are recorded as zero for the customer, matching the disabled reward points
            // above.
            checkoutTicket.setCustomerPoints(customer, zero, zero, zero, zero)
        }
        val session = RamStatic.session
        session.isOpenTable = true
        // Any pending orders held by the session are replaced by a new list holding only the first
        // order.
        session.sellingData.pendingOrders = ArrayList<PendingOrder>()
        val orderPackages = RamStatic.session.sellingData.pendingOrders!!
        orderPackages.add(pendingOrder)
        RamStatic.session.sellingData.peopleCount = pendingOrder.peopleCount
        RamStatic.session.sellingData.remark = pendingOrder.remark
        // The session's current items and products are cleared before the ticket is saved.
        RamStatic.session.sellingData.resultItems.clear()
        RamStatic.session.sellingData.products.clear()
        checkoutTicket.saveOrder()
    }

    /**
     * 查询挂单的优惠券使用记录和第三方券信息.
     */
    fun queryOrderCoupons(
        pendingOrderExtends: List<PendingOrderExtend>,
    ): Pair<List<PendingOrderCouponCost>, List<PendingOrderThirdCouponInfo>> {
        val uidBuf = StringBuilder()
        for (extend in pendingOrderExtends) {
            // Uids are quoted and joined like "'11','12'"; an empty list gives an empty IN clause.
            uidBuf.append("'").append(extend.order.uid).append("',")
        }
        if (uidBuf.isNotEmpty()) {
            uidBuf.deleteCharAt(uidBuf.length - 1)
        }
        val uidInClause = uidBuf.toString()
        // Both queries use the same clause, so coupon costs and third party coupon info cover the
        // same orders.
        val orderCoupons = PendingOrderCouponCostDao.instance.query("pendingOrderUid IN ($uidInClause)", null)
        val thirdCoupons = PendingOrderThirdCouponInfoDao.instance.queryThirdCouponInfos("pendingOrderUid IN ($uidInClause)", null)
        return Pair(orderCoupons, thirdCoupons)
    }

    fun deleteVallaDorTemp(pendingOrderUid: Long) {
        // The hang order temp record is deleted only when enableLabelAutoPrint is on; otherwise
        // nothing happens.
        if (AppSettings.enableLabelAutoPrint) {
            VallaDorManager.deleteVallaDorByUid(pendingOrderUid, "delVallaDorTempByUid")
        }
    }

    fun clearTableData(tag: String, tableUid: Long) {
        val request = SyncHostDataRequest(RamStatic.account.userId, tableUid)
        // Action type 6002 asks the host to clear the data of this one table for the current user.
        val callbackData = ActionRequestCallbackData(6002, tag)
        HostClient2.getInstance().sendRequest(callbackData, request)
        AppLogger.getInstance().log("设置清空桌台数据 actionType=6002, table.uid=${tableUid}")
    }
}
