package app.order2

import cn.valririo.www.app.ManagerApp
import app.config.RamStatic
import app.dao.PendingOrderDao
import app.dao.PendingOrderItemDao
import app.dao.TableStatusDao
import app.hostclient.HostClient2
import app.log.AppLogger
import app.selling.SellingData
import app.settings.HangReceiptManager
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.ServiceFeeContent
import cn.valririo.www.hostclient.objects.ServiceFeeInfo
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.hostclient.objects.request.AddPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.HuanTaiRequest
import cn.valririo.www.hostclient.objects.request.ZhuanCaiRequest
import app.jalsazo.CustomerApi
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import java.math.BigDecimal
import java.util.concurrent.atomic.AtomicReference

class PendingOrderCheckoutHelper {

    companion object {
        // 通信标识
        private const val TRANSFER_TABLE_CODE = 1003      // 换台

        private const val UPDATE_PEOPLE_CNT_TABLE = 2015  // 修改就餐人数

        private const val ADD_PRODUCT_TO_PENDING_ORDER = 2002

    }

    /**
     * 转菜：把菜品转到目标餐桌的订单并发送请求
     */
    fun transferDishes(
        tag: String?,
        fromOrderExtend: PendingOrderExtend,
        fromTable: SdkRestaurantTable,
        toOrderExtend: PendingOrderExtend,
        toTable: SdkRestaurantTable,
        toCustomer: SdkCustomer?,
        printKitchenReceipt: Boolean
    ) {
        val transferItems = ArrayList<PendingOrderItem>()
        // The moved items are copied here, before the target order's existing items are added, so
        // the callback event carries only the dishes being transferred.
        transferItems.addAll(toOrderExtend.orderItems)
        // This is a separate list from transferItems, so adding existing items or a seating fee
        // item to it never changes what the event reports as transferred.
        val targetExtend = PendingOrderExtend()
        targetExtend.orderItems = ArrayList()
        targetExtend.orderItems.addAll(toOrderExtend.orderItems)

        // 目标餐桌已有订单时沿用该订单，否则新建订单
        val targetOrder: PendingOrder
        // A positive pendingOrderUid means the target table already has an order, and the moved
        // items are merged into it. The lookup takes the first row and expects that uid to be
        // stored locally; an empty result throws here.
        if (toTable.tableStatus.pendingOrderUid > 0L) {
            val pendingOrders = PendingOrderDao.getInstance()
                .searchData("uid=?", arrayOf(toTable.tableStatus.pendingOrderUid.toString() + ""))
            targetOrder = pendingOrders[0] as PendingOrder
            val existingItems = PendingOrderItemDao.getInstance()
                .searchData("pendingOrderUid=?", arrayOf(targetOrder.uid.toString()))
            targetExtend.order = targetOrder
            // Existing items are appended after the moved ones, so the list holds both the
            // incoming and the already-ordered dishes.
            targetExtend.orderItems.addAll(existingItems)
        } else {
            val tableStatus = toTable.tableStatus
            targetOrder = PendingOrder()
            targetOrder.uid = AmountUtils.generateLongId()
            targetOrder.peopleCount = tableStatus.peopleCount
            targetOrder.remark = tableStatus.remark
            targetOrder.guiders = tableStatus.guiders
            targetOrder.customerUid = tableStatus.customerUid
            targetOrder.cashierUid = tableStatus.cashierUid
            targetOrder.regionUid = tableStatus.regionUid
            targetOrder.tableUid = tableStatus.tableUid
            targetOrder.tableStatusUid = tableStatus.uid
            targetOrder.sourceType = fromOrderExtend.order.sourceType
            targetOrder.createdDateTime = DateUtil.getCurrentDateTimeStr()
            targetOrder.updatedDateTime = DateUtil.getCurrentDateTimeStr()
            targetOrder.sourceNumber = fromOrderExtend.order.sourceNumber
            targetOrder.discount = fromOrderExtend.order.discount
            targetOrder.manualDiscount = fromOrderExtend.order.manualDiscount
            targetOrder.promotionDiscount = fromOrderExtend.order.promotionDiscount
            // A seating fee item is added only when a new order is created; an existing order
            // keeps the fee items it already has.
            val seatingFeeItem = createSeatingFeeItem(toTable, tableStatus.peopleCount)
            if (seatingFeeItem != null) {
                targetExtend.orderItems.add(seatingFeeItem)
            }
        }
        targetExtend.order = targetOrder

        // The prepared order and items replace the draft, so the request carries the amounts
        // recalculated for the target table and customer.
        val (preparedExtend, preparedSellingData) = prepareCheckoutOrder(targetExtend, toTable, toCustomer)
        targetExtend.order = preparedExtend.order
        targetExtend.orderItems = preparedExtend.orderItems

        val request = ZhuanCaiRequest()
        request.fromOrder = fromOrderExtend.order
        request.fromOrderItems = fromOrderExtend.orderItems
        request.toOrder = targetExtend.order
        request.toOrderItems = targetExtend.orderItems
        // Both row versions are sent as they were read, letting the host detect a table status
        // that changed in the meantime.
        request.fromTableStatusRowVersion = fromTable.tableStatus.rowVersion
        request.toTableStatusRowVersion = toTable.tableStatus.rowVersion

        val sellingData = SellingData()
        sellingData.tables = ArrayList<SdkRestaurantTable>(2)
        sellingData.tables.add(fromTable)
        sellingData.tables.add(toTable)
        // Prepared products are attached only when the target had no order, which matches the
        // branch that built a new order.
        if (toTable.tableStatus.pendingOrderUid == 0L) {
            sellingData.resultPlus = preparedSellingData.resultPlus
        }

        val event = ActionRequestCallbackData(2008, tag)
        event.setOrderItems(transferItems)
        event.setSellingData(sellingData)
        event.setPrintKitchenReceipt(printKitchenReceipt)
        HostClient2.getInstance().sendRequest(event, request)
    }

    /**
     * 发送换台请求
     */
    fun changeTable(tag: String?, fromTable: SdkRestaurantTable, toTable: SdkRestaurantTable) {
        // The table status keeps its uid, and only the region and table change to the target, so
        // the order follows the status to the new table.
        val request = HuanTaiRequest().apply {
            tableStatusUid = fromTable.tableStatus.uid
            rowVersion = fromTable.tableStatus.rowVersion
            regionUid = toTable.restaurantAreaUid
            tableUid = toTable.uid
            cashierUid = RamStatic.cashierData.loginCashier.uid
        }
        val event = ActionRequestCallbackData(TRANSFER_TABLE_CODE, tag)
        event.setSellingData(SellingData().apply {
            val tables = ArrayList<SdkRestaurantTable>(2)
            tables.add(fromTable)
            tables.add(toTable)
            this.tables = tables
        })
        HostClient2.getInstance().sendRequest(event, request)
    }

    /**
     * 直接修改就餐人数
     */
    fun updatePeopleCount(
        tag: String,
        table: SdkRestaurantTable,
        tableStatus: TableStatus,
        pendingOrder: PendingOrder,
        pendingOrderItemList: List<PendingOrderItem>,
        sdkCustomer: SdkCustomer?
    ) {
        val orderBatchUid = AmountUtils.generateLongId()
        val pendingOrderExtend = PendingOrderExtend().apply {
            this.order = pendingOrder
            this.orderItems = pendingOrderItemList
        }

        // 1. 创建 SellingData
        val sellingData = getSellingBuilder().createSellingData(pendingOrderExtend, table, sdkCustomer)

        // 2. 处理座位费
        val products = sellingData.resultPlus
        // When the order already has a seating fee product, the product is adjusted in place
        // rather than added again.
        val siteFeeProduct = findSiteFeeProduct(products)
        val newPeopleCount = tableStatus.peopleCount

        if (siteFeeProduct != null) {
            // A count of zero removes the seating fee entirely; otherwise the quantity tracks the
            // head count, so 4 diners give a quantity of 4.
            if (newPeopleCount == 0) {
                sellingData.resultPlus.remove(siteFeeProduct)
            } else {
                siteFeeProduct.setQty(BigDecimal(newPeopleCount))
            }
        } else {
            // A new fee product is created only for a positive count, and it is skipped if the
            // manager returns null.
            if (newPeopleCount > 0) {
                val newSeatFeeProduct = HangReceiptManager.createSeatFeeProduct(
                    table, 
                    newPeopleCount, 
                    table.getSeatingFee()
                )
                if (newSeatFeeProduct != null) {
                    sellingData.resultPlus.add(newSeatFeeProduct)
                }
            }
        }

        tableStatus.peopleCount = newPeopleCount

        // 3. 重新计算金额
        calculateSellingData(sellingData, sellingData.customer, sellingData.resultPlus, pendingOrder.deposit, tableStatus)

        // 4. 创建新的 PendingOrderExtend
        val newPendingOrderExtend = getSellingBuilder().createPendingOrderExtend(
            sellingData,
            pendingOrder.uid,
            orderBatchUid,
            tableStatus,
            pendingOrder.sourceType,
            pendingOrder.sourceUid,
            pendingOrder.sourceNumber,
            pendingOrder.deposit,
            pendingOrderExtend
        )

        // 5. 构造请求体
        val addPendingOrder = AddPendingOrderRequest()
        addPendingOrder.order = newPendingOrderExtend.order
        addPendingOrder.orderItems = newPendingOrderExtend.orderItems
        addPendingOrder.tableStatus = tableStatus

        // 6. 发送请求
        val event = ActionRequestCallbackData(UPDATE_PEOPLE_CNT_TABLE, tag)
        // Changing the head count prints neither a table receipt nor a kitchen receipt.
        event.setPrintTableReceipt(false)
        event.setPrintKitchenReceipt(false)
        HostClient2.getInstance().sendRequest(event, addPendingOrder)
    }

    /**
     * 刷新服务费信息，总金额没有变化时返回 false
     */
    fun refreshServiceFeeInfo(
        tag: String,
        tableStatus: TableStatus,
        pendingOrderExtend: PendingOrderExtend,
        table: SdkRestaurantTable,
        sdkCustomer: SdkCustomer?,
        orderBatchUid: Long
    ): Boolean {
        // 1. 创建 SellingData
        val sellingData = getSellingBuilder().createSellingData(pendingOrderExtend, table, sdkCustomer)

        // 2. 重新计算金额 (不传 deposit)
        calculateSellingData(sellingData, sellingData.customer, sellingData.salingPlus, null, table.tableStatus)

        // 3. 创建新的 PendingOrderExtend，保持原订单的 uid
        val newPendingOrderExtend = getSellingBuilder().createPendingOrderExtend(
            sellingData,
            pendingOrderExtend.order.uid,
            orderBatchUid,
            tableStatus,
            pendingOrderExtend.order.sourceType,
            pendingOrderExtend.order.sourceUid,
            pendingOrderExtend.order.sourceNumber,
            null,
            pendingOrderExtend
        )

        // 4. 比较新旧订单的总金额
        val oldOrder = pendingOrderExtend.order
        val newOrder = newPendingOrderExtend.order
        val oldTotalAmount = oldOrder.totalAmount
        val newTotalAmount = newOrder.totalAmount

        // 简单比较总金额是否不同
        if (newTotalAmount.compareTo(oldTotalAmount) == 0) {
            return false
        }

        // 5. 构造请求体
        val addPendingOrder = AddPendingOrderRequest()
        addPendingOrder.order = newPendingOrderExtend.order
        addPendingOrder.orderItems = newPendingOrderExtend.orderItems
        addPendingOrder.tableStatus = tableStatus

        // 6. 发送请求
        val event = ActionRequestCallbackData(ADD_PRODUCT_TO_PENDING_ORDER, tag)
        event.setUpdateServiceFeeInfo(true)
        HostClient2.getInstance().sendRequest(event, addPendingOrder)
        AppLogger.getInstance().log("检查更新服务费信息 actionType=$ADD_PRODUCT_TO_PENDING_ORDER, pendingOrder.uid=${oldOrder.uid}")

        return true
    }

    /**
     * 获取订单状态
     */
    fun getOrderStatusCode(pendingOrderItems: List<PendingOrderItem>): Int {
        // The result stays 5 when every item is either product 999912388869479999 or has delayed
        // production, which includes an empty list. One other item makes it 0.
        var result = 5
        for (orderItem in pendingOrderItems) {
            if (orderItem.productUid != 999912388869479999L && 
                orderItem.dishesStatus != DishesStatus.DelayedProduction) {
                result = 0
                break
            }
        }
        return result
    }

    /**
     * 重新计算餐桌服务费，并更新订单中的服务费信息
     * @param pendingOrderExtends 餐桌未结订单列表
     */
    fun recalculateServiceFees(pendingOrderExtends: List<PendingOrderExtend>) {
        // The loop changes the passed orders and their items in place and returns nothing.
        if (pendingOrderExtends.isEmpty()) return

        for (pendingOrderExtend in pendingOrderExtends) {
            val existingServiceFeeInfos = pendingOrderExtend.order.serviceFeeInfos
            // Orders that have no service fee infos are left untouched; fees are only refreshed,
            // never introduced.
            if (existingServiceFeeInfos.isNullOrEmpty()) continue

            var sum = BigDecimal.ZERO
            val serviceFeeInfos: ArrayList<ServiceFeeInfo> = ArrayList()
            // orderItems must be non-null here, or this throws. Only orders holding a product
            // 88881238886947888 item are recalculated.
            val siteFeeItem = pendingOrderExtend.orderItems!!.firstOrNull {
                it.productUid == 88881238886947888L
            }
            if (siteFeeItem != null) {
                // The table status is looked up by the order's tableStatusUid, and the first row
                // is used. Its head count and created time feed the fee calculation.
                val tableStatus = TableStatusDao.getInstance().queryTableStatuses(
                    "uid=?", arrayOf(pendingOrderExtend.order.tableStatusUid.toString())
                )[0]

                val extrasMoney = pendingOrderExtend.orderItems.firstOrNull {
                    it.productUid == 999912388869479999L
                }?.subTotal ?: BigDecimal.ZERO

                val tableExpenesiveMoney = pendingOrderExtend.orderItems.firstOrNull {
                    it.productUid == 88881238886947888L
                }?.subTotal ?: BigDecimal.ZERO

                // The fee base excludes both special items. For example, a total of 120 with 10
                // and 20 on those items gives a base of 90.
                val orderCmountMoney = pendingOrderExtend.order.totalAmount
                    .subtract(extrasMoney)
                    .subtract(tableExpenesiveMoney)

                val serviceFeeItemList = calculateServiceFees(
                    ServiceFeeContent(
                        orderCmountMoney,
                        tableStatus.peopleCount,
                        DateUtil.parseDateTime(tableStatus.createdDateTime)!!,
                        tableStatus.tableUid,
                        tableStatus.groupUid
                    )
                )
                if (!serviceFeeItemList.isNullOrEmpty()) {
                    for (serviceFeeItem in serviceFeeItemList) {
                        val existingServiceFeeInfo = existingServiceFeeInfos.firstOrNull {
                            it.serviceFeeUid == serviceFeeItem.uid
                        }
                        val finalServiceFeeInfo: ServiceFeeInfo
                        // A fee whose state is non-zero keeps its stored amounts. A new fee, or
                        // one in state 0, takes the freshly calculated amount.
                        if (existingServiceFeeInfo != null && existingServiceFeeInfo.serviceFeeState != 0) {
                            finalServiceFeeInfo = ServiceFeeInfo(
                                existingServiceFeeInfo.serviceFeeState,
                                existingServiceFeeInfo.oriServiceFee,
                                existingServiceFeeInfo.serviceFee,
                                existingServiceFeeInfo.serviceFeeUid,
                                existingServiceFeeInfo.serviceFeeName,
                                existingServiceFeeInfo.serviceFeeType
                            )
                            sum = sum.add(existingServiceFeeInfo.serviceFee)
                        } else {
                            finalServiceFeeInfo = ServiceFeeInfo(
                                0,
                                serviceFeeItem.serviceFee,
                                serviceFeeItem.serviceFee,
                                serviceFeeItem.uid,
                                serviceFeeItem.name,
                                serviceFeeItem.feeType
                            )
                            sum = sum.add(serviceFeeItem.serviceFee)
                        }
                        // The list holds only the fees returned by the calculation, so earlier
                        // infos with no matching uid are dropped.
                        serviceFeeInfos.add(finalServiceFeeInfo)
                    }
                }
                pendingOrderExtend.order.serviceFeeInfos = serviceFeeInfos
                // The old fee item subtotal is swapped for the new sum. For example, a total of
                // 120 with an old fee of 20 and a new sum of 15 becomes 115.
                pendingOrderExtend.order.totalAmount =
                    pendingOrderExtend.order.totalAmount.subtract(siteFeeItem.subTotal)
                pendingOrderExtend.order.totalAmount = pendingOrderExtend.order.totalAmount.add(sum)
                // The fee item's prices are all set to the sum, so the item stays consistent with
                // the service fee infos.
                siteFeeItem.subTotal = sum
                siteFeeItem.sellPrice = sum
                siteFeeItem.customerPrice = sum
                siteFeeItem.buyPrice = sum
            }
        }
    }

    /**
     * 两个餐桌之间订单移动
     * fromTable 的菜品移动到 toTable
     */
    fun moveTableOrder(
        tag: String?,
        fromTable: SdkRestaurantTable,
        toTable: SdkRestaurantTable
    ) {

        val fromTableExtend = PendingOrderDao.getInstance()
            .getExtendByTableStatusUid(fromTable.tableStatus.uid)
        val toTableExtend = PendingOrderDao.getInstance()
            .getExtendByTableStatusUid(toTable.tableStatus.uid)

        // An AtomicReference holds the merge result so the asynchronous customer callback can read
        // it later.
        val mergeExtend = AtomicReference<PendingOrderExtend?>()

        // The target order is used as the merge base only when it has an order and at least one
        // item.
        if (toTableExtend.order != null && !toTableExtend.orderItems.isNullOrEmpty()) {
            mergeExtend.set(toTableExtend)
        }

        // The source items are appended to the target order under one new batch uid, skipping
        // product 999912388869479999. When the target has nothing to merge into, the whole source
        // order is used instead.
        if (fromTableExtend.order != null && !fromTableExtend.orderItems.isNullOrEmpty()) {
            if (mergeExtend.get() != null) {
                val newBatchUid = AmountUtils.generateLongId()
                val size = fromTableExtend.orderItems.size
                for (i in 0 until size) {
                    val orderItem: PendingOrderItem = fromTableExtend.orderItems[i]
                    if (orderItem.productUid == 999912388869479999L) {
                        continue
                    }
                    // Giving every appended item the same new batch uid groups them as one batch
                    // on the target order.
                    orderItem.orderBatchUid = newBatchUid
                    mergeExtend.get()!!.orderItems.add(orderItem)
                }
            } else {
                mergeExtend.set(fromTableExtend)
            }
        }

        val toCustomer = AtomicReference<SdkCustomer?>()
        // With a customer on the target table, the transfer is sent from the callback after the
        // customer lookup. Otherwise it is sent at once with no customer.
        if (toTable.tableStatus.customerUid > 0) {
            CustomerApi.queryCustomerByUidAsync(
                toTable.tableStatus.customerUid.toString(),
                ManagerApp.getInstance(),
                CustomerTableOrderCallback(
                    toCustomer,
                    this,
                    tag,
                    fromTable,
                    toTable,
                    mergeExtend,
                    fromTableExtend
                )
            )
        } else {
            sendTableTransfer(
                tag,
                fromTable,
                toTable,
                mergeExtend.get(),
                toCustomer.get(),
                fromTableExtend
            )
        }
    }
}
