package app.order2

import app.config.AppSettings
import app.config.RamStatic
import app.db.DatabaseHelper
import app.db.PromotionComboDao
import app.db.RestaurantOpenTableDao
import app.dao.PendingOrderCouponCostDao
import app.dao.PendingOrderDao
import app.dao.PendingOrderThirdCouponInfoDao
import app.dao.TableStatusDao
import app.hostclient.HostClient2
import app.log.AppLogger
import app.net.ApiConfig
import app.net.ApiRequest
import app.resources.StringIds
import app.sale.SaleGuiderUtil
import app.selling.SellingData
import app.settings.HangReceiptManager
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderSourceType
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.hostclient.objects.request.AddPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.ConfirmPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.LianTaiRequest
import cn.valririo.www.hostclient.objects.request.ProductStockRequest
import cn.valririo.www.hostclient.objects.request.QueryPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.TableRowModel
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SelfVallaDorContentV2
import cn.valririo.www.mo.SelfVallaDorTemp
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkPromotionCombo
import cn.valririo.www.vo.SdkRestaurantOpenTable
import cn.valririo.www.vo.SdkRestaurantTable
import log.Logger2
import java.math.BigDecimal

/**
 * 提单结账与餐位开台辅助类，封装了开台信息构建、提交与退菜调度等逻辑
 */
class PendingOrderCheckoutHelper {

    /** 构建餐位开台信息，检查规则并填充商品列表 */
    fun buildTableOpenInfo(
        table: SdkRestaurantTable,
        peopleCntString: String,
        dishesPrepare: Boolean,
        fromLianTai: Boolean
    ): Triple<SdkRestaurantOpenTable?, Boolean, String?> {
        val openTable = RestaurantOpenTableDao.getInstance().loadOpenTable(table.uid, peopleCntString)
        if (openTable != null) {
            // 统计可选的商品组数量，并收集库存不足的商品名称
            var optionProductCount = 0
            val stockInfoBuilder = StringBuilder()

            val tableRuleIterator = openTable.tableRuleList.iterator()
            while (tableRuleIterator.hasNext()) {
                val tableRule = tableRuleIterator.next()
                // Open-table type 0 scales with the guest count, so "4" gives quantity 4. Any
                // other type is fixed at one per table. A blank or non-numeric count parses to
                // zero, and rules that use it then add nothing.
                val quantity = if (tableRule.openTableType == 0) {
                    AmountUtils.parseDecimalOrZero(peopleCntString)
                } else {
                    BigDecimal.ONE
                }

                if (tableRule.ruleType == 0) {
                    // A zero or negative quantity skips the rule entirely, so no product is added
                    // and nothing is reported as short of stock.
                    if (quantity.compareTo(BigDecimal.ZERO) > 0) {
                        val productList = openTable.productMap[tableRule.uid]
                        if (productList != null) {
                            for (groupProduct in productList) {
                                val groupMainProduct = groupProduct.mainProduct

                                if (groupMainProduct != null) {
                                    val product = Product(groupMainProduct.sdkProduct, quantity)
                                    // Only sellable products are added to both the open-table list
                                    // and the session's plus products. An unsellable product is
                                    // listed by name for the stock warning.
                                    if (RamStatic.session.isSellable(product)) {
                                        if (dishesPrepare) {
                                            // Flag 5 is set only when the dishes are prepared in
                                            // advance. Otherwise the product keeps the flag from
                                            // its constructor.
                                            product.flag = 5
                                        }
                                        if (fromLianTai) {
                                            attachTableStatusToProduct(table, product)
                                        }
                                        addOpenTableProduct(product)
                                        RamStatic.session.sellingData.plusProducts.add(product)
                                    } else {
                                        stockInfoBuilder.append(groupMainProduct.sdkProduct.name).append(",")
                                    }
                                } else if (groupProduct.promotionComboGroup != null) {
                                    val combos = PromotionComboDao.getInstance().queryCombos(
                                        "promotionComboGroupUid=?",
                                        arrayOf(groupProduct.promotionComboGroup.uid.toString())
                                    )

                                    if (!combos.isNullOrEmpty()) {
                                        var customCombo: SdkPromotionCombo? = null
                                        for (combo in combos) {
                                            val optionPackage = combo.syncPromotionOptionPackage
                                            // Only a combo whose option package has an option
                                            // quantity above zero counts as customisable. The
                                            // first such combo stops the scan and marks the whole
                                            // group optional, so none of its combos are added
                                            // here.
                                            if (optionPackage != null && optionPackage.optionQuantity != null && optionPackage.optionQuantity.compareTo(BigDecimal.ZERO) > 0) {
                                                customCombo = combo
                                                break
                                            }
                                        }

                                        if (customCombo != null) {
                                            groupProduct.comboGroupOptional = true
                                            optionProductCount++
                                        } else {
                                            val group = groupProduct.promotionComboGroup
                                            // If no combo is customisable, the helper decides the
                                            // outcome. A second value of 1 marks the group
                                            // optional. Any other value records the returned
                                            // product name as short of stock. A null result adds
                                            // nothing to either.
                                            val pair = addPromotionComboProducts(group, combos, quantity)
                                            if (pair != null) {
                                                if (pair.second == 1) {
                                                    groupProduct.comboGroupOptional = true
                                                    optionProductCount++
                                                } else {
                                                    stockInfoBuilder.append(pair.first.name).append(",")
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                } else {
                    if (quantity.compareTo(BigDecimal.ZERO) > 0) {
                        optionProductCount += 1
                    } else {
                        // A non-product rule whose quantity is zero or less is removed from the
                        // open table's rule list. This changes the object that is returned, not
                        // just the counting here.
                        tableRuleIterator.remove()
                    }
                }
            }

            if (stockInfoBuilder.isNotEmpty()) {
                // The stock-not-enough text is appended only when at least one name was collected.
                // With no names, the message stays an empty string rather than null.
                stockInfoBuilder.append(ManagerApp.getInstance().getString(StringIds.stock_not_enough))
            }

            // The second value is true when any combo group is optional, or any non-product rule
            // with a positive quantity remains. The first and third values are null only when no
            // open table was loaded.
            return if (optionProductCount > 0) {
                Triple(openTable, true, stockInfoBuilder.toString())
            } else {
                Triple(openTable, false, stockInfoBuilder.toString())
            }
        }

        return Triple(null, false, null)
    }

    /** 提交销售数据为提单，创建台位状态与费用并触发打印 */
    fun submitSellingDataAsPendingOrder(pendingOrderUid: Long, initialTableStatusUid: Long): Boolean {
        var tableStatusUid = initialTableStatusUid
        // The current session's data is copied into a new SellingData, so the fees and receipt
        // below work on this copy. The list of results is a new list, while the other fields are
        // shared references.
        if (ListUtil.isNotEmpty(RamStatic.session.sellingData.resultPlus)) {
            val sellingData = SellingData()
            sellingData.sdkRestaurantTables = RamStatic.session.sellingData.sdkRestaurantTables
            sellingData.resultPlus = ArrayList()
            sellingData.resultPlus.addAll(RamStatic.session.sellingData.resultPlus)
            sellingData.peopleCnt = RamStatic.session.sellingData.peopleCnt
            sellingData.remark = RamStatic.session.sellingData.remark
            sellingData.isDishesPrepare = RamStatic.session.sellingData.isDishesPrepare
            sellingData.customer = RamStatic.session.sellingData.customer
            sellingData.discountInfo = RamStatic.session.sellingData.discountInfo
            sellingData.guiders = RamStatic.session.sellingData.guiders
            sellingData.openTableCashierUid = RamStatic.session.sellingData.openTableCashierUid

            // This assumes at least one table is selected. An empty table list would throw here.
            val sdkRestaurantTable = sellingData.sdkRestaurantTables[0]
            var guiderJson: String? = null
            if (sellingData.guiders != null) {
                guiderJson = JsonUtil.gson().toJson(SaleGuiderUtil.toSaleGuiders(sellingData.guiders))
            }

            // An existing table status takes priority over the uid passed in. Its created time and
            // group uid are used as well. Without one, the time is now and the group uid equals
            // the status uid.
            sdkRestaurantTable.tableStatus?.let { tableStatus ->
                tableStatusUid = tableStatus.uid
            }
            val createdDateTime = sdkRestaurantTable.tableStatus?.createdDateTime ?: DateUtil.getNowCompactMillisText()
            val groupUid = sdkRestaurantTable.tableStatus?.groupUid ?: tableStatusUid
            val tableStatus = createTableStatus(
                tableStatusUid,
                sdkRestaurantTable,
                guiderJson,
                sellingData.peopleCnt,
                sellingData.remark,
                sellingData.isDishesPrepare,
                createdDateTime,
                groupUid,
                sellingData.openTableCashierUid
            )
            tableStatus.pendingOrderUid = pendingOrderUid
            tableStatus.status = TableInStatus.Ordered
            tableStatus.sourceType = PendingOrderSourceType.Normal

            // 费用创建
            if (sellingData.sdkRestaurantTables.size > 1) {
                val isHostPrint = AppSettings.printerType == 2
                addSeatingFees(sellingData, isHostPrint)
            } else {
                val isHostPrint = AppSettings.printerType == 2
                addSingleTableSeatingFee(sellingData, createdDateTime, isHostPrint)
            }

            val pendingOrderExtend = getSellingBuilder().createPendingOrderExtend(
                sellingData,
                pendingOrderUid,
                0L,
                tableStatus,
                PendingOrderSourceType.Normal,
                0L,
                "",
                sdkRestaurantTable.tableStatus?.deposit,
                null
            )
            // Printer type 2 prints the table bill through the host. Otherwise a hang receipt is
            // built with freshly generated order and region uids and sent to the printer directly.
            if (AppSettings.printerType == 2) {
                ReceiptPrinter.printTableOrderBill(pendingOrderExtend, sellingData.sdkRestaurantTables)
            } else {
                val orderNo = AmountUtils.buildUid()
                val regionUid = AmountUtils.buildUid()
                val receipt = HangReceiptManager.buildHangReceipt(orderNo, regionUid, sellingData, "", false, null)
                receipt.orderOperationName = RamStatic.cashierData.loginCashier.name
                HangReceiptManager.sendSelfOrderToPrinter(receipt, null, false)
            }

            return true
        }

        return false
    }

    /** 替换库存占用并发送库存/占用变更请求 */
    fun replaceProductStockOccupation(productUids: List<Long>?, orderSn: String) {
        if (!productUids.isNullOrEmpty()) {
            val productUidList: MutableList<Long> = ArrayList()
            for (productUid in productUids) {
                // Duplicate product uids are dropped while keeping the first-seen order. For
                // example, [3,1,3] becomes [3,1].
                if (!productUidList.contains(productUid)) {
                    productUidList.add(productUid)
                }
            }

            val request = ProductStockRequest(orderSn, productUidList)
            val callbackData = ActionRequestCallbackData(5002, "productStockAndProductStockOccupationReplace")
            HostClient2.getInstance().sendRequest(callbackData, request)
        }
    }


    /** 判断已结账台位的提单是否都没有关联的券记录 */
    fun areAllTablesUnlocked(tableStatuses: List<TableStatus>): Boolean {
        for (tableStatus in tableStatuses) {
            // Only paid tables are checked. A paid order with either a third-party coupon record
            // or a coupon cost record makes the result false. An empty list gives true.
            if (tableStatus.status == TableInStatus.Paid) {
                if (PendingOrderThirdCouponInfoDao.hasPendingOrderUid(tableStatus.pendingOrderUid)) {
                    return false
                }
                if (PendingOrderCouponCostDao.existsByPendingOrderUid(tableStatus.pendingOrderUid)) {
                    return false
                }
            }
        }

        return true
    }

    /** 请求查询提单信息,回调结果 */
    fun queryPendingOrders(tag: String?, pendingOrderUids: List<Long>, nextAction: ((Int, String) -> Unit)?) {
        val request = QueryPendingOrderRequest(pendingOrderUids)
        val callback = ActionRequestCallbackData(
            3002, tag
        )

        // The listener receives the same tag and action type 3002, so the next action can be
        // matched to this query.
        HostClient2.getInstance().sendRequestWithCallback(
            callback,
            request,
            NotifyActionListener(tag, 3002, nextAction))

        AppLogger.getInstance().info("获取主机单据数据 actionType=3002, pendingOrderUids=[" + DatabaseHelper.joinIds(pendingOrderUids) + "]"
        )
        Logger2.info("HostClient 获取主机单据数据 actionType=3002, pendingOrderUids=[" + DatabaseHelper.joinIds(pendingOrderUids) + "]")

    }

    /** 退菜：重新提交提单，并附带删除的菜品与退菜原因 */
    fun refundDishes(tag: String?, originalPendingOrderExtend: PendingOrderExtend, table: SdkRestaurantTable, customer: SdkCustomer?, delOrderItems: List<PendingOrderItem>?, dishDelReasonStr: String?) {

        // The copy is rebuilt for the table and customer given. The cashier is then reset to the
        // original one, so the refund keeps the order's cashier.
        val pendingOrderExtend = copyPendingOrderExtend(originalPendingOrderExtend, table, customer)
        pendingOrderExtend.order.cashierUid = originalPendingOrderExtend.order.cashierUid
        val orderRequest = AddPendingOrderRequest()
        orderRequest.order = pendingOrderExtend.order
        orderRequest.orderItems = pendingOrderExtend.orderItems
        orderRequest.tableStatus = table.tableStatus
        orderRequest.useInventoryLock = AppSettings.enableLabelFooter
        val callbackData = ActionRequestCallbackData(2002, tag)
        // The refund flag, the deleted items and the reason travel only in the callback data, not
        // in the request itself.
        callbackData.refundDishes = true
        callbackData.setOrderItems(delOrderItems)
        callbackData.setDishDelReason(dishDelReasonStr)
        HostClient2.getInstance().sendRequest(callbackData, orderRequest)
    }

    /** 复制提单数据用于新的请求 */
    fun copyPendingOrderExtend(
        originalPendingOrderExtend: PendingOrderExtend,
        table: SdkRestaurantTable,
        customer: SdkCustomer?
    ): PendingOrderExtend {
        return prepareCheckoutOrder(originalPendingOrderExtend, table, customer).first
    }

    /** 数据库中的台位状态版本更新时返回该状态，否则返回null */
    fun getNewerTableStatus(tableStatus: TableStatus?): TableStatus? {
        if (tableStatus == null) return null
        val tableStatuses = TableStatusDao.getInstance().queryTableStatuses("uid=?", arrayOf(tableStatus.uid.toString()))
        if (tableStatuses.isNotEmpty()) {
            val newestStatus = tableStatuses[0]
            // The stored status is returned only if its row version is strictly newer. Equal or
            // older versions, or a missing row, give null.
            if (newestStatus.rowVersion > tableStatus.rowVersion) {
                return newestStatus
            }
        }

        return null
    }


    /** 确认收银提单，发送确认请求与台位信息 */
    fun confirmPendingOrders(tag: String, pendingOrderExtends: List<PendingOrderExtend>?, tableStatuss: List<TableStatus>?, ticketSn: String?, ticketUid: Long) {
        if (ListUtil.isNotEmpty(pendingOrderExtends)) {
            val request = ConfirmPendingOrderRequest()
            request.clearTable = AppSettings.enableHotkeyMenu
            // The non-null assertion is guarded by the emptiness check above.
            request.pendingOrderUIds = ArrayList(pendingOrderExtends!!.size)
            request.useInventoryLock = AppSettings.enableLabelFooter
            request.ticketSn = ticketSn
            request.ticketUid = ticketUid

            for (pendingOrderExtend in pendingOrderExtends) {
                request.pendingOrderUIds.add(pendingOrderExtend.order.uid)
            }

            if (ListUtil.isNotEmpty(tableStatuss)) {
                val statusList = ArrayList<TableStatus>(tableStatuss!!.size)
                for (tableStatus in tableStatuss) {
                    // Only the uid and row version are sent for each table, which is enough for
                    // the host to check versions without the rest of the status.
                    val tempStatus = TableStatus()
                    tempStatus.uid = tableStatus.uid
                    tempStatus.rowVersion = tableStatus.rowVersion
                    statusList.add(tempStatus)
                }
                request.tableStatuss = statusList
            }

            val callbackData = ActionRequestCallbackData(
                2007, tag
            )
            callbackData.pendingOrderExtends = pendingOrderExtends
            callbackData.setTicketUid(ticketUid)
            HostClient2.getInstance().sendRequest(callbackData, request)
        } else {
            AppLogger.getInstance().error("PendingOrder收银时遇到数据为空")
        }
    }

    /** 保存自助点餐单，封装订单详情并发送到服务器 */
    fun saveSelfVallaDor(  // 保存挂单信息
        pendingOrderExtend: PendingOrderExtend,
        requestTag: String?,
        callback: (() -> Unit)?
    ) {
        // Nothing is saved unless the setting is on and restaurant areas are loaded. In that case
        // the callback is never called.
        if (AppSettings.enableLabelAutoPrint &&
            ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            val pendingOrderItemList = arrayListOf<PendingOrderItem>()
            var serviceFeeTotal = BigDecimal.ZERO
            // These two product uids are left out of the saved items. The second one is treated as
            // the service fee, and its subtotal is kept. If it appears more than once, only the
            // last subtotal is used, not the sum.
            pendingOrderExtend.orderItems.forEach { item ->
                if (item.productUid != 999912388869479999L
                    && item.productUid != 88881238886947888L
                    ) {
                    pendingOrderItemList.add(item)
                } else {
                    if(item.productUid == 88881238886947888L){
                        serviceFeeTotal = item.subTotal
                    }
                }
            }
            val data = SelfVallaDorTemp().apply {
                this.uid = pendingOrderExtend.order.uid
                this.tableNo = pendingOrderExtend.order.tableUid.toString() + ";"
                this.hangTime = DateUtil.getNowDateTime()
                this.status = 0
                this.orderNo = pendingOrderExtend.order.sourceNumber
                this.hostExtensionVersion = "V2"
                this.tableState = 20
                this.restaurantAreaUid = pendingOrderExtend.order.regionUid.toString()
                this.groupUid = pendingOrderExtend.order.uid
                val contentV2 = SelfVallaDorContentV2()
                contentV2.apply {
                    this.order = pendingOrderExtend.order
                    this.pendingOrderItems = pendingOrderItemList
                    this.serviceFeeInfos = pendingOrderExtend.order.serviceFeeInfos
                    // For example, a total of 110 with a service fee item of 10 is stored as 100.
                    this.totalAmountWithoutServiceFee = pendingOrderExtend.order.totalAmount.subtract(serviceFeeTotal)
                }
                this.details = JsonUtil.gson().toJson(
                    contentV2
                )
            }
            val url = ApiConfig.buildUrl(
                ApiConfig.baseUrl,
                "pos/v1/hangOrder/saveHangOrder"
            )
            val params: MutableMap<String?, Any?> = java.util.HashMap(ApiConfig.baseParams)
            params["vallaDorTemp"] = data
            val apiRequest = ApiRequest(
                url,
                params,
                SelfVallaDorTemp::class.java,
                requestTag
            )
            ManagerApp.requestQueue()
                .add(apiRequest)
            // The listeners are attached after the request has been queued.
            if (callback != null) {
                apiRequest.setSuccessListener { response ->
                    onSuccessCallback(callback, response) }
                    .setErrorListener{ error -> onErrorCallback(callback, error) }
            }
        }
    }

    /** 上报连台桌的台状态信息与关联提单版本 */
    fun uploadLianTaiTableStatus(tag: String, markNo: String, tables: List<SdkRestaurantTable>) {
        val tableRowModels: MutableList<TableRowModel> = ArrayList<TableRowModel>()
        for (table in tables) {
            val tableStatus = table.tableStatus
            var pendingRowVersion: Long = 0
            // The pending row version is looked up only when an order is linked. Otherwise it is
            // sent as 0.
            if (tableStatus.pendingOrderUid > 0) {
                pendingRowVersion = PendingOrderDao.getInstance().getRowVersion2(tableStatus.pendingOrderUid)
            }

            tableRowModels.add(
                TableRowModel(
                    table.uid,
                    tableStatus.uid,
                    tableStatus.rowVersion,
                    tableStatus.pendingOrderUid,
                    pendingRowVersion
                )
            )
        }

        val liantaiRequest = LianTaiRequest()
        liantaiRequest.markNo = markNo
        liantaiRequest.tableStatuss = tableRowModels

        val callbackData = ActionRequestCallbackData(1004, tag)
        HostClient2.getInstance().sendRequest(callbackData, liantaiRequest)
    }


}
