package app.order2

import app.config.RamStatic
import app.dao.PendingOrderDao
import app.dao.PendingOrderItemDao
import app.dao.TableStatusDao
import app.hostclient.HostClient2
import app.log.AppLogger
import app.resources.StringIds
import app.sale.SaleGuiderUtil
import app.selling.SellingData
import app.settings.HangReceiptManager
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.communication.entity.NotifyInformation
import cn.valririo.www.hostclient.objects.PendingOrderCouponCost
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderSourceType
import cn.valririo.www.hostclient.objects.ServiceFeeContent
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.hostclient.objects.request.HuanTaiAndModifyPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.SavePaymentStatusRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CouponDetail
import cn.valririo.www.mo.FindCouponResult
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.PendingOrderNotifyEvent
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import com.android.volley.Response
import java.math.BigDecimal
import java.util.LinkedList
import app.jalsazo.CustomerApi

class PendingOrderCheckoutHelper {

    private val processor: Lazy<IOrderContextProcessor> = lazy {
        OrderProcessorFactory.create()
    }

    private val cache: Lazy<IOrderContextCache> = lazy {
        OrderCacheFactory.create()
    }

    

    /**
     * 为重复的 hangItemUid 重新生成
     */
    private fun clearDuplicateHangUids(products: List<Product>) {
        // First occurrence wins: with uids [5, 5, 0, 5], the first 5 stays, both later 5s are
        // replaced by generated ids, and the 0 is skipped.
        val hangUidSet = HashSet<Long>()
        products.forEach {
            if (it.hangItemUid != 0L) {
                if (hangUidSet.contains(it.hangItemUid)) {
                    it.hangItemUid = AmountUtils.generateLongId()
                } else {
                    hangUidSet.add(it.hangItemUid)
                }
            }
        }
    }

    /**
     * 检查桌台状态是否与本地数据一致，如果不一致发出错误通知
     */
    private fun verifyTableNotChanged(requestTag: String, tableStatus: TableStatus?): Boolean {
        // A missing table status cannot be compared against a stored row version, so it is treated
        // as unchanged.
        if (tableStatus == null) {
            return true
        }
        // A row version mismatch means the table was changed elsewhere. A notify event is posted
        // with code -1002 and callback action 2002 carrying requestTag, so the caller can react to
        // this request, and false stops the operation.
        if (!TableStatusDao.getInstance().checkRowVersion(tableStatus)) {
            val notifyInformation = NotifyInformation()
            notifyInformation.notifyType = NotifyType.NOTIFY_ACTION
            notifyInformation.code = -1002
            notifyInformation.msg = ManagerApp.getInstance().getString(StringIds.table_data_has_changed_warning)
            notifyInformation.callbackData = ActionRequestCallbackData(2002, requestTag)
            val pendingOrderNotifyEvent = PendingOrderNotifyEvent()
            pendingOrderNotifyEvent.notifyInformation = notifyInformation
            BusProvider.getInstance().post(pendingOrderNotifyEvent)
            AppLogger.getInstance().error(notifyInformation.msg)
            return false
        }
        return true
    }

    private fun prepareCheckoutOrder(originalPendingOrderExtend: PendingOrderExtend,
                                     table: SdkRestaurantTable,
                                     customer: SdkCustomer?): Pair<PendingOrderExtend, SellingData> {
        val resultSellingData = getSellingBuilder().createSellingData(originalPendingOrderExtend, table, customer)
        // The products are copied into a separate list before calculateSellingData runs.
        val products = LinkedList(resultSellingData.products)
        this.calculateSellingData(resultSellingData, customer, products, originalPendingOrderExtend.order.deposit, table.tableStatus)

        // 统计数量，并为重复的 hangItemUid 重新生成
        resultSellingData.totalQuantity = BigDecimal.ZERO
        // Only the second and later rows sharing a hangItemUid get a new id; the first keeps its
        // uid, and rows with uid 0 are never touched or counted as duplicates.
        val hangUidSet = HashSet<Long>()
        for (item in resultSellingData.resultPlus) {
            // Rows whose product uid is this fixed value are left out of totalQuantity; the same
            // uid marks the row whose quantity is set to the people count during a table transfer.
            if (item.sdkProduct.uid != 999912388869479999L) {
                resultSellingData.totalQuantity = resultSellingData.totalQuantity.add(item.qty)
            }
            if (item.hangItemUid != 0L) {
                if (hangUidSet.contains(item.hangItemUid)) {
                    item.hangItemUid = AmountUtils.generateLongId()
                } else {
                    hangUidSet.add(item.hangItemUid)
                }
            }
        }
        // The checkout order keeps the original order uid, source and deposit but gets a freshly
        // generated id for its second uid argument.
        val checkOutOrderExtend = this@PendingOrderCheckoutHelper.getSellingBuilder().createPendingOrderExtend(resultSellingData, originalPendingOrderExtend.order.uid,
                AmountUtils.generateLongId(), table.tableStatus, originalPendingOrderExtend.order.sourceType,
                originalPendingOrderExtend.order.sourceUid, originalPendingOrderExtend.order.sourceNumber, originalPendingOrderExtend.order.deposit, originalPendingOrderExtend)
        return Pair(checkOutOrderExtend, resultSellingData)
    }

    private fun buildTableStatus(table: SdkRestaurantTable, tableStatusUid: Long, pendingOrderUid: Long,
                                 sellingData: SellingData): TableStatus {
        val guidersJson = if (sellingData.guider == null) {
            null
        } else {
            JsonUtil.getGson().toJson(SaleGuiderUtil.toSaleGuiders(sellingData.guider))
        }
        val oldTableStatus = table.tableStatus
        // Creation time and group are inherited from the existing status. A table with no status
        // gets the current time and becomes its own group, using the new status uid.
        val dateTime = oldTableStatus?.createdDateTime ?: DateUtil.getCurrentMillisText()
        val groupUid = oldTableStatus?.groupUid ?: tableStatusUid

        val newTableStatus = this.createTableStatus(tableStatusUid, table, guidersJson, sellingData.peopleCount,
            sellingData.remark, sellingData.isDishesPrepare, dateTime, groupUid, 0)
        // Carrying over the old rowVersion lets the row version check compare against the stored
        // table row; a table with no prior status starts at 0.
        newTableStatus.rowVersion = oldTableStatus?.rowVersion ?: 0L
        // The rebuilt status is always ToBeCleared with Normal source, whatever the old status
        // held.
        newTableStatus.status = TableInStatus.ToBeCleared
        newTableStatus.sourceType = PendingOrderSourceType.Normal
        newTableStatus.markNo = oldTableStatus?.markNo
        newTableStatus.pendingOrderUid = pendingOrderUid
        return newTableStatus
    }

    /**
     * 收集要结账的所有订单
     */
    private fun collectPendingOrders(targetTableStatus: TableStatus): List<PendingOrderExtend> {
        val pendingOrderExtends = ArrayList<PendingOrderExtend>()

        // With no markNo only the target table is checked out; otherwise every table sharing that
        // markNo is collected.
        val tableStatuses = if (targetTableStatus.markNo.isNullOrEmpty()) {
            arrayListOf(targetTableStatus)
        } else {
            TableStatusDao.getInstance().queryTableStatuses("markNo=?", arrayOf(targetTableStatus.markNo))
        }

        for (tableStatus in tableStatuses) {
            // Tables with no pending order, or whose order has no items, contribute nothing, so
            // the result may be empty.
            if (tableStatus.pendingOrderUid > 0) {
                val orders = PendingOrderDao.getInstance().queryOrders("uid=?", arrayOf(tableStatus.pendingOrderUid.toString()))
                if (orders.isNotEmpty()) {
                    val order = orders[0]
                    val orderItems = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", arrayOf("" + order.uid))
                    if (orderItems.isNotEmpty()) {
                        val orderExtend = PendingOrderExtend()
                        orderExtend.order = order
                        orderExtend.orderItems = orderItems
                        if (targetTableStatus.uid == tableStatus.uid) {
                            // Inserting at index 0 keeps the target table's order first, no matter
                            // where its status appears in the query result.
                            pendingOrderExtends.add(0, orderExtend) // 确保目标订单放在第一个
                        } else {
                            pendingOrderExtends.add(orderExtend)
                        }
                    }
                }
            }
        }
        return pendingOrderExtends
    }

    private fun saveCheckout(checkOutOrderExtend: PendingOrderExtend, targetTable: SdkRestaurantTable,
                             printMode: Int, printReceipt: Boolean) {
        val saveListener = { pendingOrderUid: Long ->
            val manager = VallaDorManager(this@PendingOrderCheckoutHelper, PendingOrderMapperImpl())
            manager.printTicketTags(pendingOrderUid, printMode)
        }
        // With a customer uid, saving waits for the customer lookup. If the lookup fails, the
        // order is still saved, without a customer.
        if (checkOutOrderExtend.order.customerUid != 0L) {
            CustomerApi.queryCustomerByUidSync(checkOutOrderExtend.order.customerUid.toString(), "pos/v1/customer/queryCustomerByUid")
                .setSuccessListener(Response.Listener<ApiRespondData<SdkCustomer?>> { response ->
                    val customer = response.result as SdkCustomer?
                    this@PendingOrderCheckoutHelper.saveOpenOrder(checkOutOrderExtend, targetTable, customer, printReceipt, saveListener)
                })
                .setErrorListener({
                    this@PendingOrderCheckoutHelper.saveOpenOrder(checkOutOrderExtend, targetTable, null, printReceipt, saveListener)
                })
        } else {
            saveOpenOrder(checkOutOrderExtend, targetTable, null, printReceipt, saveListener)
        }
    }

    /**
     * 加上所有桌子的座位费
     */
    private fun addSeatingFees(sellingData: SellingData, isHostPrint: Boolean) {
        val addPlus = sellingData.resultPlus
        val tables = sellingData.sdkRestaurantTables
        val splitTables = this.splitProductsByTable(addPlus, tables) // 按桌子 uid 分组的商品
        for (table: SdkRestaurantTable in sellingData.sdkRestaurantTables) { // 所有桌子
            val tableStatus = table.tableStatus
            // Tables that already hold a pending order are skipped, so fees are only added for
            // tables without one.
            if (tableStatus.pendingOrderUid != 0L) {
                continue
            }
            val tableProducts = splitTables[tableStatus.uid]
            if (tableProducts == null || tableProducts.isEmpty()) {
                continue
            }
            // The service fee base for each table is the sum of that table's own product amounts.
            var entire = BigDecimal.ZERO
            for (product in tableProducts) {
                entire = entire.add(product.amount)
            }
            // The double-bang assertion fails if the table's createdDateTime cannot be parsed.
            val serviceFeeItems = this.calculateServiceFees(ServiceFeeContent(entire, tableStatus.peopleCount,
                DateUtil.parseDateTime(tableStatus.createdDateTime)!!, tableStatus.tableUid, tableStatus.groupUid))
            if (sellingData.serviceFeeItems == null) {
                sellingData.serviceFeeItems = serviceFeeItems
            } else {
                sellingData.serviceFeeItems.addAll(serviceFeeItems)
            }
            // When isHostPrint is true, service fee items are recorded but their sum is not added
            // to amount. The seat fee product below is always added to amount.
            if (!isHostPrint) {
                var serviceAmount = BigDecimal.ZERO
                for (serviceFeeItem in serviceFeeItems) {
                    serviceAmount = serviceAmount.add(serviceFeeItem.serviceFee)
                }
                sellingData.amount = sellingData.amount.add(serviceAmount)
            }
            val seatProduct = HangReceiptManager.createSeatFeeProduct(table, tableStatus.peopleCount, table.seatingFee)
            if (null != seatProduct) {
                sellingData.resultPlus.add(seatProduct)
                sellingData.amount = sellingData.amount.add(seatProduct.amount)
            }
        }
    }

    /**
     * 加上第一张桌子的座位费
     */
    private fun addSingleTableSeatingFee(sellingData: SellingData, createdDateTime: String, isHostPrint: Boolean) {
        // The first table is the owner. The method assumes sdkRestaurantTables is not empty and
        // throws on an empty list.
        val owner = sellingData.sdkRestaurantTables[0]
        val tableStatusOwner = owner.tableStatus
        if ((tableStatusOwner?.pendingOrderUid ?: 0L) != 0L) {
            return
        }
        // The fee base is the whole order amount and people count, with group uid 0, unlike the
        // per-table variant.
        val serviceFeeItems = this.calculateServiceFees(ServiceFeeContent(sellingData.amount, sellingData.peopleCount,
            DateUtil.parseDateTime(createdDateTime)!!, owner.uid, 0))
        // This replaces any existing service fee items instead of appending to them.
        sellingData.serviceFeeItems = serviceFeeItems
        if (!isHostPrint) {
            var serviceAmount = BigDecimal.ZERO
            for (serviceFeeItem in serviceFeeItems) {
                serviceAmount = serviceAmount.add(serviceFeeItem.serviceFee)
            }
            sellingData.amount = sellingData.amount.add(serviceAmount)
        }
        val seatProduct = HangReceiptManager.createSeatFeeProduct(owner, sellingData.peopleCount, owner.seatingFee)
        if (null != seatProduct) {
            sellingData.resultPlus.add(seatProduct)
            sellingData.amount = sellingData.amount.add(seatProduct.amount)
        }
    }

    private fun sendTableTransfer(tag: String, fromTable: SdkRestaurantTable, toTable: SdkRestaurantTable,
                                   originalPendingOrderExtend: PendingOrderExtend?,
                                   customer: SdkCustomer?, fromOrderExtend: PendingOrderExtend) {
        var transferOrderExtend: PendingOrderExtend? = null
        if (originalPendingOrderExtend != null) {
            // The merged order's people count is the sum of both tables' counts, for example 2 + 3
            // = 5.
            val totalPeopleCount = fromTable.tableStatus.peopleCount + toTable.tableStatus.peopleCount
            for (orderItem in originalPendingOrderExtend.orderItems) {
                if (orderItem.productUid == 999912388869479999L) {
                    // The first item with this product uid has its quantity set to the merged
                    // people count. This changes the original order's items in place before they
                    // are copied.
                    orderItem.quantity = BigDecimal(totalPeopleCount)
                    break
                }
            }
            transferOrderExtend = this.copyPendingOrderExtend(originalPendingOrderExtend, toTable, customer)
            transferOrderExtend.order.peopleCount = totalPeopleCount
            transferOrderExtend.order.customerUid = customer?.uid ?: 0L
        }
        // Without an original order, the request carries only the two table statuses, and order,
        // items and payments stay null.
        val request = HuanTaiAndModifyPendingOrderRequest()
        request.preTable = fromTable.tableStatus
        request.table = toTable.tableStatus
        request.order = transferOrderExtend?.order
        request.items = transferOrderExtend?.orderItems
        request.payments = transferOrderExtend?.payments
        val callbackData = ActionRequestCallbackData(2010, tag)
        val sellingData = SellingData()
        val tables = ArrayList<SdkRestaurantTable>(2)
        tables.add(fromTable)
        tables.add(toTable)
        sellingData.sdkRestaurantTables = tables
        callbackData.sellingData = sellingData
        callbackData.pendingOrderExtend = fromOrderExtend
        callbackData.pendingOrderExtend2 = transferOrderExtend
        HostClient2.getInstance().sendRequest(callbackData, request)
    }

    /**
     * 根据优惠券码从查询结果中找到对应的 CouponDetail
     */
    private fun findCouponDetailByCode(promotionCouponCode: String, findCouponResults: List<FindCouponResult>): CouponDetail? {
        // Only the first result with a non-empty couponDetails list is searched, so a matching
        // code in a later result is not found.
        val tempCouponDetails = findCouponResults.firstOrNull { !it.couponDetails.isNullOrEmpty() }?.couponDetails ?: return null
        for (couponDetail in tempCouponDetails) {
            if (couponDetail.code == promotionCouponCode) {
                return couponDetail
            }
        }
        return null
    }

    companion object {

        private fun savePaymentStatus(tableStatus: TableStatus, sellingData: SellingData, tag: String) {
            // Nothing is sent if the table's pending order is not stored locally.
            val pendingOrder = PendingOrderDao.getInstance().getOrderByUid(tableStatus.pendingOrderUid)
                    ?: return
            // A null discount or exactly 100 means no percentage discount, so a whole-order price
            // is kept with discount reset to 100. Any other discount clears entirePrice, so the
            // two never coexist on the saved order.
            if (sellingData.discount == null || sellingData.discount.compareTo(AmountUtils.HUNDRED) == 0) {
                // When there is no discount and no entire price, the order keeps whatever discount
                // and entirePrice it already had.
                if (sellingData.entirePrice != null) {
                    pendingOrder.entirePrice = sellingData.entirePrice
                    pendingOrder.discount = AmountUtils.HUNDRED
                }
            } else {
                pendingOrder.discount = sellingData.discount
                pendingOrder.entirePrice = null
            }
            // With no coupons, null is sent instead of an empty list. Each coupon gets a newly
            // generated cost uid with source type 1.
            val couponCosts = if (sellingData.coupons == null || sellingData.coupons.isEmpty()) null else {
                sellingData.coupons.map {
                    val costs = PendingOrderCouponCost()
                    costs.uid = AmountUtils.generateLongId()
                    costs.userId = RamStatic.valririoAccount.getUserId()
                    costs.promotionCouponStr = JsonUtil.getGson().toJson(it.promotionCoupon)
                    costs.pendingOrderUid = pendingOrder.uid
                    costs.tableUid = tableStatus.tableUid
                    costs.cashierUid = RamStatic.getLoginCashierUid()
                    costs.sourceType = 1
                    costs
                } as ArrayList<PendingOrderCouponCost>
            }
            pendingOrder.tipFee = sellingData.tipFee
            val request = SavePaymentStatusRequest(pendingOrder, null, null, couponCosts)
            HostClient2.getInstance().sendRequest(ActionRequestCallbackData(2012, tag), request)
        }
    }

}
