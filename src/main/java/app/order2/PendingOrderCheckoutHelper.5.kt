package app.order2

import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.communication.entity.NotifyInformation
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderPayment
import cn.valririo.www.hostclient.objects.PendingOrderState
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.hostclient.objects.request.AddPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.CheTaiRequest
import cn.valririo.www.hostclient.objects.request.DeletePendingOrderRequest
import cn.valririo.www.hostclient.objects.request.KaiTaiRequest
import cn.valririo.www.hostclient.objects.request.PaidPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.SyncHostDataRequest
import cn.valririo.www.hostclient.objects.request.TableRowModel
import cn.valririo.www.hostclient.objects.request.ThirdCouponDeleteAddPendingOrderRequest
import cn.valririo.www.mo.Product
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.util.SpeechPlayer
import cn.valririo.www.vo.HangPaymentInfo
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable
import app.settings.HangReceiptManager
import app.log.AppLogger
import app.config.AppSettings
import app.config.RamStatic
import app.selling.DiscountCalculator
import app.selling.SellingData
import app.selling.SellingManager
import app.db.RestaurantTableDao
import app.db.SelfServiceSettingDao
import app.dao.PendingOrderDao
import app.dao.PendingOrderItemDao
import app.dao.TableStatusDao
import app.hostclient.HostClient2
import app.hostclient.NotifyListener
import java.math.BigDecimal

class PendingOrderCheckoutHelper {
    private val sellingBuilder by lazy { SellingBuilder() }

    fun collectSameMarkTables(
        targetTableStatus: TableStatus,
        tableStatuses: MutableList<TableStatus>,
        pendingOrderExtends: MutableList<PendingOrderExtend>
    ) {
        // Every table status sharing the target's markNo is gathered, the target included, so the
        // target is counted once.
        for (tableStatus in TableStatusDao.getInstance()
            .queryTableStatuses(
                "markNo=?",
                arrayOf<String?>(
                    targetTableStatus.markNo
                )
            )
        ) {
            // A table status with no pending order is still collected, so tableStatuses can end up
            // longer than pendingOrderExtends and the two lists are not index-aligned.
            if (tableStatus.pendingOrderUid <= 0) {
                // The target table status is put at index 0, so callers can rely on it being first
                // in tableStatuses whenever its markNo query returns it.
                if (targetTableStatus.uid == tableStatus.uid) {
                    tableStatuses.add(0, tableStatus)
                } else {
                    tableStatuses.add(tableStatus)
                }
                continue
            }

            val pendingOrders = PendingOrderDao.getInstance().queryOrders(
                "uid=?",
                arrayOf<String?>(
                    tableStatus.pendingOrderUid.toString() + ""
                )
            )
            // A status whose pending order or items cannot be found locally is dropped from both
            // lists, not just from pendingOrderExtends.
            if (pendingOrders.isEmpty()) {
                continue
            }

            val pendingOrderItems = PendingOrderItemDao.getInstance().queryItems(
                "pendingOrderUid=?",
                arrayOf<String?>(
                    pendingOrders[0]!!.uid.toString() + ""
                )
            )
            if (pendingOrderItems.isEmpty()) {
                continue
            }

            val pendingOrderExtend = PendingOrderExtend()
            pendingOrderExtend.order = pendingOrders[0]
            pendingOrderExtend.orderItems = pendingOrderItems

            // Putting the target at index 0 of both lists keeps it first in each, even when other
            // tables of the same mark were added before it.
            if (targetTableStatus.uid == tableStatus.uid) {
                tableStatuses.add(0, tableStatus)
                pendingOrderExtends.add(0, pendingOrderExtend)
            } else {
                tableStatuses.add(tableStatus)
                pendingOrderExtends.add(pendingOrderExtend)
            }
        }
    }

    fun deletePendingOrder(
        tag: String?,
        tableStatus: TableStatus,
        pendingOrder: PendingOrder,
        reason: String?
    ) {
        val request = DeletePendingOrderRequest()
        request.pendingOrderUid = pendingOrder.uid
        request.pendingOrderRowVersion = pendingOrder.rowVersion
        request.tableStatusUid = tableStatus.uid
        request.tableStatusRowVersion = tableStatus.rowVersion
        request.useInventoryLock = AppSettings.enableLabelFooter
        request.remark = reason
        val callbackData = ActionRequestCallbackData(2006, tag)
        // A null reason becomes an empty string on the callback data, while the request remark
        // keeps the null.
        callbackData.dishDelReason = if (reason != null) reason else ""
        HostClient2.getInstance().sendRequest(callbackData, request)
    }

    fun deletePendingOrderWithHangTemp(
        tag: String?,
        tableStatus: TableStatus,
        pendingOrder: PendingOrder,
        reason: String?,
        delVallaDorTemp: Boolean
    ) {
        // This request uses the third-coupon subclass and action 2021, unlike deletePendingOrder,
        // which uses 2006.
        val request: DeletePendingOrderRequest = ThirdCouponDeleteAddPendingOrderRequest(null)
        request.pendingOrderUid = pendingOrder.uid
        request.pendingOrderRowVersion = pendingOrder.rowVersion
        request.tableStatusUid = tableStatus.uid
        request.tableStatusRowVersion = tableStatus.rowVersion
        request.useInventoryLock = AppSettings.enableLabelFooter
        request.remark = reason
        val pendingOrderExtend = PendingOrderExtend()
        pendingOrderExtend.order = pendingOrder
        // Items are looked up by the table status's pendingOrderUid, not by pendingOrder.uid; the
        // two are expected to match.
        pendingOrderExtend.orderItems =
            PendingOrderItemDao.getInstance().queryItems(
                "pendingOrderUid=?",
                arrayOf<String?>(
                    "" + tableStatus.pendingOrderUid
                )
            )
        val callbackData = ActionRequestCallbackData(2021, tag)
        callbackData.pendingOrderExtend = pendingOrderExtend
        callbackData.delVallaDorTemp = delVallaDorTemp
        HostClient2.getInstance().sendRequest(callbackData, request)
        AppLogger.getInstance().info(
            "中餐券扫码撤销actionType=2021, tableStatusUid.uid=" + tableStatus.uid + ", pendingOrderUid=" + pendingOrder.uid
        )
    }

    fun calculateSellingData(
        sellingData: SellingData,
        customer: SdkCustomer?,
        products: List<Product>,
        deposit: BigDecimal?,
        tableStatus: TableStatus?
    ) {
        val checkedProducts: List<Product>
        if (tableStatus != null) {
            // 有桌台时排除该特殊商品
            val filteredProducts = mutableListOf<Product>()
            for (product in products) {
                // The uid literal is matched exactly; only products with this uid are dropped, and
                // only when a table status is given.
                if (product.sdkProduct.uid != 88881238886947888L) {
                    filteredProducts.add(product)
                }
            }
            checkedProducts = filteredProducts
        } else {
            checkedProducts = products
        }

        // With no products left after filtering, sellingData is left untouched, including amount
        // and the session discount.
        if (checkedProducts.isNotEmpty()) {

            // 计算折扣后的商品
            SellingManager.setCustomerCategoryDiscount(customer)
            val discountAndPromotions =
                DiscountCalculator.forType(2)
                    .calculateDiscount(checkedProducts, customer, true, null, sellingData.discountParams, true)
            val discountResult = HangReceiptManager.buildPromotionResult(discountAndPromotions, checkedProducts)
            // 修改session
            val session = RamStatic.session
            // The session discount is reset to 100 and flagged as changed, so the shared session
            // is modified as a side effect of computing this order.
            session.sellingData.discountChanged = true
            session.sellingData.discount = NumberUtil.HUNDRED
            // 赋值给sellingData
            sellingData.discountResult = discountAndPromotions
            sellingData.resultPlus = discountResult.products
            // salingPlus is replaced with, not appended to, the discounted products.
            sellingData.salingPlus.clear()
            sellingData.salingPlus.addAll(sellingData.resultPlus)

            // The deposit is subtracted from the discounted amount before the service fee is
            // added; for example 120 minus a 20 deposit gives 100 before any fee.
            if (deposit != null) {
                sellingData.amount = discountResult.amount.subtract(deposit)
            } else {
                sellingData.amount = discountResult.amount
            }

            if (tableStatus != null) {
                applyTableServiceFee(sellingData, tableStatus)
            }
        }
    }

    /**
     * Marks a locally stored self-service order as paid online, then either clears the table
     * (4012) or records the payment (4010), depending on the self-service setting.
     */
    fun payOnlineVallaDor(hangPaymentInfo: HangPaymentInfo) {
        val vallaDorUid = hangPaymentInfo.vallaDorUid
        // 本地有订单
        val pendingOrder = PendingOrderDao.getInstance().getOrderByUid(vallaDorUid)
        // Without a local pending order or table status, nothing is sent and the payment is only
        // logged.
        if (pendingOrder == null) {
            AppLogger.getInstance().error("自助单线上付款，本地没有对应挂单")
            return
        }
        // 本地有台桌
        val tableStatuses = TableStatusDao.getInstance().queryTableStatuses("pendingOrderUid=?", arrayOf<String>(java.lang.Long.toString(vallaDorUid)))
        if (tableStatuses == null || tableStatuses.isEmpty()) {
            AppLogger.getInstance().error("自助单线上付款，本地没有对应TableStatus")
            return
        }
        // Only the first table status linked to this pending order is used.
        val tableStatus = tableStatuses[0]
        // 修改状态
        pendingOrder.state = PendingOrderState.Finish
        tableStatus.setStatus(TableInStatus.ToBeCleared)
        val pendingOrderItems = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", arrayOf<String>(java.lang.Long.toString(vallaDorUid)))
        val pendingOrderPayment = createPendingOrderPayment(hangPaymentInfo)
        val pendingOrderPayments = mutableListOf<PendingOrderPayment>(pendingOrderPayment)

        // 自助单支付设置
        var autoClear = 0
        var autoPrint = false
        val selfServiceSettings = SelfServiceSettingDao.getInstance().query(null, null)
        // Only the first self-service setting row is read; with no rows, the table is not
        // auto-cleared and nothing is auto-printed.
        if (selfServiceSettings.isNotEmpty()) {
            val selfServiceSetting = selfServiceSettings[0]!!
            autoClear = if (selfServiceSetting.autoClearAndCashier == 1) 1 else 0
            autoPrint = selfServiceSetting.autoCashierAndPrint == 1
        }

        val notifyListener: NotifyListener =
            object : NotifyListener {
                override fun onNotify(information: NotifyInformation) {
                    val data = information.callbackData
                    if (information.code == 0) {
                        val pendingOrderExtend = PendingOrderExtend()
                        pendingOrderExtend.order = pendingOrder
                        pendingOrderExtend.orderItems = pendingOrderItems
                        pendingOrderExtend.payments = pendingOrderPayments
                        // 结账
                        var table: SdkRestaurantTable? = null
                        try {
                            // The whole area list is scanned and the last matching table wins; any
                            // exception here only leaves table null, so the database lookup below
                            // is tried next.
                            for (restaurantArea in RamStatic.sdkRestaurantAreas) {
                                for (restaurantTable in restaurantArea!!.sdkRestaurantTables) {
                                    if (restaurantTable!!.uid == pendingOrderExtend.order.tableUid) {
                                        table = restaurantTable
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            AppLogger.getInstance().error("线上付款自助单，匹配不到桌台：", e.message)
                        }

                        if (table == null) {
                            val sdkRestaurantTables: MutableList<SdkRestaurantTable?> =
                                RestaurantTableDao.getInstance().queryRestaurantTables(
                                    "uid=?",
                                    arrayOf<String?>(
                                        pendingOrderExtend.order.tableUid
                                            .toString()
                                    )
                                )
                            if (sdkRestaurantTables.isEmpty()) {
                                AppLogger.getInstance()
                                    .error("线上付款自助单，查不到桌台：", pendingOrderExtend.order.tableUid)
                                return
                            } else {
                                table = sdkRestaurantTables[0]
                            }
                        }

                        // A table without a loaded status gets one from the database before
                        // checkout, since checkOutOrder receives the table.
                        if (table!!.tableStatus == null) {
                            val tableStatuses =
                                TableStatusDao.getInstance().queryTableStatuses(
                                    "tableUid=?",
                                    arrayOf<String?>(
                                        table.getUid().toString()
                                    )
                                )
                            // If no status is found, the callback returns before checkout, so the
                            // order is neither checked out nor announced.
                            if (tableStatuses.isEmpty()) {
                                AppLogger.getInstance()
                                    .error(
                                        "线上付款自助单，查不到桌台状态：",
                                        pendingOrderExtend.order.tableUid
                                    )
                                return
                            } else {
                                table.setTableStatus(tableStatuses[0])
                            }
                        }
                        checkOutOrder(
                            pendingOrderExtend,
                            table,
                            data!!.actionType,
                            autoPrint
                        )

                        SpeechPlayer.speak(null, table.name +
                                "已线上付款" + AmountUtils.toPlainString(hangPaymentInfo.getPayAmount()) +
                                "元")
                    } else {
                        // A non-zero code only logs; local state has already been changed above
                        // and is not rolled back.
                        AppLogger.getInstance().error(
                            "自助单线上付款，本地收银失败，ActionType=" + data!!.actionType
                        )
                    }
                }
            }
        // Auto-clear sends the row-version checked clear request; otherwise the payment is added
        // as a paid pending order.
        if (autoClear == 1) {  //自动清台
            val checkOutRequest = TableRowModel(
                tableStatus.tableUid, tableStatus.uid, tableStatus.rowVersion,
                vallaDorUid,
                pendingOrder.rowVersion
            )
            val data = ActionRequestCallbackData(
                4012,
                "SelfServicePayOnlineAutoClear"
            )
            val pendingOrderExtend = PendingOrderExtend()
            pendingOrderExtend.order = pendingOrder
            data.pendingOrderExtend = pendingOrderExtend
            HostClient2.getInstance()
                .sendRequestWithCallback(data, checkOutRequest, notifyListener)
        } else {
            val addOrderRequest: AddPendingOrderRequest = PaidPendingOrderRequest(pendingOrderPayments)
            addOrderRequest.order = pendingOrder
            addOrderRequest.orderItems = pendingOrderItems
            addOrderRequest.tableStatus = tableStatus
            addOrderRequest.useInventoryLock = AppSettings.enableLabelFooter
            val data = ActionRequestCallbackData(
                4010,
                "selfServiceOrderPayOnline"
            )
            HostClient2.getInstance().sendRequestWithCallback(data, addOrderRequest, notifyListener)
        }
    }

    fun openTable(
        tag: String,
        table: SdkRestaurantTable,
        peopleCnt: Int,
        guilders: String?,
        remark: String?,
        isDishesPrepare: Boolean
    ): KaiTaiRequest {
        val kaiTaiRequest = KaiTaiRequest()
        // Opening a table always generates a new table status uid, unlike openTableForCashier,
        // where the caller supplies one.
        val tableStatusUid = NumberUtil.generateLongId()
        val createTime = DateUtil.getCurDateTime()
        val tableStatus = createTableStatus(
            tableStatusUid,
            table,
            guilders,
            peopleCnt,
            remark,
            isDishesPrepare,
            createTime
        )
        kaiTaiRequest.status = tableStatus
        HostClient2.getInstance().sendRequest(
            ActionRequestCallbackData(
                1006,
                tag
            ), kaiTaiRequest
        )
        return kaiTaiRequest
    }

    // 清台
    fun clearTable(
        tag: String?,
        tableStatusUid: Long,
        tableStatusRowVersion: Long,
        markNo: String?,
        tableUid: Long,
        tableStatus: TableStatus,
        isClearTai: Boolean
    ) {
        val request = CheTaiRequest()
        request.tableStatusUid = tableStatusUid
        request.tableStatusRowVersion = tableStatusRowVersion
        request.markNo = markNo
        request.tableUid = tableUid

        val callbackData = ActionRequestCallbackData(1002, tag)
        //需在清台时返回pendingOrderExtends
        callbackData.pendingOrderExtends =
            collectPendingOrders(tableStatus)

        HostClient2.getInstance().sendRequest(callbackData, request)
    }

    fun openTableForCashier(
        tag: String,
        table: SdkRestaurantTable,
        tableStatusUid: Long,
        peopleCnt: Int,
        guilders: String?,
        remark: String?,
        isDishesPrepare: Boolean,
        openTableCashierUid: Long?
    ): KaiTaiRequest {
        val kaiTaiRequest = KaiTaiRequest()
        val createTime = DateUtil.getCurDateTime()
        val tableStatus = createTableStatus(
            tableStatusUid,
            table,
            guilders,
            peopleCnt,
            remark,
            isDishesPrepare,
            createTime,
            0L,
            openTableCashierUid!!
        )
        kaiTaiRequest.status = tableStatus
        HostClient2.getInstance().sendRequest(
            ActionRequestCallbackData(
                1001,
                tag
            ), kaiTaiRequest
        )
        return kaiTaiRequest
    }

    fun syncTableData(tag: String?, tableUid: Long) {
        val request = SyncHostDataRequest(RamStatic.valririoAccount.userId, tableUid)
        val data = ActionRequestCallbackData(6001, tag)
        HostClient2.getInstance().sendRequest(data, request)
        AppLogger.getInstance().info("设置同步桌台数据 actionType=6001, table.uid=" + tableUid)
    }

    // 更换会员
    @Throws(CloneNotSupportedException::class)
    fun changeOrderCustomer(
        tag: String?,
        pendingOrderExtend: PendingOrderExtend,
        table: SdkRestaurantTable,
        customer: SdkCustomer?
    ) {
        // The status is cloned, so the customer change goes only into the request and the table's
        // own status stays unchanged until the host confirms.
        val tableStatus = table.tableStatus.clone() as TableStatus
        tableStatus.customerUid = if (customer != null) customer.uid else 0L
        tableStatus.customerCategoryUid = if (customer != null) customer.customerCategoryUid else 0L

        val customerData = sellingBuilder.buildSellingData(pendingOrderExtend, table, customer)

        val sellingCustomer = customerData.sdkCustomer
        val saleProducts = customerData.salingPlus
        // Pricing uses the original table.tableStatus, so the service fee is computed from the
        // unmodified status.
        calculateSellingData(customerData, sellingCustomer, saleProducts, null, table.tableStatus)

        val sellingData = sellingBuilder.buildPendingOrderExtend(
            customerData, pendingOrderExtend.order.uid, NumberUtil.generateLongId(),
            tableStatus, pendingOrderExtend.order.sourceType,
            pendingOrderExtend.order.sourceUid,
            pendingOrderExtend.order.sourceNumber,
            null, pendingOrderExtend
        )

        val request = AddPendingOrderRequest()
        request.order = sellingData.order
        request.orderItems = sellingData.orderItems
        request.tableStatus = tableStatus

        val data = ActionRequestCallbackData(2015, tag)
        HostClient2.getInstance().sendRequest(data, request)
        AppLogger.getInstance().info("修改订单会员 actionType=2015, table.uid=" + table.uid)
    }
}
