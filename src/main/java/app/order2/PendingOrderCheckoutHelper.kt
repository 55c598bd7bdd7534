/*
 * Builds and sends the host requests for table dining: opening tables, adding to, editing, moving,
 * deleting and settling pending orders, plus the local tickets and fees these need. Most public
 * methods follow one path. They turn a PendingOrderExtend into a SellingData through
 * sellingBuilder and re-price it with calculateSellingData. They map it back with
 * createPendingOrderExtend and hand a request, together with an ActionRequestCallbackData carrying
 * an action type and tag, to HostClient2. The outcome therefore arrives later through that
 * callback or the event bus, not as a return value. Row versions from the local TableStatus and
 * PendingOrder rows are copied into the requests. submitPendingOrder and validateSellingData first
 * run verifyTableNotChanged and then checkStockAvailable. Several methods read or change the
 * shared RamStatic.session selling data and PendingOrderCache, so what they do depends on the
 * current session.
 */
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
import cn.garravan.valririo.checkout.vo.PropertyMergeData
import cn.valririo.www.hostclient.objects.PendingOrderItemCombinedTableInfo
import cn.valririo.www.hostclient.objects.PendingOrderPayment
import cn.valririo.www.hostclient.objects.ServiceFeeItem
import cn.valririo.www.hostclient.objects.UserServiceFeeFreeCondition
import cn.valririo.www.mo.SelfVallaDorTemp
import cn.valririo.www.util.AmountUtils as NumUtil
import cn.valririo.www.vo.HangPaymentInfo
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkPromotionCombo
import cn.valririo.www.vo.SdkPromotionComboGroup
import cn.valririo.www.vo.TicketItemPackage
import com.android.volley.VolleyError
import config.AppSettings
import app.dao.PendingOrderPaymentDao
import app.dao.UserServiceFeeConfigDao
import app.db.DatabaseHelper
import app.db.PromotionComboDao
import app.db.RestaurantOpenTableDao
import app.dao.PendingOrderCouponCostDao
import app.dao.PendingOrderThirdCouponInfoDao
import app.net.ApiConfig
import app.callback.ApiRequest
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.request.AddPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.ConfirmPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.LianTaiRequest
import cn.valririo.www.hostclient.objects.request.ProductStockRequest
import cn.valririo.www.hostclient.objects.request.QueryPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.TableRowModel
import cn.valririo.www.mo.SelfVallaDorContentV2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkRestaurantOpenTable
import log.Logger2
import cn.valririo.www.hostclient.objects.AddPendingOrderParams
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderThirdCouponInfo
import cn.valririo.www.hostclient.objects.request.DianDanAndShouYinRequest
import cn.valririo.www.hostclient.objects.request.SyncHostDataRequest
import cn.valririo.www.mo.SelfServiceOrderSimpleInfo
import cn.valririo.www.util.AmountUtils as DecimalFormatUtil
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkTicketPayment
import app.settings.VallaDorManager
import app.settings.PendingOrderConfig
import app.checkout.CheckoutTicket
import app.db.PaymentTable
import app.net.ExecutorPools
import cn.valririo.www.hostclient.objects.PendingOrderState
import cn.valririo.www.hostclient.objects.request.CheTaiRequest
import cn.valririo.www.hostclient.objects.request.DeletePendingOrderRequest
import cn.valririo.www.hostclient.objects.request.KaiTaiRequest
import cn.valririo.www.hostclient.objects.request.PaidPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.ThirdCouponDeleteAddPendingOrderRequest
import cn.valririo.www.util.AmountUtils as NumberUtil
import cn.valririo.www.util.SpeechPlayer
import app.selling.DiscountCalculator
import app.selling.SellingManager
import app.db.RestaurantTableDao
import app.db.SelfServiceSettingDao
import app.hostclient.NotifyListener
import cn.valririo.www.hostclient.objects.ServiceFeeInfo
import cn.valririo.www.hostclient.objects.request.HuanTaiRequest
import cn.valririo.www.hostclient.objects.request.ZhuanCaiRequest
import java.util.concurrent.atomic.AtomicReference
import app.db.TicketDao
import cn.valririo.www.hostclient.objects.PendingOrderItemAdditionalInfo
import cn.valririo.www.hostclient.objects.request.KaiTaiAndAddPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.SelfOrderAddPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.SelfOrderKaiTaiAndAddPendingOrderRequest
import devicereport.PendingOrderCache
import cn.garravan.valririo.checkout.discount.DiscountAnalysor
import cn.valririo.www.hostclient.objects.PendingOrderAdditionalInfo
import cn.valririo.www.hostclient.objects.PendingOrderPaymentOtherDatas
import cn.valririo.www.hostclient.objects.request.ThirdCouponPendingOrderRequest
import cn.valririo.www.mo.TicketDiscountDetailDto
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkPromotionCoupon
import cn.valririo.www.vo.TicketCashCouponPayItem
import app.selling.CouponHelper
import java.util.ArrayList
import app.callback.ApiClient
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.hostclient.objects.request.BatchModifyTableStatusRequest
import cn.valririo.www.hostclient.objects.request.LockTaiRequest
import cn.valririo.www.hostclient.objects.request.ModifyDishesStatusRequest
import cn.valririo.www.hostclient.objects.request.SelfServicePrePayAutoClearRequest
import cn.valririo.www.hostclient.objects.request.ModifyTableStatusRequest
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/**
 * Instances keep no order data between calls; the only instance state is the lazily created
 * helpers, and every order, table and payment comes from parameters, the DAOs or RamStatic.
 */
class PendingOrderCheckoutHelper {

    private val processor: Lazy<PendingOrderConverter> = lazy {
        CallbackFactory()
    }

    private val cache: Lazy<OccupiedQuantityProvider> = lazy {
        ObserverFactory()
    }

    

    /**
     * 为重复的 hangItemUid 重新生成
     */
    private fun clearDuplicateHangUids(products: List<Product>) {
        // The first product with a given nonzero hangItemUid keeps it, and every later product
        // with the same value gets a freshly generated id. Zero is never replaced, so several
        // products may still share 0. Example: uids 7, 7, 0, 7 become 7, new, 0, new. The products
        // are changed in place, so callers that later map them to order items see the new ids.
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
        // A null status means there is no local row to compare, so the check passes and the caller
        // goes on to send.
        if (tableStatus == null) {
            return true
        }
        // When the row version does not match the stored status, a NOTIFY_ACTION with code -1002
        // is posted on the bus. Its callback data holds action 2002 and the caller's requestTag,
        // so the screen that sent the tag can react to it. The message is also logged, and false
        // makes submitPendingOrder and validateSellingData stop before anything is sent.
        if (!TableStatusDao.getInstance().checkRowVersion(tableStatus)) {
            val notifyInformation = NotifyInformation()
            notifyInformation.notifyType = NotifyType.NOTIFY_ACTION
            notifyInformation.code = -1002
            notifyInformation.msg = ManagerApp.getInstance().getString(StringIds.table_data_has_changed_warning)
            notifyInformation.callbackData = ActionRequestCallbackData(2002, requestTag)
            val pendingOrderNotifyEvent = PendingOrderNotifyEvent()
            pendingOrderNotifyEvent.notifyInformation = notifyInformation
            BusProvider.getInstance().post(pendingOrderNotifyEvent)
            AppLogger.getInstance().logError(notifyInformation.msg)
            return false
        }
        return true
    }

    /**
     * Rebuilds an order by round-tripping it through selling data. The mapper converts the order
     * to SellingData, and calculateSellingData re-prices a copy of its products with discounts,
     * the order's deposit and the table's service fees. totalQty and hangItemUids are then fixed,
     * and the mapper turns the result back into a PendingOrderExtend. That extend keeps the
     * original order uid and source fields and gets a freshly generated id as its second uid
     * argument. Returning the pair lets transferDishes use the priced selling data as well as the
     * order.
     */
    private fun prepareCheckoutOrder(originalPendingOrderExtend: PendingOrderExtend,
                                     table: SdkRestaurantTable,
                                     customer: SdkCustomer?): Pair<PendingOrderExtend, SellingData> {
        val resultSellingData = sellingBuilder.createSellingData(originalPendingOrderExtend, table, customer)
        // A separate copy is passed because calculateSellingData replaces
        // resultSellingData.products with the discounted list while it reads the products
        // argument.
        val products = LinkedList(resultSellingData.products)
        this.calculateSellingData(resultSellingData, customer, products, originalPendingOrderExtend.order.deposit, table.tableStatus)

        // 统计数量，并为重复的 hangItemUid 重新生成
        resultSellingData.totalQty = BigDecimal.ZERO
        // Uses the same rule as clearDuplicateHangUids, but inline so that the single pass can
        // also sum totalQty.
        val hangUidSet = HashSet<Long>()
        for (item in resultSellingData.products) {
            // Products with uid 999912388869479999L, the uid createSeatingFeeItem gives seat-fee
            // items, do not count toward totalQty. Example: two dishes of 1 each plus a seat fee
            // of quantity 4 give totalQty 2.
            if (item.sdkProduct.uid != 999912388869479999L) {
                resultSellingData.totalQty = resultSellingData.totalQty.add(item.qty)
            }
            if (item.hangItemUid != 0L) {
                if (hangUidSet.contains(item.hangItemUid)) {
                    item.hangItemUid = AmountUtils.generateLongId()
                } else {
                    hangUidSet.add(item.hangItemUid)
                }
            }
        }
        // The original order's uid, source type, source uid, source number and deposit carry over,
        // and the original extend is passed as the last argument as well.
        val checkOutOrderExtend = this@PendingOrderCheckoutHelper.sellingBuilder.createPendingOrderExtend(resultSellingData, originalPendingOrderExtend.order.uid,
                AmountUtils.generateLongId(), table.tableStatus, originalPendingOrderExtend.order.sourceType,
                originalPendingOrderExtend.order.sourceUid, originalPendingOrderExtend.order.sourceNumber, originalPendingOrderExtend.order.deposit, originalPendingOrderExtend)
        return Pair(checkOutOrderExtend, resultSellingData)
    }

    /**
     * Called by openTableOrder only when the table has no status yet. Each field falls back when
     * there is no old status: creation time becomes now, the group becomes the new status uid
     * itself, and the row version becomes 0. With an old status they are taken from it, together
     * with its markNo. The status is marked ToBeCleared with source Normal and linked to
     * pendingOrderUid, and the guiders are stored as JSON, or as null when the selling data has no
     * guider.
     */
    private fun buildTableStatus(table: SdkRestaurantTable, tableStatusUid: Long, pendingOrderUid: Long,
                                 sellingData: SellingData): TableStatus {
        val guidersJson = if (sellingData.guider == null) {
            null
        } else {
            JsonUtil.getGson().toJson(SaleGuiderUtil.toSaleGuiders(sellingData.guider))
        }
        val oldTableStatus = table.tableStatus
        val dateTime = oldTableStatus?.createdDateTime ?: DateUtil.getNowMillisText()
        val groupUid = oldTableStatus?.groupUid ?: tableStatusUid

        val newTableStatus = this.createTableStatus(tableStatusUid, table, guidersJson, sellingData.peopleCount,
            sellingData.remark, sellingData.isDishesPrepare, dateTime, groupUid, 0)
        newTableStatus.rowVersion = oldTableStatus?.rowVersion ?: 0L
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

        // Without a markNo only the target status is used. With one, every stored status sharing
        // that markNo is loaded, so the orders of all joined tables are collected.
        val tableStatuses = if (targetTableStatus.markNo.isNullOrEmpty()) {
            arrayListOf(targetTableStatus)
        } else {
            TableStatusDao.getInstance().queryTableStatuses("markNo=?", arrayOf(targetTableStatus.markNo))
        }

        for (tableStatus in tableStatuses) {
            // A status is skipped when it has no order uid (0 or less), when its order is not
            // stored, or when that order has no items, so the result may be empty. The target's
            // order, when present, is always put first so callers can treat index 0 as the table
            // being acted on.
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

    /**
     * Saves a paid order as a local checkout ticket through sellingWithOrder. When the order names
     * a customer, that customer is fetched first. The save still happens on a request error, with
     * a null customer, so a failed lookup never blocks it. After the save, saveListener prints the
     * ticket tags for the new ticket uid using printMode, which payOnlineVallaDor fills with the
     * action type of its host callback.
     */
    private fun saveCheckout(checkOutOrderExtend: PendingOrderExtend, targetTable: SdkRestaurantTable,
                             printMode: Int, printReceipt: Boolean) {
        val saveListener: (Long) -> Unit = { pendingOrderUid ->
            val manager = promotion.VallaDorManager(this@PendingOrderCheckoutHelper, PendingOrderMapperImpl())
            manager.printTicketTags(pendingOrderUid, printMode)
        }
        if (checkOutOrderExtend.order.customerUid != 0L) {
            CustomerApi.requestCustomerByUid(checkOutOrderExtend.order.customerUid.toString(), "pos/v1/customer/queryCustomerByUid")
                .setSuccessListener(Response.Listener<ApiRespondData<SdkCustomer?>> { response ->
                    val customer = response.result
                    this@PendingOrderCheckoutHelper.sellingWithOrder(checkOutOrderExtend, targetTable, customer, printReceipt, saveListener)
                })
                .setErrorListener({
                    this@PendingOrderCheckoutHelper.sellingWithOrder(checkOutOrderExtend, targetTable, null, printReceipt, saveListener)
                })
        } else {
            sellingWithOrder(checkOutOrderExtend, targetTable, null, printReceipt, saveListener)
        }
    }

    /**
     * 加上所有桌子的座位费
     */
    private fun addSeatingFees(sellingData: SellingData, isHostPrint: Boolean) {
        // Used by submitSellingDataAsPendingOrder when the order covers several tables. The
        // products are split by table status uid, and each table that has no order yet and owns a
        // share is charged separately. Service fees are computed on that share's amount with the
        // table's own people count, open time, table uid and group. A seat-fee product for its
        // people count is then appended. Tables that already have an order, or that received no
        // share, are skipped entirely.
        val addPlus = sellingData.products
        val tables = sellingData.sdkRestaurantTables
        val splitTables = this.splitProductsByTable(addPlus, tables) // 按桌子 uid 分组的商品
        for (table: SdkRestaurantTable in sellingData.sdkRestaurantTables) { // 所有桌子
            val tableStatus = table.tableStatus
            if (tableStatus.pendingOrderUid != 0L) {
                continue
            }
            val tableProducts = splitTables[tableStatus.uid]
            if (tableProducts == null || tableProducts.isEmpty()) {
                continue
            }
            var entire = BigDecimal.ZERO
            for (product in tableProducts) {
                entire = entire.add(product.amount)
            }
            // If DateUtil.parseDateTime returns null for the status's creation time, the !! throws
            // here and no fee is added for the remaining tables.
            val serviceFeeItems = this.calculateServiceFees(ServiceFeeContent(entire, tableStatus.peopleCount,
                DateUtil.parseDateTime(tableStatus.createdDateTime)!!, tableStatus.tableUid, tableStatus.groupUid))
            // Fee items of all tables accumulate in one list: the first table with fees sets it,
            // and later tables append to it.
            if (sellingData.serviceFeeItems == null) {
                sellingData.serviceFeeItems = serviceFeeItems
            } else {
                sellingData.serviceFeeItems.addAll(serviceFeeItems)
            }
            // With host printing (printerType 2 in the caller) the fee items are kept but their
            // sum is not added to amount; otherwise the sum is added. Example: fees of 12 and 8
            // raise amount by 20.
            if (!isHostPrint) {
                var serviceAmount = BigDecimal.ZERO
                for (serviceFeeItem in serviceFeeItems) {
                    serviceAmount = serviceAmount.add(serviceFeeItem.serviceFee)
                }
                sellingData.amount = sellingData.amount.add(serviceAmount)
            }
            // A seat-fee product, when createSeatFeeProduct returns one, is added to both the
            // product list and the amount, so the two stay in step.
            val seatProduct = HangReceiptManager.createSeatFeeProduct(table, tableStatus.peopleCount, table.seatingFee)
            if (null != seatProduct) {
                sellingData.products.add(seatProduct)
                sellingData.amount = sellingData.amount.add(seatProduct.amount)
            }
        }
    }

    /**
     * 加上第一张桌子的座位费
     */
    private fun addSingleTableSeatingFee(sellingData: SellingData, createdDateTime: String, isHostPrint: Boolean) {
        // Single-table form of addSeatingFees. Only the first table counts, and nothing is added
        // once its status already has an order. The fee base is the whole sellingData.amount with
        // the selling data's people count, the group passed is 0, and serviceFeeItems is replaced
        // instead of extended. The creation time comes from the caller, and the same !! on
        // parseDateTime applies.
        val owner = sellingData.sdkRestaurantTables[0]
        val tableStatusOwner = owner.tableStatus
        if ((tableStatusOwner?.pendingOrderUid ?: 0L) != 0L) {
            return
        }
        val serviceFeeItems = this.calculateServiceFees(ServiceFeeContent(sellingData.amount, sellingData.peopleCount,
            DateUtil.parseDateTime(createdDateTime)!!, owner.uid, 0))
        sellingData.serviceFeeItems = serviceFeeItems
        // The same host-printing rule as in addSeatingFees applies: the fees go into amount only
        // when the host does not print.
        if (!isHostPrint) {
            var serviceAmount = BigDecimal.ZERO
            for (serviceFeeItem in serviceFeeItems) {
                serviceAmount = serviceAmount.add(serviceFeeItem.serviceFee)
            }
            sellingData.amount = sellingData.amount.add(serviceAmount)
        }
        val seatProduct = HangReceiptManager.createSeatFeeProduct(owner, sellingData.peopleCount, owner.seatingFee)
        if (null != seatProduct) {
            sellingData.products.add(seatProduct)
            sellingData.amount = sellingData.amount.add(seatProduct.amount)
        }
    }

    /**
     * Sends the move of fromTable's order onto toTable with action 2010. When a merged order is
     * given, the quantity of its first seat-fee item is set to the combined people count of both
     * tables. That order is then rebuilt and re-priced for toTable and the customer through
     * copyPendingOrderExtend. Without a merged order, the request carries null order, items and
     * payments. The callback keeps both tables (source first), the source order and the rebuilt
     * order.
     */
    internal fun sendTableTransfer(tag: String?, fromTable: SdkRestaurantTable, toTable: SdkRestaurantTable,
                                   originalPendingOrderExtend: PendingOrderExtend?,
                                   customer: SdkCustomer?, fromOrderExtend: PendingOrderExtend) {
        var transferOrderExtend: PendingOrderExtend? = null
        if (originalPendingOrderExtend != null) {
            // Example: a source table with 2 people and a target with 3 give a seat-fee quantity
            // of 5 and an order people count of 5.
            val totalPeopleCount = fromTable.tableStatus.peopleCount + toTable.tableStatus.peopleCount
            for (orderItem in originalPendingOrderExtend.orderItems) {
                if (orderItem.productUid == 999912388869479999L) {
                    orderItem.quantity = BigDecimal(totalPeopleCount)
                    break
                }
            }
            // The rebuild happens after the seat-fee quantity is changed, so the re-priced order
            // already contains the combined seat fee.
            transferOrderExtend = this.copyPendingOrderExtend(originalPendingOrderExtend, toTable, customer)
            transferOrderExtend.order.peopleCount = totalPeopleCount
            // The customer uid is overwritten after the rebuild, so passing no customer clears it
            // to 0 on the order that is sent.
            transferOrderExtend.order.customerUid = customer?.uid ?: 0L
        }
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
        // Only the first result with a non-empty couponDetails list is searched, and details in
        // later results are not looked at. The first detail whose code equals the given code is
        // returned; when there is none, or no result has details, the method returns null.
        val tempCouponDetails = findCouponResults.firstOrNull { !it.couponDetails.isNullOrEmpty() }?.couponDetails ?: return null
        for (couponDetail in tempCouponDetails) {
            if (couponDetail.code == promotionCouponCode) {
                return couponDetail
            }
        }
        return null
    }

    companion object {

        /**
         * Called on the executor pool from postTableCheckout. Nothing happens when the table's
         * order is not stored locally. Each customer coupon becomes a PendingOrderCouponCost with
         * sourceType 1, the value queryCouponCosts filters on. The tip fee is copied, and
         * everything is sent as a SavePaymentStatusRequest with action 2012.
         */
        private fun savePaymentStatus(tableStatus: TableStatus, sellingData: SellingData, tag: String) {
            val pendingOrder = PendingOrderDao.getInstance().getOrderByUid(tableStatus.pendingOrderUid)
                    ?: return
            // A discount of null or 100 means no rate discount: a given entirePrice is then stored
            // and the discount reset to 100, while a null entirePrice leaves both fields
            // unchanged. Any other discount is stored and entirePrice cleared. Example: discount
            // 85 stores 85 with no entire price; discount 100 with entirePrice 120 stores 120 at
            // 100.
            if (sellingData.discount == null || sellingData.discount.compareTo(AmountUtils.HUNDRED) == 0) {
                if (sellingData.entirePrice != null) {
                    pendingOrder.entirePrice = sellingData.entirePrice
                    pendingOrder.discount = AmountUtils.HUNDRED
                }
            } else {
                pendingOrder.discount = sellingData.discount
                pendingOrder.entirePrice = null
            }
            // Without customer coupons, null is sent instead of an empty list. Each cost record
            // gets its own new uid, the account's user id and the current cashier.
            val couponCosts = if (sellingData.customerCoupons == null || sellingData.customerCoupons.isEmpty()) null else {
                sellingData.customerCoupons.map {
                    val costs = PendingOrderCouponCost()
                    costs.uid = AmountUtils.generateLongId()
                    costs.userId = RamStatic.valririoAccount.getUserId()
                    costs.promotionCouponStr = JsonUtil.getGson().toJson(it.promotionCoupon)
                    costs.pendingOrderUid = pendingOrder.uid
                    costs.tableUid = tableStatus.tableUid
                    costs.cashierUid = RamStatic.cashierUid()
                    costs.sourceType = 1
                    costs
                } as ArrayList<PendingOrderCouponCost>
            }
            pendingOrder.tipFee = sellingData.tipFee
            val request = SavePaymentStatusRequest(pendingOrder, null, null, couponCosts)
            HostClient2.getInstance().sendRequest(ActionRequestCallbackData(2012, tag), request)
        }

        /**
         * Result handler for queryGroupStatus. On success the result is read as an array of
         * SelfVallaDorTemp. The first entry with a non-empty miniAppLockTime answers false with
         * the online-pay lock warning. With no locked entry, including an empty array, the answer
         * is true. A failed response answers false with all of its error messages.
         */
        private fun onSelfVallaDorChecked(listener: (canTable: Boolean, error: String?) -> Unit, data: ApiRespondData<*>) {
            if (data.isSuccess) {
                val selfVallaDorTemps = data.result as Array<SelfVallaDorTemp>
                for (selfVallaDorTemp in selfVallaDorTemps.toMutableList()) {
                    if (!selfVallaDorTemp.miniAppLockTime.isNullOrEmpty()) {
                        listener(false, ManagerApp.getInstance().getString(StringIds.pending_order_online_pay_lock_warn))
                        return
                    }
                }
                listener(true, null)
            } else {
                listener(false, data.allErrorMessage)
            }
        }

        /**
         * A network error answers false with the Volley error text, so callers always get exactly
         * one answer per query.
         */
        private fun onSelfVallaDorCheckError(listener: (canTable: Boolean, error: String?) -> Unit, error: VolleyError) {
            listener(false, ApiRespondData.getVolleyErrorString(error))
        }

        // 通信标识
        private const val TRANSFER_TABLE_CODE = 1003      // 换台

        private const val UPDATE_PEOPLE_CNT_TABLE = 2015  // 修改就餐人数

        /**
         * Action type used by refreshServiceFeeInfo; editTableOrder, addPendingOrder, refundDishes
         * and editServiceFee pass the same value as a literal.
         */
        private const val ADD_PRODUCT_TO_PENDING_ORDER = 2002
    }


    /**
     * Adds a whole combo group to the session, or nothing at all. Each combo asks for comboQty
     * times its per-combo quantity. The loop stops at the first combo without enough stock and
     * returns (product, 0), or at the first that needs a tag selection and returns (product, 1).
     * Null means success: only then are the products stamped with the group uid, one shared batch
     * uid and one TicketItemPackage, and added to the session and the open-table cache.
     */
    private fun addPromotionComboProducts(promotionComboGroup: SdkPromotionComboGroup, combos: MutableList<SdkPromotionCombo>, comboQty: BigDecimal): Pair<SdkProduct, Int>? {
        val packageProducts = ArrayList<Product>()
        for (combo in combos) {
            val currentSdkProduct = combo.sdkProduct
            // Example: three combo sets with a productQuantity of 2 ask for 6 of that product.
            val currentQty = comboQty.multiply(combo.productQuantity)
            val currentProduct = Product(currentSdkProduct, currentQty)
            // Stock is checked one combo at a time, before anything is added, so a shortage found
            // late leaves the session untouched.
            val flag = RamStatic.session.hasEnoughStock(currentSdkProduct, currentQty)
            if (flag) {
                if (currentProduct.tagHas2Select()) {
                    return Pair(currentSdkProduct, 1)
                }

                packageProducts.add(Product(currentSdkProduct, currentQty))
            } else {
                return Pair(currentSdkProduct, 0)
            }
        }

        val comboGroupUid = promotionComboGroup.uid
        val groupBatchUId = NumUtil.generateLongId()
        // One package object, with its own generated id and the group's combo price, is shared by
        // every product of the group.
        val ticketItemPackage: TicketItemPackage = TicketItemPackage.createTicketItemPackage(promotionComboGroup, comboQty, NumUtil.generateLongId().toString(), promotionComboGroup.getComboPrice())

        for (product in packageProducts) {
            product.groupUid = comboGroupUid
            product.groupBatchUId = groupBatchUId
            product.ticketItemPackage = ticketItemPackage
            RamStatic.session.sellingData.products.add(product)
            addOpenTableProduct(product)
        }
        return null
    }

    /**
     * 查找场服费商品
     */
    private fun findSiteFeeProduct(resultPlus: MutableList<Product>): Product? {
        // Collects every product with the seat-fee uid and returns the first, or null. Callers
        // remove or change only that first match.
        val siteFeeProducts = ArrayList<Product>()
        for (resultPlu in resultPlus) {
            // 场服费商品的UID常量
            val siteFeeProductUid = 999912388869479999L
            if (resultPlu.sdkProduct.uid == siteFeeProductUid) {
                siteFeeProducts.add(resultPlu)
            }
        }
        return if (siteFeeProducts.isEmpty()) null else siteFeeProducts[0]
    }

    /**
     * 计算服务费
     */
    private fun calculateServiceFees(serviceFeeContent: ServiceFeeContent): List<ServiceFeeItem> {
        // Turns the service-fee configs of one table into fee items. A config is skipped when it
        // is disabled, has fee type 0, or has type 1 or 3 once the group has a status waiting to
        // be cleared. It is also skipped outside its weekdays or time window, or when a
        // totalAmount free condition is met. Each remaining config gives a fee by type, capped by
        // maxFeeValue, and only fees above zero become items. The caller gets the items, not their
        // total.
        val serviceFeeItems = ArrayList<ServiceFeeItem>()
        val serviceFeeConfigs = UserServiceFeeConfigDao.queryByTableUid(serviceFeeContent.tableUid)
        // A table without configs returns an empty list at once, before the group status is
        // queried.
        if (serviceFeeConfigs.isEmpty()) {
            return serviceFeeItems
        }
        val isCleared = TableStatusDao.getInstance().hasToBeClearedByGroup(serviceFeeContent.ticketGroupUid)
        var totalServiceFee: BigDecimal = BigDecimal.ZERO
        for (config in serviceFeeConfigs) {
            val serviceFeeConfig = config
            // A null status counts as enabled; only an explicit 0 turns a config off.
            if (serviceFeeConfig.status != null && serviceFeeConfig.status == 0) {
                continue
            }
            val feeType = serviceFeeConfig.feeType
            if (feeType == 0) {
                // 不选择
                continue
            }
            if (isCleared && (feeType == 1 || feeType == 3)) {
                // 已请求买单，并且是按订单、按人次收费的服务费不加收
                continue
            }
            val startDate = serviceFeeContent.checkDateTime
            var weekDays = serviceFeeConfig.effectiveWeekDays
            // The weekdays are matched as text: the number from DateUtil.getWeekdayOfDate must
            // appear somewhere in effectiveWeekDays. An empty or null string allows every day.
            // Example: "1,3,5" with weekday 3 keeps the config.
            if (!weekDays.isNullOrEmpty()) {
                val weekDayOfDate = DateUtil.getWeekdayOfDate(startDate)
                if (!weekDays.contains(weekDayOfDate.toString())) {
                    continue
                }
            }
            // Only the time-of-day part of the check time, which is the table's open time, is
            // compared against the window.
            val onlyTime = DateUtil.formatDateByStyle(startDate, "onlyTime")
            val startTimeStr = serviceFeeConfig.effectiveBeginTime
            val endTimeStr = serviceFeeConfig.effectiveEndTIme
            val crossesMidnight = !startTimeStr.isNullOrEmpty() && !endTimeStr.isNullOrEmpty() && startTimeStr > endTimeStr
            if (!startTimeStr.isNullOrEmpty()) {
                // The window compares time strings as text, which only orders correctly if both
                // use the same zero-padded format. A window whose begin time is greater than its
                // end time crosses midnight and matches times after the begin or before the end.
                if (!crossesMidnight && onlyTime.compareTo(startTimeStr) < 0) {
                    continue
                }
            }
            if (!endTimeStr.isNullOrEmpty()) {
                // Worked case with begin 22:00 and end 02:00, a window that crosses midnight. At
                // 23:30 the begin check is skipped, and the end check keeps the config because
                // 23:30 is not before 22:00. At 12:00 the time is after the end and before the
                // begin, so the config is skipped. A missing begin or end leaves that side of the
                // window open.
                if (onlyTime.compareTo(endTimeStr) > 0 && (!crossesMidnight || onlyTime.compareTo(startTimeStr!!) < 0)) {
                    continue
                }
            }
            val conditionStr = serviceFeeConfig.freeCondition
            if (!conditionStr.isNullOrEmpty()) {
                // freeCondition is a JSON list, and only conditions named totalAmount are looked
                // at. The fee is waived as soon as the base amount reaches the condition value.
                // Example: a value of 500 waives it for a base of 520 but not for 480.
                val conditions: MutableList<UserServiceFeeFreeCondition>? = JsonUtil.getGson().fromJson<MutableList<UserServiceFeeFreeCondition>>(conditionStr, ConditionTypeToken().type)
                if (!conditions.isNullOrEmpty()) {
                    var isFree = false
                    for (condition in conditions) {
                        val conditionType = condition.condition
                        if (conditionType == "totalAmount") {
                            val totalAmountStr = condition.value
                            val totalAmount = BigDecimal(totalAmountStr)
                            if (serviceFeeContent.totalAmount.compareTo(totalAmount) >= 0) {
                                isFree = true
                                break
                            }
                        }
                    }
                    if (isFree) {
                        // 免除服务费
                        continue
                    }
                }
            }

            var fee: BigDecimal
            when (feeType) {
                1 -> {
                    // 按订单
                    fee = serviceFeeConfig.feeValue
                }

                2 -> {
                    // 按金额
                    val finalFeeAmount = serviceFeeContent.totalAmount
                    // feeValue is a percentage of the base. Example: 10 on a base of 250 gives a
                    // rate of 0.1 and a fee of 25.
                    val rate = serviceFeeConfig.feeValue.divide(NumUtil.BigDecimal_100)
                    fee = finalFeeAmount * rate
                }

                3 -> {
                    // 按人次
                    val unitPrice = serviceFeeConfig.feeValue
                    val n = serviceFeeContent.peopleCount
                    // Per person. Example: a unit of 5 for 4 people gives 20; with 0 people the
                    // fee is 0 and no item is made.
                    fee = unitPrice * BigDecimal(n)
                }

                4 -> {
                    // 按时长
                    val timeSpan = serviceFeeConfig.feeTimeValue
                    // A missing or non-positive span gives no fee, which also keeps the divisions
                    // below away from zero.
                    if (timeSpan == null || timeSpan <= BigDecimal.ZERO) {
                        fee = BigDecimal.ZERO
                    } else {
                        val timeType = serviceFeeConfig.feeTimeType
                        if (timeType == 1) {
                            // 分钟
                            val minutes = DateUtil.getMinutesCeil(DateUtil.getNowDate(), startDate)
                            // Minutes from the open time to now, rounded up to whole spans.
                            // Example: 95 minutes with a 30-minute span gives 3 full spans plus a
                            // partial one, so 4 times feeValue.
                            val n = minutes / timeSpan.toInt() + if (minutes % timeSpan.toInt() == 0) 0 else 1
                            fee = serviceFeeConfig.feeValue * BigDecimal(n)
                        } else if (timeType == 2) {
                            // 小时
                            val hours = DateUtil.getHoursCeil(DateUtil.getNowDate(), startDate)
                            // Hours are handled the same way. Example: 5 hours with a 2-hour span
                            // gives 2 full spans plus a partial one, so 3 times feeValue.
                            val n = hours / timeSpan.toInt() + if (hours % timeSpan.toInt() == 0) 0 else 1
                            fee = serviceFeeConfig.feeValue * BigDecimal(n)
                        } else {
                            // Any time type other than 1 or 2 gives no fee.
                            fee = BigDecimal.ZERO
                        }
                    }
                }

                else -> {
                    fee = BigDecimal.ZERO
                }
            }
            // 封顶限制
            val topValue = serviceFeeConfig.maxFeeValue
            // The cap applies only when maxFeeValue is positive. Example: a computed 40 with a cap
            // of 30 becomes 30.
            if (topValue != null && topValue > BigDecimal.ZERO && fee > topValue) {
                fee = topValue
            }
            if (fee > BigDecimal.ZERO) {
                totalServiceFee = totalServiceFee.add(fee)
                val tableServiceFeeUid = serviceFeeConfig.uid
                val tableServiceFeeName = serviceFeeConfig.name
                val tableServiceFeeType = serviceFeeConfig.feeType
                serviceFeeItems.add(ServiceFeeItem(tableServiceFeeUid, tableServiceFeeName, fee, tableServiceFeeType))
            }
        }

        return serviceFeeItems
    }

    /**
     * Used by payOnlineVallaDor. The payment row is inserted into the local payment table before
     * it is returned. It belongs to the vallaDor uid, and the caption repeats the pay method name.
     */
    private fun createPendingOrderPayment(hangPaymentInfo: HangPaymentInfo): PendingOrderPayment {
        val pendingOrderPayment = PendingOrderPayment()
        pendingOrderPayment.userId = RamStatic.valririoAccount.userId
        pendingOrderPayment.setUid(NumUtil.generateLongId())
        pendingOrderPayment.pendingOrderUid = hangPaymentInfo.vallaDorUid
        pendingOrderPayment.payMethod = hangPaymentInfo.payMethod
        pendingOrderPayment.payMethodCaption = hangPaymentInfo.payMethod
        pendingOrderPayment.payMethodCode = hangPaymentInfo.getPayMethodCode()
        pendingOrderPayment.localOrderNo = (hangPaymentInfo.localOrderNo)
        pendingOrderPayment.amount = hangPaymentInfo.payAmount
        pendingOrderPayment.extenalOrderNo = hangPaymentInfo.externalOrderNo
        pendingOrderPayment.createdDateTime = hangPaymentInfo.payTime
        PendingOrderPaymentDao.getInstance().insert(pendingOrderPayment)
        return pendingOrderPayment
    }

    /**
     * Recomputes serviceFeeItems for one table status. The base leaves out the amount of the first
     * seat-fee product, so seat fees never raise percentage or threshold fees. Example: amount 230
     * with a seat fee of 30 gives a base of 200. Only the fee items are replaced;
     * sellingData.amount is not changed here.
     */
    private fun applyTableServiceFee(sellingData: SellingData, tableStatus: TableStatus) {
        var siteServiceFee = BigDecimal.ZERO
        val siteServiceFeeProduct = sellingData.products.firstOrNull { it.sdkProduct.uid == 999912388869479999L }
        if (siteServiceFeeProduct != null) {
            siteServiceFee = siteServiceFeeProduct.amount
        }
        val finalFeeAmount = sellingData.amount.subtract(siteServiceFee)
        val peopleCount = tableStatus.peopleCount
        // If the status's creation time does not parse, the !! throws, so the status must carry a
        // valid creation time.
        val checkDateTime = DateUtil.parseDateTime(tableStatus.createdDateTime)!!
        val tableUid = tableStatus.tableUid
        val ticketGroupUid = tableStatus.groupUid
        sellingData.serviceFeeItems = calculateServiceFees(ServiceFeeContent(finalFeeAmount, peopleCount, checkDateTime, tableUid, ticketGroupUid))
    }

    /**
     * Spreads one product over the given tables as evenly as whole units allow. The result is one
     * entry in pendingOrderItemCombinedTableInfo for each table that gets a positive quantity.
     * Packaged products are split by package count and then scaled back to item quantity. The
     * method replaces the product's table info, and splitProductsByTable reads it.
     */
    private fun splitProductAcrossTables(tables: List<SdkRestaurantTable>, product: Product) {
        val infos = mutableListOf<PendingOrderItemCombinedTableInfo>()

        val ticketItemPackage = product.ticketItemPackage
        val ticketItemStandardPackage = product.ticketItemStandardPackage
        var nowComboQty: BigDecimal? = null
        if (ticketItemPackage != null) {
            nowComboQty = ticketItemPackage.qty
        } else if (ticketItemStandardPackage != null) {
            nowComboQty = ticketItemStandardPackage.qty
        }
        val totalQty = if (ticketItemPackage != null) {
            ticketItemPackage.qty
        } else if (ticketItemStandardPackage != null) {
            ticketItemStandardPackage.qty
        } else {
            product.qty
        }
        // Each table whose index is below the remainder gets one extra unit, and a fractional
        // remainder goes to the next table. Example: 5 over 2 tables gives base 2 and remainder 1,
        // so 3 and 2. Example: 2.5 over 2 tables gives base 1 and remainder 0.5, so 1.5 and 1.
        val multi = tables.size.toBigDecimal()
        val pair = totalQty.divideAndRemainder(multi)
        val baseAmount = pair[0]
        val left = pair[1]
        for (i in tables.indices) {
            val table = tables[i]
            var qty = baseAmount
            if (left > BigDecimal(i)) {
                qty += if (left < BigDecimal(i + 1)) {
                    left - BigDecimal(i)
                } else {
                    BigDecimal.ONE
                }
            }
            // Package shares are turned back into item quantities. Example: 2 packages holding 6
            // items give each package share a factor of 3, so a share of 1 package becomes 3
            // items.
            if (nowComboQty != null) {
                qty = qty.multiply(product.qty.divide(nowComboQty))
            }
            // With more tables than units, the later tables get 0 and are left out. Example: 1
            // unit over 3 tables gives only the first table an entry.
            if (qty <= BigDecimal.ZERO) {
                continue
            }

            val tableStatus = table.tableStatus
            infos.add(PendingOrderItemCombinedTableInfo(tableStatus.uid, tableStatus.pendingOrderUid, 0L, 0L, qty))
        }

        product.pendingOrderItemCombinedTableInfo = PropertyMergeData<PendingOrderItemCombinedTableInfo>().apply {
            data.addAll(infos)
        }
    }

    /**
     * 检查库存是否可用
     */
    private fun checkStockAvailable(tag: String, products: MutableList<Product>): Boolean {
        // The check passes at once when the stock check setting is off, and also when userOption
        // is missing or its stockBelowZero is 0.
        if (!AppSettings.checkStockEnabled) {
            // 不需要检测库存
            return true
        }
        val userOption = RamStatic.userOption
        if (userOption != null && userOption.stockBelowZero != 0) {
            // 需要检测库存出现负库存时阻止结帐
            val sdkProductMap = HashMap<Long, Product>()
            for (productIndex in products.indices) {
                val product = products[productIndex]
                val findProduct = sdkProductMap[product.sdkProduct.uid]
                if (findProduct == null) {
                    sdkProductMap[product.sdkProduct.uid] = product.deepCopy()
                } else {
                    findProduct.qty = findProduct.qty.add(product.qty)
                    sdkProductMap[product.sdkProduct.uid] = findProduct
                }
            }
            for (i in sdkProductMap.values.indices) {
                val mapProduct = sdkProductMap.values.elementAt(i)
                // Products flagged noStock 1, products with caseProducts, and products without a
                // stock value are never checked.
                if (mapProduct.sdkProduct.noStock != 1) {
                    val caseProducts = mapProduct.sdkProduct.caseProducts
                    val stockValue = mapProduct.sdkProduct.stock
                    // Available stock is the product's stock minus the quantity that tableHelper
                    // reports as occupied, taken as 0 when it reports null. Example: stock 10 with
                    // 4 occupied fails a request for 7.
                    if (caseProducts.isNullOrEmpty() && stockValue != null) {
                        // 没有组合套餐的情况下才需要检测这种情况
                        if (mapProduct.qty > stockValue - (tableHelper.getOccupiedQuantity(mapProduct.sdkProduct.uid, 0L) ?: BigDecimal.ZERO)) {
                            // 负库存了
                            val notifyInformation = NotifyInformation()
                            // The first failing product posts a NOTIFY_ACTION with code -1000, its
                            // name and the shortage text, and callback action 2001 with the
                            // caller's tag. Checking then stops with false.
                            notifyInformation.notifyType = NotifyType.NOTIFY_ACTION
                            notifyInformation.code = -1000
                            notifyInformation.msg = mapProduct.sdkProduct.name + ManagerApp.getInstance().getString(StringIds.stock_not_enough)
                            notifyInformation.callbackData = ActionRequestCallbackData(2001, tag)
                            val notifyEvent = PendingOrderNotifyEvent()
                            notifyEvent.notifyInformation = notifyInformation
                            BusProvider.getInstance().post(notifyEvent)
                            return false
                        }
                    }
                }
            }
        }
        return true
    }


    /** 构建餐位开台信息，检查规则并填充商品列表 */
    fun buildTableOpenInfo(
        table: SdkRestaurantTable,
        peopleCntString: String,
        dishesPrepare: Boolean,
        fromLianTai: Boolean
    ): Triple<SdkRestaurantOpenTable?, Boolean, String?> {
        // Loads the open-table rules for the table and people count; without rules the result is
        // (null, false, null). Rules of type 0 with a positive quantity add their products to the
        // session selling data and the open-table cache when there is stock, and record
        // short-stock names otherwise. Other rule types count as a choice left to the user when
        // their quantity is positive and are removed from the rule list when it is not. The
        // Boolean is true when at least one choice is left. The String lists short-stock names
        // followed by the warning, or is empty.
        val openTable = RestaurantOpenTableDao.getInstance().loadOpenTable(table.uid, peopleCntString)
        if (openTable != null) {
            // EvvoVelOpenTableActivity takes the rules and products from the cache
            PendingOrderCache.setOpenTable(openTable)
            // 统计可选的商品组数量，并收集库存不足的商品名称
            var optionProductCount = 0
            val stockInfoBuilder = StringBuilder()

            val tableRuleIterator = openTable.tableRuleList.iterator()
            while (tableRuleIterator.hasNext()) {
                val tableRule = tableRuleIterator.next()
                // openTableType 0 scales with the people count parsed from peopleCntString, so 4
                // people add 4 of each product; any other type adds 1. A quantity of 0 or less
                // adds nothing for a type 0 rule and removes the rule otherwise.
                val quantity = if (tableRule.openTableType == 0) {
                    AmountUtils.parseDecimalOrZero(peopleCntString)
                } else {
                    BigDecimal.ONE
                }

                if (tableRule.ruleType == 0) {
                    if (quantity.compareTo(BigDecimal.ZERO) > 0) {
                        // Products are looked up by rule uid, and a rule with no entry in the map
                        // adds nothing.
                        val productList = openTable.productMap[tableRule.uid]
                        if (productList != null) {
                            for (groupProduct in productList) {
                                val groupMainProduct = groupProduct.mainProduct

                                if (groupMainProduct != null) {
                                    val product = Product(groupMainProduct.sdkProduct, quantity)
                                    if (RamStatic.session.hasEnoughStock(product)) {
                                        // With dishes prepared in advance, each added product is
                                        // given flag 5.
                                        if (dishesPrepare) {
                                            product.flag = 5
                                        }
                                        // During a table join each product is pinned to this
                                        // table's status, so splitProductsByTable keeps it on this
                                        // table instead of spreading it.
                                        if (fromLianTai) {
                                            attachTableStatusToProduct(table, product)
                                        }
                                        addOpenTableProduct(product)
                                        RamStatic.session.sellingData.products.add(product)
                                    } else {
                                        stockInfoBuilder.append(groupMainProduct.sdkProduct.name).append(",")
                                    }
                                } else if (groupProduct.promotionComboGroup != null) {
                                    val combos = PromotionComboDao.getInstance().queryCombos(
                                        "promotionComboGroupUid=?",
                                        arrayOf(groupProduct.promotionComboGroup.uid.toString())
                                    )

                                    // A combo group is left to the user when any of its combos has
                                    // a positive option quantity. Otherwise
                                    // addPromotionComboProducts adds the whole group at once. A
                                    // (product, 1) result from it also leaves a choice to the
                                    // user, and a (product, 0) result records that product's name
                                    // as short of stock.
                                    if (!combos.isNullOrEmpty()) {
                                        var customCombo: SdkPromotionCombo? = null
                                        for (combo in combos) {
                                            val optionPackage = combo.syncPromotionOptionPackage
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
                        tableRuleIterator.remove()
                    }
                }
            }

            // The warning text is appended only when at least one name was collected, so an empty
            // string means every product had stock.
            if (stockInfoBuilder.isNotEmpty()) {
                stockInfoBuilder.append(ManagerApp.getInstance().getString(StringIds.stock_not_enough))
            }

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
        // Returns false without any effect when the session has no products. Otherwise it works on
        // a new SellingData whose product list is a copy of the session's. The seat fees added
        // below therefore stay out of the session list, although the table list is shared. The
        // status reuses the first table's existing status uid, creation time and group when there
        // is one, and otherwise uses initialTableStatusUid as its own group. It is marked Ordered
        // with source Normal and linked to pendingOrderUid.
        var tableStatusUid = initialTableStatusUid
        if (ListUtil.isNotEmpty(RamStatic.session.sellingData.products)) {
            val sellingData = SellingData()
            sellingData.sdkRestaurantTables = RamStatic.session.sellingData.sdkRestaurantTables
            sellingData.products = ArrayList()
            sellingData.products.addAll(RamStatic.session.sellingData.products)
            sellingData.peopleCount = RamStatic.session.sellingData.peopleCount
            sellingData.amount = RamStatic.session.sellingData.amount
            sellingData.remark = RamStatic.session.sellingData.remark
            sellingData.isDishesPrepare = RamStatic.session.sellingData.isDishesPrepare
            sellingData.customer = RamStatic.session.sellingData.customer
            sellingData.discount = RamStatic.session.sellingData.discount
            sellingData.guider = RamStatic.session.sellingData.guider
            sellingData.openTableCashierUid = RamStatic.session.sellingData.openTableCashierUid

            val sdkRestaurantTable = sellingData.sdkRestaurantTables[0]
            var guiderJson: String? = null
            if (sellingData.guider != null) {
                guiderJson = JsonUtil.gson().toJson(SaleGuiderUtil.toSaleGuiders(sellingData.guider))
            }

            // An existing status on the first table takes precedence over initialTableStatusUid,
            // so the same status uid is kept.
            sdkRestaurantTable.tableStatus?.let { tableStatus ->
                tableStatusUid = tableStatus.uid
            }
            val createdDateTime = sdkRestaurantTable.tableStatus?.createdDateTime ?: DateUtil.getNowMillisText()
            val groupUid = sdkRestaurantTable.tableStatus?.groupUid ?: tableStatusUid
            val tableStatus = createTableStatus(
                tableStatusUid,
                sdkRestaurantTable,
                guiderJson,
                sellingData.peopleCount,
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

            val pendingOrderExtend = sellingBuilder.createPendingOrderExtend(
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
            // With printerType 2 the per-table receipts go through printTablesReceipt. Otherwise a
            // hang receipt with freshly generated order and region ids is built from the selling
            // data, named after the logged-in cashier, and sent to the printer as a self order.
            // The built order is used only for printing and is not returned.
            if (AppSettings.printerType == 2) {
                printTablesReceipt(pendingOrderExtend, sellingData.sdkRestaurantTables)
            } else {
                val orderNo = AmountUtils.generateLongId()
                val regionUid = AmountUtils.generateLongId()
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
        // Duplicate uids are dropped and the first-seen order is kept before the host is asked to
        // replace stock occupation for orderSn with action 5002. Example: uids 3, 5, 3 are sent as
        // 3, 5. A null or empty list sends nothing.
        if (!productUids.isNullOrEmpty()) {
            val productUidList: MutableList<Long> = ArrayList()
            for (productUid in productUids) {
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
        // Only Paid statuses are checked: any of them with third-party coupon info or a coupon
        // cost row for its order makes the result false. Other statuses never block, and an empty
        // list gives true.
        for (tableStatus in tableStatuses) {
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
    fun queryPendingOrders(tag: String?, pendingOrderUids: List<Long>, nextAction: ((Int?, String) -> Unit)?) {
        // The result comes through nextAction, which NotifyActionListener gets together with the
        // tag and action 3002, and not as a return value. The order uids are logged to both
        // loggers before any answer arrives.
        val request = QueryPendingOrderRequest(pendingOrderUids)
        val callback = ActionRequestCallbackData(
            3002, tag
        )

        HostClient2.getInstance().sendRequestWithCallback(
            callback,
            request,
            NotifyActionListener(tag, 3002, nextAction))

        AppLogger.getInstance().logMessage("获取主机单据数据 actionType=3002, pendingOrderUids=[" + DatabaseHelper.joinIds(pendingOrderUids) + "]"
        )
        Logger2.info("HostClient 获取主机单据数据 actionType=3002, pendingOrderUids=[" + DatabaseHelper.joinIds(pendingOrderUids) + "]")

    }

    /** 退菜：重新提交提单，并附带删除的菜品与退菜原因 */
    fun refundDishes(tag: String?, originalPendingOrderExtend: PendingOrderExtend, table: SdkRestaurantTable, customer: SdkCustomer?, delOrderItems: List<PendingOrderItem>?, dishDelReasonStr: String?) {

        // Re-sends the order that remains after dishes were removed. It is rebuilt and re-priced
        // for the table and customer, the original cashier is kept, and it is sent with action
        // 2002. The removed items and the reason travel only on the callback, with isRefundDishes
        // set, and not in the request.
        val pendingOrderExtend = copyPendingOrderExtend(originalPendingOrderExtend, table, customer)
        pendingOrderExtend.order.cashierUid = originalPendingOrderExtend.order.cashierUid
        val orderRequest = AddPendingOrderRequest()
        orderRequest.order = pendingOrderExtend.order
        orderRequest.orderItems = pendingOrderExtend.orderItems
        orderRequest.tableStatus = table.tableStatus
        orderRequest.useInventoryLock = AppSettings.enableLabelFooter
        val callbackData = ActionRequestCallbackData(2002, tag)
        callbackData.isRefundDishes = true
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
        // Only the rebuilt order is kept; the re-priced SellingData that prepareCheckoutOrder also
        // returns is dropped. The copy keeps the original order uid.
        return prepareCheckoutOrder(originalPendingOrderExtend, table, customer).first
    }

    /** 数据库中的台位状态版本更新时返回该状态，否则返回null */
    fun getNewerTableStatus(tableStatus: TableStatus?): TableStatus? {
        // Returns the stored status only when its rowVersion is strictly higher than the one
        // given. Example: given version 4, a stored 5 is returned, while a stored 4 gives null. A
        // null input or a missing row also gives null.
        if (tableStatus == null) return null
        val tableStatuses = TableStatusDao.getInstance().queryTableStatuses("uid=?", arrayOf(tableStatus.uid.toString()))
        if (tableStatuses.isNotEmpty()) {
            val newestStatus = tableStatuses[0]
            if (newestStatus.rowVersion > tableStatus.rowVersion) {
                return newestStatus
            }
        }

        return null
    }


    /** 确认收银提单，发送确认请求与台位信息 */
    fun confirmPendingOrders(tag: String, pendingOrderExtends: List<PendingOrderExtend>?, tableStatuss: List<TableStatus>?, ticketSn: String?, ticketUid: Long) {
        // Confirms checkout of the orders with action 2007. Only the order uids go into the
        // request, and each table status is cut down to uid and row version. The ticket sn and uid
        // link the confirmation to a cash ticket, and the full order extends travel on the
        // callback. clearTable follows AppSettings.enableHotkeyMenu. A null or empty list is only
        // logged as an error.
        if (ListUtil.isNotEmpty(pendingOrderExtends)) {
            val request = ConfirmPendingOrderRequest()
            request.clearTable = AppSettings.enableHotkeyMenu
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
            AppLogger.getInstance().logError("PendingOrder收银时遇到数据为空")
        }
    }

    /** 保存自助点餐单，封装订单详情并发送到服务器 */
    fun saveSelfVallaDor(  // 保存挂单信息
        pendingOrderExtend: PendingOrderExtend,
        requestTag: String?,
        callback: (() -> Unit)? = null
    ) {
        // Runs only when enableLabelAutoPrint is on and restaurant areas are loaded; otherwise
        // nothing is saved and callback is never called.
        if (AppSettings.enableLabelAutoPrint &&
            ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
            val pendingOrderItemList = arrayListOf<PendingOrderItem>()
            var serviceFeeTotal = BigDecimal.ZERO
            // Items with either fixed uid are left out of the stored item list. The subtotal of
            // the item with 88881238886947888L is remembered, the last one if there are several.
            // Example: an order total of 230 with that item at 20 stores
            // totalAmountWithoutServiceFee as 210.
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
            // The record reuses the order uid as its uid and its group uid. The table uid is
            // followed by ';' and the source number becomes the order number. The order, the
            // filtered items and the service-fee infos are stored as one JSON text in details.
            val data = SelfVallaDorTemp().apply {
                this.uid = pendingOrderExtend.order.uid
                setTableNo(pendingOrderExtend.order.tableUid.toString() + ";")
                setHangTime(DateUtil.getNowDateTime())
                setStatus(0)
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
                    this.totalAmountWithoutServiceFee = pendingOrderExtend.order.totalAmount.subtract(serviceFeeTotal)
                }
                setDetails(JsonUtil.gson().toJson(
                    contentV2
                ))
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
            // The callback runs after either a success or an error, so callers can continue once
            // the request has finished whatever its outcome.
            if (callback != null) {
                apiRequest.setSuccessListener { response ->
                    callback() }
                    .setErrorListener { callback() }
            }
        }
    }

    /** 上报连台桌的台状态信息与关联提单版本 */
    fun uploadLianTaiTableStatus(tag: String, markNo: String, tables: List<SdkRestaurantTable>) {
        // Sends the tables to be joined under markNo with action 1004, one TableRowModel per
        // table. Each model has the table uid, the status uid and row version, the order uid, and
        // the order's stored row version, which is 0 for tables without an order.
        val tableRowModels: MutableList<TableRowModel> = ArrayList<TableRowModel>()
        for (table in tables) {
            val tableStatus = table.tableStatus
            var pendingRowVersion: Long = 0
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

    /**
     * 处理已经收过款, 但未确认的挂单.
     */
    fun settleLocalPaidTables(tag: String) {
        // Finds every LocalPaid status and confirms their orders through confirmPendingOrders,
        // with the session ticket uid and no ticket sn. Stops early when there is no such status
        // or none of their orders is stored. Items are loaded per order, and an order without
        // items is still confirmed.
        val tableStatuss = TableStatusDao.getInstance().queryTableStatuses(
            "status=?",
            arrayOf(TableInStatus.LocalPaid.status.toString())
        )
        if (tableStatuss.isEmpty()) {
            return
        }

        // The order uids are joined as a quoted list for the IN clause, and statuses without an
        // order are left out. Example: uids 11 and 12 become '11','12'.
        val pendingOrderUidBuf = StringBuilder()
        for (tableStatus in tableStatuss) {
            if (tableStatus.pendingOrderUid > 0) {
                pendingOrderUidBuf.append("'").append(tableStatus.pendingOrderUid).append("',")
            }
        }

        if (pendingOrderUidBuf.isNotEmpty()) {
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
        AppLogger.getInstance().logMessage("定时任务执行收银操作, 挂单uid：", pendingOrderUidBuf)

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
        // Orders and pays in one request with action 2016. Each payment stored locally under
        // ticketSn is copied into a PendingOrderPayment for this order, with a new uid and the
        // current time, and the caption repeats the pay method. The print flags and the temporary
        // status uid for the callback come from addPendingOrderParams. The table parameter appears
        // only in the log line.
        val ticketPaymentList = PaymentTable.getInstance().queryPayments("sn=?", arrayOf(ticketSn))
        val pendingOrderPaymentList = mutableListOf<PendingOrderPayment>()
        for (posPayment in ticketPaymentList) {
            val pendingOrderPayment = PendingOrderPayment()
            pendingOrderPayment.userId = RamStatic.valririoAccount.userId
            pendingOrderPayment.uid = DecimalFormatUtil.generateLongId()
            pendingOrderPayment.pendingOrderUid = pendingOrderExtend.order.uid

            pendingOrderPayment.payMethod = posPayment.payMethod
            pendingOrderPayment.payMethodCode = posPayment.payMethodCode
            pendingOrderPayment.localOrderNo = posPayment.localOrderNo
            pendingOrderPayment.amount = posPayment.amount
            pendingOrderPayment.createdDateTime = DateUtil.getNowMillisText()

            pendingOrderPayment.extenalOrderNo = posPayment.externalOrderNo
            pendingOrderPayment.payMethodCaption = posPayment.payMethod
            pendingOrderPaymentList.add(pendingOrderPayment)
        }

        val request = DianDanAndShouYinRequest(AppSettings.enableHotkeyMenu).apply {
            order = pendingOrderExtend.order
            orderItems = pendingOrderExtend.orderItems
            this.tableStatus = tableStatus
            useInventoryLock = AppSettings.enableLabelFooter
            payments = pendingOrderPaymentList
            setTicketSn(ticketSn)
        }
        val callbackData = ActionRequestCallbackData(2016, tag).apply {
            this.sellingData = sellingData
            this.pendingOrderExtend = pendingOrderExtend
            isPrintKitchenReceipt = addPendingOrderParams.printKitchenReceipt
            isPrintTableReceipt = addPendingOrderParams.printTableReceipt
            temporaryTableStatusUid = addPendingOrderParams.temporaryTableStatusUid
            ticketUid = RamStatic.session.ticketUid
        }
        HostClient2.getInstance().sendRequest(callbackData, request)
        AppLogger.getInstance().logMessage("中餐点单并收银actionType=2016, table.uid=${table.getUid()}, tableStatusUid=${tableStatus.getUid()}, addPendingOrderParams=$addPendingOrderParams")
    }

    fun postTableCheckout(
        tag: String,
        tableStatus: TableStatus,
        sellingData: SellingData,
    ) {
        // 没有折扣、优惠券且金额为零时无需处理
        val discountRate = sellingData.discount
        // The save is skipped only when there is no rate discount (null or 100), no selected
        // coupon, no customer coupons and a zero amount; any one of them triggers the save.
        if ((discountRate == null || discountRate == DecimalFormatUtil.HUNDRED) && sellingData.selectedCoupon == null) {
            val customerCoupons: Collection<CustomerPromotionCoupon>? = sellingData.customerCoupons
            if (customerCoupons.isNullOrEmpty() && sellingData.amount.compareTo(BigDecimal.ZERO) == 0) {
                return
            }
        }
        // The save runs on the executor pool, so this method returns before the order is read or
        // the request is sent.
        ExecutorPools.getInstance().execute {
            savePaymentStatus(tableStatus, sellingData, tag)
        }
    }

    fun createSeatingFeeItem(
        table: SdkRestaurantTable,
        peopleCnt: Int,
    ): PendingOrderItem? {
        val totalSeatingFee = table.seatingFee
        // Returns null when the table has no seating fee or one of zero or less, so callers add
        // nothing in that case.
        if (totalSeatingFee == null || totalSeatingFee.compareTo(BigDecimal.ZERO) <= 0) {
            return null
        }

        val seatingFeeItem = PendingOrderItem()
        // The area's own seat-fee name is used when it is set; otherwise the default string is
        // used.
        seatingFeeItem.productName = if (table.areaSeatingFeeName == null || table.areaSeatingFeeName.isEmpty()) {
            ManagerApp.getInstance().getString(R.string.seat_fee_str)
        } else {
            table.areaSeatingFeeName
        }
        // 座位费使用固定的商品uid和条码
        seatingFeeItem.productUid = 999912388869479999L
        seatingFeeItem.barcode = "999912388869479999"
        seatingFeeItem.buyPrice = table.seatingFee
        seatingFeeItem.sellPrice = table.seatingFee
        seatingFeeItem.customerPrice = table.seatingFee
        // The quantity is the people count. Example: 3 people at 8 give a subTotal of 24; 0 people
        // still give an item, with quantity 0 and subTotal 0.
        seatingFeeItem.quantity = BigDecimal.valueOf(peopleCnt.toLong())
        seatingFeeItem.dishesStatus = DishesStatus.Normal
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
        // Saves the order as a local sale ticket. Payments become ticket payments, and the order
        // becomes SellingData. A CheckoutTicket with a new ticket uid, the order's total amount
        // and checkout flag false is then saved. onSaveListener receives that ticket uid right
        // after saveOrder returns, on the same thread.
        val order = pendingOrderExtend.order
        // When PendingOrderConfig asks for it, the items are replaced by clones with uid and batch
        // uid set to 0 before conversion, and the extend keeps the clones.
        if (PendingOrderConfig.needProcessOrderItems()) {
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
            // The last payment with a non-empty local order number sets the ticket's local order
            // number.
            if (!payment.localOrderNo.isNullOrEmpty()) {
                localOrderNo = payment.localOrderNo
            }
        }
        val sellingData = sellingBuilder.createSellingData(pendingOrderExtend, sdkRestaurantTable, customer)
        val products = sellingData.products
        val ticketUid = DecimalFormatUtil.generateLongId()
        val checkoutTicket = CheckoutTicket(ticketUid, order.totalAmount, ticketPaymentList)
        checkoutTicket.setSellingData(sellingData)
        checkoutTicket.setProducts(products)
        checkoutTicket.setAllowOrderPrint(true)
        checkoutTicket.setInStoreTime(pendingOrderExtend.order.createdDateTime)
        val vallaDorTempUids = ArrayList<Long>(1)
        vallaDorTempUids.add(order.uid)
        checkoutTicket.setVallaDorTempUids(vallaDorTempUids)

        val tableList = ArrayList<SdkRestaurantTable>(1)
        tableList.add(sdkRestaurantTable)
        checkoutTicket.setTableList(tableList)
        checkoutTicket.setSpendType(sdkRestaurantTable.tableFullName)
        checkoutTicket.setTicketGroupUid(sdkRestaurantTable.getTableStatus().groupUid)
        checkoutTicket.setLocalOrderNo(localOrderNo)
        checkoutTicket.setSelfServiceOrderId(pendingOrderExtend.order.sourceUid)
        val sourceNumber = pendingOrderExtend.order.sourceNumber
        // Only the last comma-separated source number is kept. Example: "A1,A2,A3" records A3
        // together with the order's source uid.
        if (!sourceNumber.isNullOrEmpty()) {
            // 只取最后一个来源单号
            val sourceNumbers = sourceNumber.split(",")
            val selfServiceOrders = ArrayList<SelfServiceOrderSimpleInfo>()
            selfServiceOrders.add(
                SelfServiceOrderSimpleInfo(pendingOrderExtend.order.sourceUid, sourceNumbers[sourceNumbers.size - 1])
            )
            checkoutTicket.setSelfServiceOrderSimpleInfos(selfServiceOrders)
        }
        checkoutTicket.setNeedPrint(printReceipt)
        if (sellingData.guider != null) {
            val guiders = ArrayList<SdkGuider>()
            guiders.add(sellingData.guider)
            checkoutTicket.setGuiders(guiders)
        }
        checkoutTicket.setCheckoutFlag(false)
        checkoutTicket.saveOrder()
        onSaveListener?.invoke(ticketUid)
    }

    /**
     * Builds a BookedUp table status without sending it. The customer and its category come from
     * the session's current customer, not from a parameter, and the cashier is the logged-in one.
     * The open-table cashier is kept from the table's existing status when it has one; otherwise
     * openTableCashierUid is used and must not be null. A groupUid of 0 makes the status its own
     * group. pendingOrderUid starts at 0 and callers set it.
     */
    fun createTableStatus(
        tableStatusUid: Long,
        table: SdkRestaurantTable,
        guilders: String?,
        peopleCnt: Int,
        remark: String?,
        isDishesPrepare: Boolean,
        createDateTime: String,
        groupUid: Long = 0L,
        openTableCashierUid: Long? = RamStatic.cashierUid(),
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
        status.userId = RamStatic.valririoAccount.userId
        status.customerUid = customerUid
        status.remark = remark
        status.status = TableInStatus.BookedUp
        status.createdDateTime = createDateTime
        status.updatedDateTime = DateUtil.getNowMillisText()
        status.setPrepare(isDishesPrepare)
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
        // Saves every item of every order as one ticket under the session ticket uid, with a zero
        // total, no payments and no reward points. A given customer gets zero point changes. Only
        // the first order's remark, time and people count are used, and that order becomes the
        // only pending order in the session. The session is marked as an open table and its
        // product lists are cleared before the save. The list must hold at least one order.
        val pendingOrder = pendingOrderExtends[0].order
        val ticketPaymentList = ArrayList<SdkTicketPayment>()
        val checkoutTicket = CheckoutTicket(RamStatic.session.ticketUid, BigDecimal.ZERO, ticketPaymentList)

        val productList = mutableListOf<Product>()
        for (pendingOrderExtend in pendingOrderExtends) {
            for (item in pendingOrderExtend.orderItems) {
                productList.add(sellingBuilder.toProduct(item))
            }
        }
        checkoutTicket.setNotNeedRewardPoint(1)
        checkoutTicket.setProducts(productList)
        checkoutTicket.setAllowOrderPrint(true)
        checkoutTicket.setInStoreTime(pendingOrder.createdDateTime)
        val vallaDorTempUids = ArrayList<Long>(1)
        checkoutTicket.setVallaDorTempUids(vallaDorTempUids)

        val tableList = ArrayList<SdkRestaurantTable>(1)
        tableList.add(sdkRestaurantTable)
        checkoutTicket.setTableList(tableList)
        checkoutTicket.setSpendType(sdkRestaurantTable.tableFullName)
        checkoutTicket.setRemark(pendingOrder.remark)
        checkoutTicket.setTicketGroupUid(sdkRestaurantTable.getTableStatus().groupUid)
        // The first order's open-table time is set from the table status's creation time, changing
        // the caller's order object.
        pendingOrder.openTableTime = sdkRestaurantTable.getTableStatus().createdDateTime

        if (customer != null) {
            val zero = BigDecimal.ZERO
            checkoutTicket.setCustomerPoints(customer, zero, zero, zero, zero)
        }
        val session = RamStatic.session
        session.isOpenTable = true
        session.sellingData.pendingOrders = ArrayList<PendingOrder>()
        val orderPackages = RamStatic.session.sellingData.pendingOrders!!
        orderPackages.add(pendingOrder)
        RamStatic.session.sellingData.peopleCount = pendingOrder.peopleCount
        RamStatic.session.sellingData.remark = pendingOrder.remark
        RamStatic.session.sellingData.originalProducts.clear()
        RamStatic.session.sellingData.products.clear()
        checkoutTicket.saveOrder()
    }

    /**
     * 查询挂单的优惠券使用记录和第三方券信息.
     */
    fun queryOrderCoupons(
        pendingOrderExtends: List<PendingOrderExtend>,
    ): Pair<List<PendingOrderCouponCost>, List<PendingOrderThirdCouponInfo>> {
        // One quoted IN clause of all order uids is used for both queries. Example: orders 5 and 6
        // query pendingOrderUid IN ('5','6'). The coupon costs and the third-party coupon infos
        // come back as a pair.
        val uidBuf = StringBuilder()
        for (extend in pendingOrderExtends) {
            uidBuf.append("'").append(extend.order.uid).append("',")
        }
        if (uidBuf.isNotEmpty()) {
            uidBuf.deleteCharAt(uidBuf.length - 1)
        }
        val uidInClause = uidBuf.toString()
        val orderCoupons = PendingOrderCouponCostDao.instance.query("pendingOrderUid IN ($uidInClause)", null)
        val thirdCoupons = PendingOrderThirdCouponInfoDao.instance.queryThirdCouponInfos("pendingOrderUid IN ($uidInClause)", null)
        return Pair(orderCoupons, thirdCoupons)
    }

    fun deleteVallaDorTemp(pendingOrderUid: Long) {
        // Deletes the self-order record under the same setting that saveSelfVallaDor checks before
        // saving one.
        if (AppSettings.enableLabelAutoPrint) {
            VallaDorManager.deleteVallaDorByUid(pendingOrderUid, "delVallaDorTempByUid")
        }
    }

    fun clearTableData(tag: String?, tableUid: Long) {
        // Sends the same request as syncTableData; only the callback action differs, 6002 here and
        // 6001 there.
        val request = SyncHostDataRequest(RamStatic.valririoAccount.userId, tableUid)
        val callbackData = ActionRequestCallbackData(6002, tag)
        HostClient2.getInstance().sendRequest(callbackData, request)
        AppLogger.getInstance().logMessage("设置清空桌台数据 actionType=6002, table.uid=${tableUid}")
    }

    /**
     * Getter over converterLazy, so the mapper is created on first use and then shared by every
     * call on this instance.
     */
    private val sellingBuilder: PendingOrderMapperImpl get() = converterLazy.value

    fun collectSameMarkTables(
        targetTableStatus: TableStatus,
        tableStatuses: MutableList<TableStatus>,
        pendingOrderExtends: MutableList<PendingOrderExtend>
    ) {
        // Fills both lists with every stored status sharing the target's markNo, with the target
        // first. Statuses without an order go into tableStatuses only. Statuses whose order or
        // items are missing go into neither list. The two lists are therefore not index-aligned
        // when some statuses have no order. Both are appended to and never cleared.
        for (tableStatus in TableStatusDao.getInstance()
            .queryTableStatuses(
                "markNo=?",
                arrayOf<String?>(
                    targetTableStatus.markNo
                )
            )
        ) {
            if (tableStatus.pendingOrderUid <= 0) {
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
        // Deletes the order with action 2006, sending the order's and the status's row versions
        // and the reason as remark. The callback carries the reason as dishDelReason, or an empty
        // string when it is null.
        val request = DeletePendingOrderRequest()
        request.pendingOrderUid = pendingOrder.uid
        request.pendingOrderRowVersion = pendingOrder.rowVersion
        request.tableStatusUid = tableStatus.uid
        request.tableStatusRowVersion = tableStatus.rowVersion
        request.useInventoryLock = AppSettings.enableLabelFooter
        request.remark = reason
        val callbackData = ActionRequestCallbackData(2006, tag)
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
        // Same delete fields as deletePendingOrder, sent as a
        // ThirdCouponDeleteAddPendingOrderRequest with action 2021. The callback also carries the
        // order, whose items are loaded by the status's pendingOrderUid, and whether the
        // self-order record is to be deleted.
        val request: DeletePendingOrderRequest = ThirdCouponDeleteAddPendingOrderRequest(null)
        request.pendingOrderUid = pendingOrder.uid
        request.pendingOrderRowVersion = pendingOrder.rowVersion
        request.tableStatusUid = tableStatus.uid
        request.tableStatusRowVersion = tableStatus.rowVersion
        request.useInventoryLock = AppSettings.enableLabelFooter
        request.remark = reason
        val pendingOrderExtend = PendingOrderExtend()
        pendingOrderExtend.order = pendingOrder
        pendingOrderExtend.orderItems =
            PendingOrderItemDao.getInstance().queryItems(
                "pendingOrderUid=?",
                arrayOf<String?>(
                    "" + tableStatus.pendingOrderUid
                )
            )
        val callbackData = ActionRequestCallbackData(2021, tag)
        callbackData.pendingOrderExtend = pendingOrderExtend
        callbackData.isDelVallaDorTemp = delVallaDorTemp
        HostClient2.getInstance().sendRequest(callbackData, request)
        AppLogger.getInstance().logMessage(
            "中餐券扫码撤销actionType=2021, tableStatusUid.uid=" + tableStatus.uid + ", pendingOrderUid=" + pendingOrder.uid
        )
    }

    /**
     * Re-prices products into sellingData. With a table status, products with uid
     * 88881238886947888L are dropped first and the table's service fees are recomputed at the end;
     * without one, all products count. The discounted products replace both products and
     * originalProducts. amount becomes the discounted total minus the deposit, e.g. 300 minus 50
     * gives 250. The session's discount is reset to 100 and marked changed. An empty list changes
     * nothing, in sellingData or the session.
     */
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
                if (product.sdkProduct.uid != 88881238886947888L) {
                    filteredProducts.add(product)
                }
            }
            checkedProducts = filteredProducts
        } else {
            checkedProducts = products
        }

        if (checkedProducts.isNotEmpty()) {

            // 计算折扣后的商品
            SellingManager.setCustomerCategoryDiscount(customer)
            // The type 2 calculator gets the customer and sellingData.discount; the discount
            // context it returns is kept in discountResult for later analysis.
            val discountAndPromotions =
                DiscountCalculator.forType(2)
                    .calculateDiscount(checkedProducts, customer, true, null, sellingData.discount, true)
            val discountResult = HangReceiptManager.buildPromotionResult(discountAndPromotions, checkedProducts)
            // 修改session
            val session = RamStatic.session
            session.sellingData.discountChanged = true
            session.sellingData.discount = NumberUtil.HUNDRED
            // 赋值给sellingData
            sellingData.discountResult = discountAndPromotions
            sellingData.products = discountResult.products
            sellingData.originalProducts.clear()
            sellingData.originalProducts.addAll(sellingData.products)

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
     * Handles an online payment of a self order. Both the local order and a status pointing at it
     * must exist; otherwise the case is logged and nothing else happens. The order is marked
     * Finish and the status ToBeCleared in memory, and a payment row is inserted locally. The
     * self-service settings then decide between auto clear with action 4012 and sending the paid
     * order with action 4010.
     */
    fun payOnlineVallaDor(hangPaymentInfo: HangPaymentInfo) {
        val vallaDorUid = hangPaymentInfo.vallaDorUid
        // 本地有订单
        val pendingOrder = PendingOrderDao.getInstance().getOrderByUid(vallaDorUid)
        if (pendingOrder == null) {
            AppLogger.getInstance().logError("自助单线上付款，本地没有对应挂单")
            return
        }
        // 本地有台桌
        val tableStatuses = TableStatusDao.getInstance().queryTableStatuses("pendingOrderUid=?", arrayOf<String>(java.lang.Long.toString(vallaDorUid)))
        if (tableStatuses == null || tableStatuses.isEmpty()) {
            AppLogger.getInstance().logError("自助单线上付款，本地没有对应TableStatus")
            return
        }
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
        // Without a settings row, autoClear stays 0 and autoPrint false, so the paid order is sent
        // without printing.
        val selfServiceSettings = SelfServiceSettingDao.getInstance().query(null, null)
        if (selfServiceSettings.isNotEmpty()) {
            val selfServiceSetting = selfServiceSettings[0]!!
            autoClear = if (selfServiceSetting.autoClearAndCashier == 1) 1 else 0
            autoPrint = selfServiceSetting.autoCashierAndPrint == 1
        }

        val notifyListener: NotifyListener =
            object : NotifyListener {
                override fun onNotify(information: NotifyInformation) {
                    val data = information.callbackData
                    // Only code 0 continues. The table is found, a status is attached when it has
                    // none, a checkout ticket is saved, and the amount is announced by speech. Any
                    // other code is only logged.
                    if (information.code == 0) {
                        val pendingOrderExtend = PendingOrderExtend()
                        pendingOrderExtend.order = pendingOrder
                        pendingOrderExtend.orderItems = pendingOrderItems
                        pendingOrderExtend.payments = pendingOrderPayments
                        // 结账
                        var table: SdkRestaurantTable? = null
                        try {
                            // Tables in memory are searched first, and the last match wins. An
                            // exception during the search is logged, and the table is then loaded
                            // from storage by the order's table uid.
                            for (restaurantArea in RamStatic.restaurantAreas) {
                                for (restaurantTable in restaurantArea!!.sdkRestaurantTables) {
                                    if (restaurantTable!!.uid == pendingOrderExtend.order.tableUid) {
                                        table = restaurantTable
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            AppLogger.getInstance().logError("线上付款自助单，匹配不到桌台：", e.message)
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
                                    .logError("线上付款自助单，查不到桌台：", pendingOrderExtend.order.tableUid)
                                return
                            } else {
                                table = sdkRestaurantTables[0]
                            }
                        }

                        // A table without a status gets the first stored status for its table uid;
                        // when there is none, the case is logged and nothing is saved.
                        if (table!!.tableStatus == null) {
                            val tableStatuses =
                                TableStatusDao.getInstance().queryTableStatuses(
                                    "tableUid=?",
                                    arrayOf<String?>(
                                        table.getUid().toString()
                                    )
                                )
                            if (tableStatuses.isEmpty()) {
                                AppLogger.getInstance()
                                    .logError(
                                        "线上付款自助单，查不到桌台状态：",
                                        pendingOrderExtend.order.tableUid
                                    )
                                return
                            } else {
                                table.setTableStatus(tableStatuses[0])
                            }
                        }
                        // The callback's action type is passed on as printMode, and autoPrint
                        // decides whether the receipt is printed.
                        saveCheckout(
                            pendingOrderExtend,
                            table,
                            data!!.actionType,
                            autoPrint
                        )

                        SpeechPlayer.speak(null, table.name +
                                "已线上付款" + AmountUtils.toPlainStringOrZero(hangPaymentInfo.getPayAmount()) +
                                "元")
                    } else {
                        AppLogger.getInstance().logError(
                            "自助单线上付款，本地收银失败，ActionType=" + data!!.actionType
                        )
                    }
                }
            }
        if (autoClear == 1) {  //自动清台
            // Auto clear sends only the table and order identities with both row versions, and the
            // callback carries the order without items.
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
            // Otherwise the full order with its items, the status and the new payment is sent as a
            // paid order.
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
        // Opens a table with a new status uid and the current time, as its own group, with the
        // default open-table cashier, and sends a KaiTaiRequest with action 1006. The request is
        // returned so callers can read the status that was sent.
        val kaiTaiRequest = KaiTaiRequest()
        val tableStatusUid = NumberUtil.generateLongId()
        val createTime = DateUtil.getNowDateTime()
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
        // Sends a CheTaiRequest with action 1002. The orders of this table and of all tables
        // sharing its markNo are collected from the local rows before sending, and they travel on
        // the callback.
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
        // Like openTable, but the status uid and the open-table cashier come from the caller. The
        // cashier must not be null, the status is its own group, and the action is 1001.
        val kaiTaiRequest = KaiTaiRequest()
        val createTime = DateUtil.getNowDateTime()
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
        // Sends the same request as clearTableData, with action 6001.
        val request = SyncHostDataRequest(RamStatic.valririoAccount.userId, tableUid)
        val data = ActionRequestCallbackData(6001, tag)
        HostClient2.getInstance().sendRequest(data, request)
        AppLogger.getInstance().logMessage("设置同步桌台数据 actionType=6001, table.uid=" + tableUid)
    }

    // 更换会员
    @Throws(CloneNotSupportedException::class)
    fun changeOrderCustomer(
        tag: String?,
        pendingOrderExtend: PendingOrderExtend,
        table: SdkRestaurantTable,
        customer: SdkCustomer?
    ) {
        // Re-prices the order for a new customer, or for none. The status is cloned, so the
        // table's own status keeps the old customer, and the clone gets the new customer and
        // category uids. The order is rebuilt from originalProducts with fresh discounts and a new
        // second uid and sent with action 2015 and the clone. No deposit is applied during
        // re-pricing or passed to the mapper.
        val tableStatus = table.tableStatus.clone()
        tableStatus.customerUid = if (customer != null) customer.uid else 0L
        tableStatus.customerCategoryUid = if (customer != null) customer.customerCategoryUid else 0L

        val customerData = sellingBuilder.createSellingData(pendingOrderExtend, table, customer)

        val sellingCustomer = customerData.customer
        val saleProducts = customerData.originalProducts
        calculateSellingData(customerData, sellingCustomer, saleProducts, null, table.tableStatus)

        val sellingData = sellingBuilder.createPendingOrderExtend(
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
        AppLogger.getInstance().logMessage("修改订单会员 actionType=2015, table.uid=" + table.uid)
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
        // transferItems keeps only the moved items, for the callback. targetExtend starts with the
        // moved items and then gains the target's stored items. A target without an order gets a
        // new order built from its status, with source and discount fields copied from the source
        // order, plus a seat-fee item for its people count when the table charges one. The target
        // is then re-priced by prepareCheckoutOrder and sent with both orders and both row
        // versions as a ZhuanCaiRequest with action 2008.
        val transferItems = ArrayList<PendingOrderItem>()
        transferItems.addAll(toOrderExtend.orderItems)
        val targetExtend = PendingOrderExtend()
        targetExtend.orderItems = ArrayList()
        targetExtend.orderItems.addAll(toOrderExtend.orderItems)

        // 目标餐桌已有订单时沿用该订单，否则新建订单
        val targetOrder: PendingOrder
        if (toTable.tableStatus.pendingOrderUid > 0L) {
            val pendingOrders = PendingOrderDao.getInstance()
                .queryOrders("uid=?", arrayOf(toTable.tableStatus.pendingOrderUid.toString() + ""))
            targetOrder = pendingOrders[0] as PendingOrder
            val existingItems = PendingOrderItemDao.getInstance()
                .queryItems("pendingOrderUid=?", arrayOf(targetOrder.uid.toString()))
            targetExtend.order = targetOrder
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
            targetOrder.createdDateTime = DateUtil.getNowDateTime()
            targetOrder.updatedDateTime = DateUtil.getNowDateTime()
            targetOrder.sourceNumber = fromOrderExtend.order.sourceNumber
            targetOrder.discount = fromOrderExtend.order.discount
            targetOrder.manualDiscount = fromOrderExtend.order.manualDiscount
            targetOrder.promotionDiscount = fromOrderExtend.order.promotionDiscount
            val seatingFeeItem = createSeatingFeeItem(toTable, tableStatus.peopleCount)
            if (seatingFeeItem != null) {
                targetExtend.orderItems.add(seatingFeeItem)
            }
        }
        targetExtend.order = targetOrder

        // Only the rebuilt order and items are copied back. The re-priced selling data is used
        // below only when the target had no order.
        val (preparedExtend, preparedSellingData) = prepareCheckoutOrder(targetExtend, toTable, toCustomer)
        targetExtend.order = preparedExtend.order
        targetExtend.orderItems = preparedExtend.orderItems

        val request = ZhuanCaiRequest()
        request.fromOrder = fromOrderExtend.order
        request.fromOrderItems = fromOrderExtend.orderItems
        request.toOrder = targetExtend.order
        request.toOrderItems = targetExtend.orderItems
        request.fromTableStatusRowVersion = fromTable.tableStatus.rowVersion
        request.toTableStatusRowVersion = toTable.tableStatus.rowVersion

        val sellingData = SellingData()
        sellingData.sdkRestaurantTables = ArrayList<SdkRestaurantTable>(2)
        sellingData.sdkRestaurantTables.add(fromTable)
        sellingData.sdkRestaurantTables.add(toTable)
        // Products are attached to the callback only for a target that had no order, and they come
        // from the re-priced data.
        if (toTable.tableStatus.pendingOrderUid == 0L) {
            sellingData.products = preparedSellingData.resultPlus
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
        // Moves the source status to the target table's area and uid, recording the current
        // cashier. The callback uses TRANSFER_TABLE_CODE and holds both tables, source first.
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
            this.sdkRestaurantTables = tables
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
        // The new people count is read from tableStatus, so the caller must set it before calling.
        // The order is rebuilt with a freshly generated batch uid, the original order uid and the
        // deposit, and sent with UPDATE_PEOPLE_CNT_TABLE with both receipt prints turned off.
        val orderBatchUid = AmountUtils.generateLongId()
        val pendingOrderExtend = PendingOrderExtend().apply {
            this.order = pendingOrder
            this.orderItems = pendingOrderItemList
        }

        // 1. 创建 SellingData
        val sellingData = sellingBuilder.createSellingData(pendingOrderExtend, table, sdkCustomer)

        // 2. 处理座位费
        val products = sellingData.products
        val siteFeeProduct = findSiteFeeProduct(products)
        val newPeopleCount = tableStatus.peopleCount

        // The seat fee follows the new count: it is removed at 0 people, given the new quantity
        // when present, and created when missing and the count is positive. Example: 4 people set
        // the seat-fee quantity to 4.
        if (siteFeeProduct != null) {
            if (newPeopleCount == 0) {
                sellingData.products.remove(siteFeeProduct)
            } else {
                siteFeeProduct.setQty(BigDecimal(newPeopleCount))
            }
        } else {
            if (newPeopleCount > 0) {
                val newSeatFeeProduct = HangReceiptManager.createSeatFeeProduct(
                    table, 
                    newPeopleCount, 
                    table.getSeatingFee()
                )
                if (newSeatFeeProduct != null) {
                    sellingData.products.add(newSeatFeeProduct)
                }
            }
        }

        tableStatus.peopleCount = newPeopleCount

        // 3. 重新计算金额
        calculateSellingData(sellingData, sellingData.customer, sellingData.products, pendingOrder.deposit, tableStatus)

        // 4. 创建新的 PendingOrderExtend
        val newPendingOrderExtend = sellingBuilder.createPendingOrderExtend(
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
        val sellingData = sellingBuilder.createSellingData(pendingOrderExtend, table, sdkCustomer)

        // 2. 重新计算金额 (不传 deposit)
        calculateSellingData(sellingData, sellingData.customer, sellingData.originalProducts, null, table.tableStatus)

        // 3. 创建新的 PendingOrderExtend，保持原订单的 uid
        val newPendingOrderExtend = sellingBuilder.createPendingOrderExtend(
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
        // The order is re-priced from originalProducts without deposit and rebuilt under the same
        // order uid with the given batch uid. It is sent only when its total differs. Example: an
        // old total of 200 and a new one of 210, after a time-based fee grew, send the update with
        // action 2002 and updateServiceFeeInfo set and return true. Equal totals send nothing and
        // return false.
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
        AppLogger.getInstance().logMessage("检查更新服务费信息 actionType=$ADD_PRODUCT_TO_PENDING_ORDER, pendingOrder.uid=${oldOrder.uid}")

        return true
    }

    /**
     * 获取订单状态
     */
    fun getOrderStatusCode(pendingOrderItems: List<PendingOrderItem>): Int {
        // Returns 0 as soon as any item that is not a seat fee is outside DelayedProduction.
        // Returns 5 when every such item is delayed, or when there are only seat-fee items or none
        // at all.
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
        if (pendingOrderExtends.isEmpty()) return

        // Orders are changed in place and nothing is sent. An order is recomputed only when it
        // already has service-fee infos and an item with uid 88881238886947888L; all others are
        // left as they are.
        for (pendingOrderExtend in pendingOrderExtends) {
            val existingServiceFeeInfos = pendingOrderExtend.order.serviceFeeInfos
            if (existingServiceFeeInfos.isNullOrEmpty()) continue

            var sum = BigDecimal.ZERO
            val serviceFeeInfos: ArrayList<ServiceFeeInfo> = ArrayList()
            val siteFeeItem = pendingOrderExtend.orderItems!!.firstOrNull {
                it.productUid == 88881238886947888L
            }
            if (siteFeeItem != null) {
                // Fees are recomputed with the people count, open time, table and group of the
                // order's stored status, not of the table object on screen.
                val tableStatus = TableStatusDao.getInstance().queryTableStatuses(
                    "uid=?", arrayOf(pendingOrderExtend.order.tableStatusUid.toString())
                )[0]

                val extrasMoney = pendingOrderExtend.orderItems.firstOrNull {
                    it.productUid == 999912388869479999L
                }?.subTotal ?: BigDecimal.ZERO

                val tableExpenesiveMoney = pendingOrderExtend.orderItems.firstOrNull {
                    it.productUid == 88881238886947888L
                }?.subTotal ?: BigDecimal.ZERO

                // The fee base leaves out the seat fee and the item with uid 88881238886947888L.
                // Example: total 230 with a seat fee of 30 and that item at 20 gives a base of
                // 180.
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
                        // An existing info with a nonzero state keeps its stored amounts and adds
                        // its stored fee to the sum. A state of 0, or no stored info, takes the
                        // new fee with state 0. Configs that no longer yield a fee drop out of the
                        // list whatever their state.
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
                        serviceFeeInfos.add(finalServiceFeeInfo)
                    }
                }
                pendingOrderExtend.order.serviceFeeInfos = serviceFeeInfos
                // The old item subtotal is replaced by the new sum in the order total, and the
                // item's prices and subtotal all become that sum. Example: total 230 with the item
                // at 20 and a new sum of 18 gives 228.
                pendingOrderExtend.order.totalAmount =
                    pendingOrderExtend.order.totalAmount.subtract(siteFeeItem.subTotal)
                pendingOrderExtend.order.totalAmount = pendingOrderExtend.order.totalAmount.add(sum)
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

        // Merges fromTable's order into toTable's. When both have items, the source items other
        // than the seat fee are appended to the target's items under one new batch uid. When only
        // one side has items, that side's order is used, and when neither has, the merged order is
        // null. A target with a customer has the customer fetched first, and
        // CustomerTableOrderCallback continues from there; otherwise sendTableTransfer runs at
        // once without a customer.
        val fromTableExtend = PendingOrderDao.getInstance()
            .getExtendByTableStatusUid(fromTable.tableStatus.uid)
        val toTableExtend = PendingOrderDao.getInstance()
            .getExtendByTableStatusUid(toTable.tableStatus.uid)

        // The merged order and the customer sit in holders that are passed to the callback object
        // along with the tables.
        val mergeExtend = AtomicReference<PendingOrderExtend?>()

        if (toTableExtend.order != null && !toTableExtend.orderItems.isNullOrEmpty()) {
            mergeExtend.set(toTableExtend)
        }

        if (fromTableExtend.order != null && !fromTableExtend.orderItems.isNullOrEmpty()) {
            if (mergeExtend.get() != null) {
                val newBatchUid = AmountUtils.generateLongId()
                val size = fromTableExtend.orderItems.size
                for (i in 0 until size) {
                    val orderItem: PendingOrderItem = fromTableExtend.orderItems[i]
                    if (orderItem.productUid == 999912388869479999L) {
                        continue
                    }
                    orderItem.orderBatchUid = newBatchUid
                    mergeExtend.get()!!.orderItems.add(orderItem)
                }
            } else {
                mergeExtend.set(fromTableExtend)
            }
        }

        val toCustomer = AtomicReference<SdkCustomer?>()
        if (toTable.tableStatus.customerUid > 0) {
            CustomerApi.fetchCustomerByUid(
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


    fun queryCouponCosts(pendingOrder: PendingOrder): MutableList<PendingOrderCouponCost> {
        // sourceType "1" matches the cost rows that savePaymentStatus writes.
        return PendingOrderCouponCostDao.query("pendingOrderUid=? and sourceType=?", arrayOf(pendingOrder.uid.toString(), "1"))
    }

    fun addOpenTableProduct(product: Product) {
        // The cache list is created on first use. The product's additional-info JSON is replaced
        // by one that only marks it as an open-table product.
        if (PendingOrderCache.getProducts() == null) {
            PendingOrderCache.setProducts(ArrayList())
        }
        val info = PendingOrderItemAdditionalInfo()
        info.openTableProduct = true
        product.pendingOrderItemAdditionalInfo = JsonUtil.getGson().toJson(info)
        PendingOrderCache.getProducts()!!.add(product)
    }

    fun getPaidAmount(ticketGroupUid: Long): BigDecimal {
        // Sums the group's tickets that are not reversed, subtracting refunds. Example: sales of
        // 100 and 50 with a refund of 30 give 120.
        val ticketList = TicketDao.getInstance().queryTickets("ticketGroupUid=? and reversed=?", arrayOf(ticketGroupUid.toString(), "0"))
        var total = BigDecimal.ZERO
        for (ticket in ticketList) {
            if (ticket.sdkTicket.refund == 1) {
                total = total.subtract(ticket.sdkTicket.totalAmount)
            } else {
                total = total.add(ticket.sdkTicket.totalAmount)
            }
        }
        return total
    }

    /** Amounts of a table: its pending order's total, the paid tickets of its group, and the rest. */
    class TableAmountSummary(val totalAmount: BigDecimal, val paidAmount: BigDecimal) {
        /**
         * Can be negative when more was paid than the order total. Example: total 100 with 120
         * paid gives -20.
         */
        val unpaidAmount: BigDecimal = totalAmount.subtract(paidAmount)
    }

    /**
     * The total is the sum of the stored orders with the status's order uid, or 0 when there is
     * none. The paid amount is taken over the status's whole group, so tickets of other statuses
     * in the same group count too.
     */
    fun getTableAmountSummary(tableStatus: TableStatus): TableAmountSummary {
        var total = BigDecimal.ZERO
        for (order in PendingOrderDao.getInstance().queryOrders("uid=?", arrayOf(tableStatus.pendingOrderUid.toString()))) {
            total = total.add(order.totalAmount)
        }
        return TableAmountSummary(total, getPaidAmount(tableStatus.groupUid))
    }

    /**
     * Submits the selling data for the first table once the table-version and stock checks pass.
     * With no existing order, a new status and order are built and sent as open-and-add. With an
     * existing order, old and new products are merged, re-priced and sent as an add. The same
     * lockId becomes the mapper's second uid on both paths.
     */
    fun submitPendingOrder(tag: String, sellingData: SellingData, addPendingOrderParams: AddPendingOrderParams) {
        val table = sellingData.sdkRestaurantTables[0]
        val currentTableStatus = table.tableStatus
        if (!verifyTableNotChanged(tag, currentTableStatus)) return
        if (!checkStockAvailable(tag, sellingData.products)) return
        val lockId = AmountUtils.generateLongId()
        val existingOrder: PendingOrderExtend?
        val existingDeposit: BigDecimal?
        if (currentTableStatus != null) {
            existingOrder = PendingOrderDao.getInstance().getExtendByUid(currentTableStatus.pendingOrderUid)
            existingDeposit = currentTableStatus.deposit
        } else {
            existingOrder = null
            existingDeposit = null
        }
        // An order counts as existing only when the status has one stored with a non-null order
        // object.
        if (existingOrder == null || existingOrder.order == null) {
            val peopleCount = currentTableStatus?.peopleCount ?: sellingData.peopleCount
            // A seat fee already in the list is replaced by one for the status's people count, or
            // the selling data's when there is no status, and amount follows. Example: an old fee
            // of 20 replaced by one of 30 raises amount by 10.
            val oldSeatFee = findSiteFeeProduct(sellingData.products)
            if (oldSeatFee != null) {
                sellingData.products.remove(oldSeatFee)
                sellingData.amount = sellingData.amount.subtract(oldSeatFee.amount)
            }
            val newSeatFee = HangReceiptManager.createSeatFeeProduct(table, peopleCount, table.seatingFee)
            if (newSeatFee != null) {
                sellingData.products.add(newSeatFee)
                sellingData.amount = sellingData.amount.add(newSeatFee.amount)
            }
            // a product with this fixed uid is taken out before the amounts are recalculated
            val depsFee = sellingData.products.firstOrNull { it.sdkProduct.uid == 88881238886947888L }
            when {
                // With no product of that uid, re-pricing runs only when a seat fee was added and
                // userOption has a positive service or tax rate.
                depsFee != null -> {
                    sellingData.products.remove(depsFee)
                    calculateSellingData(sellingData, sellingData.customer, sellingData.products, existingDeposit, null)
                }
                newSeatFee != null && RamStatic.userOption != null -> {
                    if (RamStatic.userOption.serviceFeeRate.compareTo(BigDecimal.ZERO) > 0 || RamStatic.userOption.taxFeeRate.compareTo(BigDecimal.ZERO) > 0) {
                        calculateSellingData(sellingData, sellingData.customer, sellingData.products, existingDeposit, null)
                    }
                }
            }
            // calculateSellingData subtracts the deposit when it runs, and here the deposit is
            // added to amount.
            if (existingDeposit != null) {
                sellingData.amount = sellingData.amount.add(existingDeposit)
            }
            val saleGuiders = sellingData.guider?.let { JsonUtil.getGson().toJson(SaleGuiderUtil.toSaleGuiders(it)) }
            val tableStatusUid = currentTableStatus?.uid ?: addPendingOrderParams.newTableStatusUid
            val createdDateTime = currentTableStatus?.createdDateTime ?: DateUtil.getNowMillisText()
            val groupUid = currentTableStatus?.groupUid ?: tableStatusUid
            val tableStatus = createTableStatus(tableStatusUid, table, saleGuiders, peopleCount, sellingData.remark,
                sellingData.isDishesPrepare, createdDateTime, groupUid, sellingData.openTableCashierUid)
            // The new status keeps the old row version, markNo, creation time and group, so the
            // host can match it against the status it already holds.
            tableStatus.rowVersion = currentTableStatus?.rowVersion ?: 0L
            tableStatus.status = TableInStatus.Ordered
            tableStatus.sourceType = addPendingOrderParams.pendingOrderSourceType
            tableStatus.sourceNumber = addPendingOrderParams.sourceNumber
            tableStatus.sourceUid = addPendingOrderParams.sourceUid
            tableStatus.markNo = currentTableStatus?.markNo
            tableStatus.pendingOrderUid = addPendingOrderParams.pendingOrderUid
            // With service fees on, amount is later replaced by the total of the built order, so
            // the callback's selling data shows that total.
            if (addPendingOrderParams.calculateServiceFee) {
                Logger2.debug("devx 计算前金额" + NumberUtil.toPlainStringOrZero(sellingData.amount))
                applyTableServiceFee(sellingData, tableStatus)
            }
            Logger2.debug("devx 计算后金额" + NumberUtil.toPlainStringOrZero(sellingData.amount))
            val pendingOrder = sellingBuilder.createPendingOrderExtend(sellingData, addPendingOrderParams.pendingOrderUid, lockId,
                tableStatus, addPendingOrderParams.pendingOrderSourceType, addPendingOrderParams.sourceUid, addPendingOrderParams.sourceNumber, existingDeposit, null)
            if (addPendingOrderParams.calculateServiceFee) {
                sellingData.amount = pendingOrder.order.totalAmount
            }
            val actionType: Int
            val request: KaiTaiAndAddPendingOrderRequest
            if (addPendingOrderParams.isSelfOrder) {
                actionType = when {
                    // Self orders use 4002 when the table has a status that is neither LocalPaid
                    // nor ToBeCleared, and 4001 otherwise, including when there is no status.
                    // Other orders use 2009.
                    currentTableStatus != null && currentTableStatus.status != TableInStatus.LocalPaid && currentTableStatus.status != TableInStatus.ToBeCleared -> 4002
                    else -> 4001
                }
                request = SelfOrderKaiTaiAndAddPendingOrderRequest(addPendingOrderParams.isSelfOrderAuto)
                request.order = pendingOrder.order
                request.orderItems = pendingOrder.orderItems
                request.tableStatus = tableStatus
                request.useInventoryLock = AppSettings.enableLabelFooter
            } else {
                actionType = 2009
                request = KaiTaiAndAddPendingOrderRequest()
                request.order = pendingOrder.order
                request.orderItems = pendingOrder.orderItems
                request.tableStatus = tableStatus
                request.useInventoryLock = AppSettings.enableLabelFooter
                // Without an existing table status, any remark counts as a change.
                if (sellingData.remark != null && sellingData.remark != currentTableStatus?.remark) {
                    request.optDesc = "备注变更为" + sellingData.remark
                }
            }
            // The table gets the new status before the request goes out, so later calls see it
            // even before the host answers.
            table.tableStatus = tableStatus
            val callback = ActionRequestCallbackData(actionType, tag)
            callback.sellingData = sellingData
            callback.pendingOrderExtend = pendingOrder
            callback.isPrintKitchenReceipt = addPendingOrderParams.printKitchenReceipt
            callback.isPrintTableReceipt = addPendingOrderParams.printTableReceipt
            callback.temporaryTableStatusUid = addPendingOrderParams.temporaryTableStatusUid
            HostClient2.getInstance().sendRequest(callback, request)
            AppLogger.getInstance().logMessage("中餐挂单actionType=$actionType, table.uid=${table.uid}, tableStatusUid=$tableStatusUid, addPendingOrderParams=$addPendingOrderParams")
            return
        }
        val existingProducts = ArrayList<Product>()
        var oldSellingDataAmount = BigDecimal.ZERO
        val newProducts = ArrayList<Product>()
        // A modify sends the given products as the full item list. Otherwise the stored order's
        // products come first and the new ones are appended. The new ones and the entry amount are
        // kept so sellingData can be restored before the callback.
        if (addPendingOrderParams.isModify) {
            newProducts.addAll(sellingData.products)
        } else {
            val convertedData = sellingBuilder.createSellingData(existingOrder, table, null)
            newProducts.addAll(convertedData.resultPlus)
            newProducts.addAll(sellingData.products)
            existingProducts.addAll(sellingData.products)
            oldSellingDataAmount = sellingData.amount
            sellingData.extraAmount = sellingData.extraAmount.add(convertedData.extraAmount)
            sellingData.isDishesPrepare = false
        }
        calculateSellingData(sellingData, sellingData.customer, newProducts, existingDeposit, currentTableStatus)
        clearDuplicateHangUids(sellingData.products)
        // currentTableStatus is non-null here, because an existing order is only loaded from a
        // status.
        val pendingOrder2 = sellingBuilder.createPendingOrderExtend(sellingData, existingOrder.order.uid, lockId,
            currentTableStatus!!, addPendingOrderParams.pendingOrderSourceType, addPendingOrderParams.sourceUid, addPendingOrderParams.sourceNumber, existingDeposit, existingOrder)
        val addRequest: AddPendingOrderRequest
        val actionType: Int
        if (addPendingOrderParams.isSelfOrder) {
            actionType = 4003
            addRequest = SelfOrderAddPendingOrderRequest(addPendingOrderParams.isSelfOrderAuto)
            addRequest.order = pendingOrder2.order
            addRequest.orderItems = pendingOrder2.orderItems
            addRequest.tableStatus = currentTableStatus
            addRequest.useInventoryLock = AppSettings.enableLabelFooter
        } else {
            addRequest = AddPendingOrderRequest()
            addRequest.order = pendingOrder2.order
            addRequest.orderItems = pendingOrder2.orderItems
            addRequest.tableStatus = currentTableStatus
            addRequest.useInventoryLock = AppSettings.enableLabelFooter
            // A changed remark is written into the status and switches the action to 2015; an
            // unchanged or null remark keeps 2002. Self orders always use 4003.
            if (sellingData.remark != null && sellingData.remark != currentTableStatus.remark) {
                currentTableStatus.remark = sellingData.remark
                actionType = 2015
            } else {
                actionType = 2002
            }
        }
        // After the request is built, sellingData is set back to only the newly added products and
        // the entry amount, so the callback sees the additions, not the merged order.
        if (!addPendingOrderParams.isModify) {
            sellingData.products = existingProducts
            sellingData.amount = oldSellingDataAmount
        }
        val callback2 = ActionRequestCallbackData(actionType, tag)
        callback2.sellingData = sellingData
        callback2.isItemModify = addPendingOrderParams.isModify
        callback2.pendingOrderExtend = pendingOrder2
        HostClient2.getInstance().sendRequest(callback2, addRequest)
        AppLogger.getInstance().logMessage("中餐挂单actionType=$actionType, table.uid=${table.uid}, tableStatusUid=${currentTableStatus.uid}, pendingOrderUid=${existingOrder.order.uid},addPendingOrderParams=$addPendingOrderParams")
    }

    /**
     * Groups per-table copies of the products by table status uid. A product without table info is
     * spread first by splitProductAcrossTables, which sets that info on the original product. Each
     * share becomes a deep copy with a new hangItemUid and its own quantity. Its amount is
     * priceAfterDiscount times that quantity, it holds a single table-info entry, and its package
     * is scaled by share over product quantity.
     */
    fun splitProductsByTable(addPlus: List<Product>, tables: List<SdkRestaurantTable>): HashMap<Long, MutableList<Product>> {
        val resultMap = HashMap<Long, MutableList<Product>>()
        for (product in addPlus) {
            if (product.pendingOrderItemCombinedTableInfo == null) {
                splitProductAcrossTables(tables, product)
            }
            for (tableInfo in product.pendingOrderItemCombinedTableInfo.data) {
                val splitProduct = product.deepCopy()
                splitProduct.hangItemUid = AmountUtils.generateLongId()
                splitProduct.qty = tableInfo.quantity
                splitProduct.amount = splitProduct.priceAfterDiscount.multiply(splitProduct.qty)
                splitProduct.pendingOrderItemCombinedTableInfo = PropertyMergeData<PendingOrderItemCombinedTableInfo>()
                splitProduct.pendingOrderItemCombinedTableInfo.data.add(tableInfo)
                if (product.ticketItemPackage != null) {
                    val ticketItemPackage = product.ticketItemPackage.deepCopy()
                    // Example: 6 items in 2 packages over 2 tables give each table 3 items and a
                    // package quantity of 3 × 2 / 6 = 1.
                    ticketItemPackage.qty = tableInfo.quantity.multiply(product.ticketItemPackage.qty).divide(product.qty)
                    splitProduct.ticketItemPackage = ticketItemPackage
                } else if (product.ticketItemStandardPackage != null) {
                    val standardPackage = product.ticketItemStandardPackage.deepCopy()
                    standardPackage.qty = tableInfo.quantity.multiply(product.ticketItemStandardPackage.qty).divide(product.qty)
                    splitProduct.ticketItemStandardPackage = standardPackage
                }
                val productList = resultMap.getOrPut(tableInfo.tableStatusUid) { mutableListOf() }
                productList.add(splitProduct)
            }
        }
        return resultMap
    }

    fun openTableOrder(table: SdkRestaurantTable, sellingData: SellingData, addPendingOrderParams: AddPendingOrderParams): PendingOrderExtend {
        // Builds the order that would open or add to the table, without sending it. A missing
        // status is made by buildTableStatus from the session selling data and stored on the
        // table; an existing one is set to ToBeCleared in place. Without an existing order, the
        // seat fee is replaced and a fresh order built. With one, old and new products are merged
        // and re-priced as in submitPendingOrder's add path. Unlike submitPendingOrder,
        // sellingData keeps the merged result.
        var tableStatus = table.tableStatus
        if (tableStatus == null) {
            tableStatus = buildTableStatus(table, addPendingOrderParams.newTableStatusUid, addPendingOrderParams.pendingOrderUid, RamStatic.session.sellingData)
            table.tableStatus = tableStatus
        } else {
            tableStatus.status = TableInStatus.ToBeCleared
        }
        val lockId = AmountUtils.generateLongId()
        val existingOrder: PendingOrderExtend?
        val existingDeposit: BigDecimal?
        if (tableStatus.pendingOrderUid > 0L) {
            existingOrder = PendingOrderDao.getInstance().getExtendByUid(tableStatus.pendingOrderUid)
            existingDeposit = tableStatus.deposit
        } else {
            existingOrder = null
            existingDeposit = null
        }
        if (existingOrder == null || existingOrder.order == null) {
            val oldSeatFee = findSiteFeeProduct(sellingData.products)
            if (oldSeatFee != null) {
                sellingData.products.remove(oldSeatFee)
            }
            val newSeatFee = HangReceiptManager.createSeatFeeProduct(table, sellingData.peopleCount, table.seatingFee)
            if (newSeatFee != null) {
                sellingData.products.add(newSeatFee)
                sellingData.amount = sellingData.amount.add(newSeatFee.amount)
                // Re-pricing after the seat fee is added runs only when userOption has a positive
                // service or tax rate.
                if (RamStatic.userOption != null) {
                    if (RamStatic.userOption.serviceFeeRate.compareTo(BigDecimal.ZERO) > 0 || RamStatic.userOption.taxFeeRate.compareTo(BigDecimal.ZERO) > 0) {
                        calculateSellingData(sellingData, sellingData.customer, sellingData.products, existingDeposit, null)
                    }
                }
            }
            if (existingDeposit != null) {
                sellingData.amount = sellingData.amount.add(existingDeposit)
            }
            if (addPendingOrderParams.calculateServiceFee) {
                applyTableServiceFee(sellingData, tableStatus)
            }
            val pendingOrder2 = sellingBuilder.createPendingOrderExtend(sellingData, addPendingOrderParams.pendingOrderUid, lockId, tableStatus, addPendingOrderParams.pendingOrderSourceType, addPendingOrderParams.sourceUid, addPendingOrderParams.sourceNumber, existingDeposit, null)
            // With service fees on, amount becomes the built order's total, matching what
            // submitPendingOrder does.
            if (addPendingOrderParams.calculateServiceFee) {
                sellingData.amount = pendingOrder2.order.totalAmount
            }
            return pendingOrder2
        }
        val newProducts = ArrayList<Product>()
        val existingProducts = ArrayList<Product>()
        val convertedData = sellingBuilder.createSellingData(existingOrder, table, null)
        newProducts.addAll(convertedData.resultPlus)
        newProducts.addAll(sellingData.products)
        existingProducts.addAll(sellingData.products)
        sellingData.extraAmount = sellingData.extraAmount.add(convertedData.extraAmount)
        sellingData.isDishesPrepare = false
        calculateSellingData(sellingData, sellingData.customer, newProducts, existingDeposit, tableStatus)
        clearDuplicateHangUids(sellingData.products)
        return sellingBuilder.createPendingOrderExtend(sellingData, existingOrder.order.uid, lockId, tableStatus, addPendingOrderParams.pendingOrderSourceType, addPendingOrderParams.sourceUid, addPendingOrderParams.sourceNumber, existingDeposit, existingOrder)
    }


    fun attachTableStatusToProduct(table: SdkRestaurantTable, product: Product) {
        // Assigns the whole product quantity to this table's status and order and replaces any
        // earlier split, so splitProductsByTable keeps the product on this table.
        val pendingOrderItemCombinedTableInfoList = ArrayList<PendingOrderItemCombinedTableInfo>()
        val tableStatus = table.tableStatus
        pendingOrderItemCombinedTableInfoList.add(
            PendingOrderItemCombinedTableInfo(
                tableStatus.uid,
                tableStatus.pendingOrderUid,
                0L,
                0L,
                product.qty
            )
        )
        //赋值
        product.pendingOrderItemCombinedTableInfo = PropertyMergeData()
        product.pendingOrderItemCombinedTableInfo.data.addAll(pendingOrderItemCombinedTableInfoList)
    }

    /**
     * 中餐券扫码下单
     */
    fun submitThirdCouponOrder(
        tag: String,
        sellingData: SellingData,
        meiTuanPayMethod: SdkCustomerPayMethod?,
        meiTuanComboGroup: SdkPromotionComboGroup?,
        consumeThirdCoupons: List<ConsumeCouponResponseDTO>?,
        addPendingOrderParams: AddPendingOrderParams
    ) {
        // Places an order that is already paid, by third-party coupons or by platform coupons. A
        // new status with the given uid is created as Paid and linked to the order. Coupon ticket
        // discounts reduce the amount, and the order is built as Paid with its discount analysis
        // attached. Payments and coupon records are then built on one of two branches, and all of
        // it is sent as a ThirdCouponPendingOrderRequest with action 2020.
        val table = sellingData.sdkRestaurantTables[0]
        val saleGuiderJson = if (sellingData.guider != null)
            JsonUtil.gson().toJson(SaleGuiderUtil.toSaleGuiders(sellingData.guider))
        else
            null
        val tableStatusUid: Long = addPendingOrderParams.newTableStatusUid
        val now = DateUtil.getNowMillisText()
        val groupUid = table.tableStatus?.groupUid ?: tableStatusUid
        var tableStatusTmp = createTableStatus(
            tableStatusUid,
            table,
            saleGuiderJson,
            sellingData.peopleCount,
            sellingData.remark,
            sellingData.isDishesPrepare,
            now,
            groupUid
        )

        //扫码支付后，桌台已经支付
        tableStatusTmp.status = TableInStatus.Paid
        tableStatusTmp.pendingOrderUid = addPendingOrderParams.pendingOrderUid

        // hangItemUids are made unique before the coupon discounts are applied to the products.
        clearDuplicateHangUids(sellingData.products)
        //处理小票折扣信息
        val extraPaymentSum =
            CouponHelper.applyTicketDiscounts(consumeThirdCoupons, sellingData.products)
        if (extraPaymentSum.compareTo(BigDecimal.ZERO) != 0) {
            val oldTotal = sellingData.amount
            sellingData.amount = oldTotal.subtract(extraPaymentSum)
            // proportion is the new amount as a percentage of the old one, to 9 places. Example:
            // 200 reduced by 50 gives 150 × 100 / 200 = 75. With an old total of 0 it is left
            // unchanged.
            if (oldTotal.compareTo(BigDecimal.ZERO) != 0) {
                sellingData.proportion = sellingData.amount
                    .multiply(AmountUtils.HUNDRED)
                    .divide(oldTotal, 9, BigDecimal.ROUND_HALF_UP)
            }
        }

        //创建购物单
        val pendingOrderUid: Long = AmountUtils.generateLongId()
        // The order itself uses addPendingOrderParams.pendingOrderUid; the local value named
        // pendingOrderUid is a fresh id passed as the mapper's second uid.
        val pendingOrderExtend = sellingBuilder.createPendingOrderExtend(
            sellingData, addPendingOrderParams.pendingOrderUid,
            pendingOrderUid, tableStatusTmp,
            addPendingOrderParams.pendingOrderSourceType,
            addPendingOrderParams.sourceUid,
            addPendingOrderParams.sourceNumber, null, null
        )
        val pendingOrder = pendingOrderExtend.order
        pendingOrder.state = PendingOrderState.Paid
        // Discount details are attached only when a discount context exists and its analysis is
        // not empty.
        if (sellingData.discountResult.discountContext != null) {
            val discountAnalysis = DiscountAnalysor(
                sellingData.discountResult.discountContext,
                sellingData.discountResult
            )
                .analyze()
            if (ListUtil.isNotEmpty(discountAnalysis)) {
                val discountAnalysisConvert =
                    TicketDiscountDetailDto.discountAnalysisConvert(discountAnalysis)
                val pendingOrderAdditionalInfo = PendingOrderAdditionalInfo()
                pendingOrderAdditionalInfo.ticketDiscountDetails =
                    JsonUtil.gson().toJson(discountAnalysisConvert)
                pendingOrder.additionalInfo = pendingOrderAdditionalInfo
            }
        }

        //下单支付方式
        val orderPayments = ArrayList<PendingOrderPayment>()
        //中餐券信息
        val thirdCouponInfos: List<PendingOrderThirdCouponInfo>?
        //平台优惠券消费记录信息
        var couponCosts: List<PendingOrderCouponCost>? = null
        //如果中餐券有，就处理中餐券下单信息
        if (!consumeThirdCoupons.isNullOrEmpty()) {
            // The single payment sums bookAmount over every prepare response of every coupon, so a
            // coupon redeemed twice counts twice. Example: one coupon of 30 and one of 2 × 20 give
            // 70. meiTuanPayMethod must not be null on this branch.
            var sum = BigDecimal.valueOf(0)
            //所有金额之和
            for (consumeThirdCoupon in consumeThirdCoupons) {
                //处理同一张券的多次核销
                var couponSum = BigDecimal.valueOf(0)
                for (prepareCouponResponseDto in consumeThirdCoupon.prepareCouponResponseDTOs) {
                    couponSum = couponSum.add(prepareCouponResponseDto.bookAmount)
                }
                sum = sum.add(couponSum)
            }
            val payMent = PendingOrderPayment()
            payMent.uid = AmountUtils.generateLongId()
            payMent.userId = RamStatic.sdkUser.id.toInt()
            payMent.pendingOrderUid = addPendingOrderParams.pendingOrderUid
            payMent.payMethod = meiTuanPayMethod!!.name
            payMent.payMethodCaption = meiTuanPayMethod.name
            payMent.payMethodCode = meiTuanPayMethod.code.toInt()
            payMent.paymentId = "0"
            payMent.amount = sum
            payMent.createdDateTime = now
            // The payment takes the local order number of the first coupon.
            payMent.localOrderNo = consumeThirdCoupons[0].localOrderNo

            val payItems = CouponHelper.toCashCouponPayItems(consumeThirdCoupons)
            payItems?.let {
                val payMentOtherDataObj = PendingOrderPaymentOtherDatas(it)
                payMent.otherDatas = JsonUtil.gson().toJson(payMentOtherDataObj)
            }

            orderPayments.add(payMent)
            //中餐券记录
            thirdCouponInfos = ArrayList()
            // Each prepare response becomes one third-coupon record. The response is stamped with
            // its coupon's local order number before it is serialized into the record.
            for (consumeThirdCoupon in consumeThirdCoupons) {
                for (prepareCouponResponseDto in consumeThirdCoupon.prepareCouponResponseDTOs) {
                    prepareCouponResponseDto.LocalOrderNo = consumeThirdCoupon.localOrderNo
                    val pendingOrderThirdCoupon = PendingOrderThirdCouponInfo()
                    pendingOrderThirdCoupon.uid = AmountUtils.generateLongId()
                    pendingOrderThirdCoupon.userId = RamStatic.sdkUser.id.toInt()
                    pendingOrderThirdCoupon.caption = prepareCouponResponseDto.couponName
                    pendingOrderThirdCoupon.code = prepareCouponResponseDto.couponCode
                    pendingOrderThirdCoupon.maxConsume = prepareCouponResponseDto.maxConsume
                    pendingOrderThirdCoupon.minConsume = prepareCouponResponseDto.minConsume
                    pendingOrderThirdCoupon.paymethodCode =
                        meiTuanPayMethod.code.toInt()
                    pendingOrderThirdCoupon.promotionGroupUid = meiTuanComboGroup?.uid ?: 0L
                    pendingOrderThirdCoupon.commonCouponItem =
                        JsonUtil.gson().toJson(prepareCouponResponseDto)
                    pendingOrderThirdCoupon.consumeDate = now
                    pendingOrderThirdCoupon.cashierUid = RamStatic.cashierUid()
                    pendingOrderThirdCoupon.useScanAndConsumeMode = 1
                    pendingOrderThirdCoupon.pendingOrderUid =
                        addPendingOrderParams.pendingOrderUid
                    pendingOrderThirdCoupon.createdDateTime = now
                    pendingOrderThirdCoupon.updatedDateTime = now
                    thirdCouponInfos.add(pendingOrderThirdCoupon)
                }
            }
        } else {
            val ticketPaymentList: ArrayList<SdkTicketPayment> =
                ArrayList<SdkTicketPayment>()
            // Payments come from the coupon payments in the discount result; with none, a single
            // zero-amount cash payment with code 1 is recorded, so the order always carries at
            // least one payment.
            CouponHelper.applyCouponPayments(sellingData.discountResult, ticketPaymentList)
            var sum = BigDecimal.ZERO

            // 拼接支付方式信息
            if (ticketPaymentList.isNotEmpty()) {
                for (ticketPayment in ticketPaymentList) {
                    val pendingOrderPayment = PendingOrderPayment()
                    pendingOrderPayment.uid = AmountUtils.generateLongId()
                    pendingOrderPayment.userId = RamStatic.sdkUser.id.toInt()
                    pendingOrderPayment.pendingOrderUid =
                        addPendingOrderParams.pendingOrderUid
                    pendingOrderPayment.payMethod = ticketPayment.payMethod
                    pendingOrderPayment.payMethodCaption = ticketPayment.payMethod
                    pendingOrderPayment.payMethodCode = ticketPayment.payMethodCode.toInt()
                    pendingOrderPayment.paymentId = ticketPayment.paymentId.toString()
                    pendingOrderPayment.amount = ticketPayment.amount
                    pendingOrderPayment.createdDateTime = now
                    sum = sum.add(ticketPayment.amount)
                    orderPayments.add(pendingOrderPayment)
                }
            } else {
                // 没有支付记录时记一笔0元现金支付
                val pendingOrderPayment = PendingOrderPayment()
                pendingOrderPayment.uid = AmountUtils.generateLongId()
                pendingOrderPayment.userId = RamStatic.sdkUser.id.toInt()
                pendingOrderPayment.pendingOrderUid =
                    addPendingOrderParams.pendingOrderUid
                pendingOrderPayment.payMethod = "现金"
                pendingOrderPayment.payMethodCaption = "现金"
                pendingOrderPayment.payMethodCode = 1
                pendingOrderPayment.amount = BigDecimal.ZERO
                pendingOrderPayment.createdDateTime = now
                pendingOrderPayment.paymentId = "0"
                orderPayments.add(pendingOrderPayment)
            }
            couponCosts = ArrayList<PendingOrderCouponCost>()
            // 优惠券扣费
            val tempCouponPayItems = mutableListOf<TicketCashCouponPayItem>()
            // 已支付费用等于 sum
            // 总金额减去抵扣金额
            val balance = sellingData.discountResult.totalFinaOffsetMoney
            // totalFee is the amount minus the offset money. It and the paid sum are split evenly
            // over the customer coupons at 5 places. Example: paid 90 and totalFee 30 over 3
            // coupons give 30 paid and 10 unpaid each. customerCoupons must be non-null and
            // non-empty here.
            val totalFee = sellingData.amount.subtract(balance)
            val payFeePerCoupon =
                sum.divide(BigDecimal(sellingData.customerCoupons!!.size), 5, BigDecimal.ROUND_HALF_UP)
            val freePerCoupon = totalFee.divide(
                BigDecimal(sellingData.customerCoupons!!.size), 5, BigDecimal.ROUND_HALF_UP
            )
            for (customerCoupon in sellingData.customerCoupons!!) {
                val usedInfo = SdkPromotionCoupon.CouponUsedInfo()
                usedInfo.cashierUid = RamStatic.cashierUid()
                usedInfo.consumeDate = now
                usedInfo.consumeBatchId = addPendingOrderParams.pendingOrderUid
                usedInfo.paidAmount = payFeePerCoupon
                usedInfo.unpaidAmount = freePerCoupon
                customerCoupon.promotionCoupon.usedInfo = usedInfo
                val coupon = PendingOrderCouponCost()
                coupon.uid = AmountUtils.generateLongId()
                coupon.userId = RamStatic.sdkUser.id.toInt()
                coupon.cashierUid = RamStatic.cashierUid()
                // The coupon's code is set from promotionCouponCode before it is serialized, so
                // the stored JSON carries that code.
                customerCoupon.promotionCoupon.code = customerCoupon.promotionCoupon.promotionCouponCode
                coupon.promotionCouponStr = JsonUtil.gson().toJson(customerCoupon.promotionCoupon)
                coupon.pendingOrderUid = addPendingOrderParams.pendingOrderUid
                coupon.tableUid = table.uid
                coupon.consumeDate = now
                coupon.consumeBatchId = addPendingOrderParams.pendingOrderUid
                coupon.unpaidAmount =
                    customerCoupon.promotionCoupon.usedInfo?.unpaidAmount ?: BigDecimal.ZERO
                coupon.paidAmount = customerCoupon.promotionCoupon.usedInfo?.paidAmount ?: BigDecimal.ZERO
                couponCosts.add(coupon)
                val findCouponResults = sellingData.findCouponResults
                // For third-party-source coupons found in findCouponResults, a cash pay item is
                // recorded at the matching detail's payAmount plus platformAmount, or at 0 when no
                // detail matches.
                if (!findCouponResults.isNullOrEmpty()
                    && CouponHelper.isCouponSourceType(customerCoupon.promotionCoupon.thirdPartCouponSourceType)) {
                    val couponDetail =
                        findCouponDetailByCode(
                            customerCoupon.code,
                            findCouponResults
                        )
                    var couponPrice = BigDecimal.ZERO
                    if (couponDetail != null) {
                        couponPrice =
                            couponDetail.payAmount
                        if (couponDetail.platformAmount != null) {
                            couponPrice =
                                couponPrice.add(couponDetail.platformAmount)
                        }
                    }
                    tempCouponPayItems.add(
                        TicketCashCouponPayItem(
                            couponPrice,
                            BigDecimal.ZERO,
                            couponPrice,
                            if (customerCoupon.promotionCoupon.simpleCodeInfo != null)
                                customerCoupon.promotionCoupon.simpleCodeInfo.sourceType.toString() else null,
                            customerCoupon.promotionCoupon.name,
                            customerCoupon.originalCouponCode,
                            couponPrice
                        )
                    )

                }
            }
            if (tempCouponPayItems.isNotEmpty()) {
                //优惠券支付明细写入第一笔支付
                val payMentOtherDataObj = PendingOrderPaymentOtherDatas(tempCouponPayItems)
                orderPayments[0].otherDatas = JsonUtil.gson().toJson(payMentOtherDataObj)
            }
            // The order total becomes the paid sum plus totalFee. Example: 90 + 30 = 120.
            pendingOrderExtend.order.totalAmount = sum.add(totalFee)
            thirdCouponInfos = null
        }
        pendingOrderExtend.payments = orderPayments
        var addPendingOrderRequest: AddPendingOrderRequest =
            ThirdCouponPendingOrderRequest(thirdCouponInfos, couponCosts)
        addPendingOrderRequest.order = pendingOrderExtend.order
        addPendingOrderRequest.orderItems = pendingOrderExtend.orderItems
        addPendingOrderRequest.orderPayments = orderPayments
        addPendingOrderRequest.tableStatus = tableStatusTmp
        addPendingOrderRequest.useInventoryLock = AppSettings.enableLabelFooter


        //发送pendingOrderRequest请求
        var actionRequestCallbackData =
            ActionRequestCallbackData(2020, tag)
        actionRequestCallbackData.sellingData = sellingData
        actionRequestCallbackData.pendingOrderExtend = pendingOrderExtend
        actionRequestCallbackData.isPrintKitchenReceipt = addPendingOrderParams.printKitchenReceipt
        actionRequestCallbackData.isPrintTableReceipt = addPendingOrderParams.printTableReceipt
        actionRequestCallbackData.temporaryTableStatusUid = addPendingOrderParams.temporaryTableStatusUid
        HostClient2.getInstance().sendRequest(actionRequestCallbackData, addPendingOrderRequest)
        AppLogger.getInstance().logMessage(
            "中餐券扫码下单actionType=2020, table.uid="
                    + table.uid + ", tableStatusUid=" + tableStatusUid + ", addPendingOrderParams=" +
                    addPendingOrderParams
        )

    }


    // 添加中餐先支付的桌台挂号信息。
    fun addSelfServicePrePayOrder(
        tag: String,
        sellingData: SellingData,
        selfServiceOrder: SyncSelfServiceOrder,
        selfServiceOrderPayInfos: List<SyncSelfServiceOrderPayInfo>,
        isAuto: Boolean
    ) {
        // Records a self-service order that was paid in advance, with its order uid taken from the
        // order number through getOrderUidBySource. A table in BookedUp or Normal reuses its
        // status. A busy table gets a new status in the same group, and a table without a status
        // gets a new status as its own group. The status becomes ToBeCleared with source
        // SelfServicePrePayOrder, and the order is marked Finish.
        val targetTable = sellingData.sdkRestaurantTables[0]
        val pendingOrderUid = getOrderUidBySource(selfServiceOrder.getOrderNo())
        var tableStatus = targetTable.getTableStatus()
        if (tableStatus != null) {
            // 桌台已被占用时，在同一分组下新建桌台状态
            if (tableStatus.getStatus() != TableInStatus.BookedUp && tableStatus.getStatus() != TableInStatus.Normal) {
                val groupUid = tableStatus.getGroupUid()
                tableStatus = this.createTableStatus(
                    AmountUtils.generateLongId(),
                    targetTable,
                    null,
                    sellingData.peopleCount,
                    sellingData.remark,
                    false,
                    DateUtil.getNowMillisText(),
                    groupUid
                )
            }
        } else {
            tableStatus = this.createTableStatus(
                AmountUtils.generateLongId(),
                targetTable,
                null,
                sellingData.peopleCount,
                sellingData.remark,
                false,
                DateUtil.getNowMillisText()
            )
        }
        tableStatus.setPendingOrderUid(pendingOrderUid)
        tableStatus.setSourceUid(selfServiceOrder.getId())
        tableStatus.setSourceNumber(selfServiceOrder.getOrderNo())
        tableStatus.setStatus(TableInStatus.ToBeCleared)
        tableStatus.setSourceType(PendingOrderSourceType.SelfServicePrePayOrder)
        val customer = sellingData.customer
        tableStatus.setCustomerUid(if (customer != null) customer.getUid() else 0L)
        val generatedUid = AmountUtils.generateLongId()
        val extend = this.sellingBuilder.createPendingOrderExtend(
            sellingData,
            pendingOrderUid,
            generatedUid,
            tableStatus,
            tableStatus.getSourceType(),
            tableStatus.getSourceUid(),
            tableStatus.getSourceNumber(),
            null,
            null
        )
        extend.getOrder().setState(PendingOrderState.Finish)
        // A positive service fee becomes the order's fee and one ServiceFeeInfo with state 0, uid
        // 0 and no name; a zero or null fee adds none.
        if (selfServiceOrder.getServiceFee() != null && selfServiceOrder.getServiceFee().compareTo(BigDecimal.ZERO) > 0) {
            extend.getOrder().setServiceFee(selfServiceOrder.getServiceFee())
            val serviceFeeInfos = ArrayList<ServiceFeeInfo>(1)
            serviceFeeInfos.add(
                ServiceFeeInfo(
                    0,
                    selfServiceOrder.getServiceFee(),
                    selfServiceOrder.getServiceFee(),
                    0L,
                    null,
                    0
                )
            )
            extend.getOrder().setServiceFeeInfos(serviceFeeInfos)
        }
        val payments = ArrayList<PendingOrderPayment>()
        val payInfoIterator = selfServiceOrderPayInfos.iterator()
        while (payInfoIterator.hasNext()) {
            val payInfo = payInfoIterator.next()
            val orderPayItem = PendingOrderPayment()
            orderPayItem.setUserId(RamStatic.valririoAccount.getUserId())
            orderPayItem.setUid(AmountUtils.generateLongId())
            orderPayItem.setPendingOrderUid(pendingOrderUid)
            val payMethodName = payInfo.getPayMethodName()
            // The payment name comes from the pay info. When that is empty, it comes from the
            // first known pay method with the same code, and it stays unset if there is none.
            if (payMethodName != null && payMethodName.length != 0) {
                orderPayItem.setPayMethod(payInfo.getPayMethodName())
                orderPayItem.setPayMethodCaption(payInfo.getPayMethodName())
            } else {
                val sdkCustomerPayMethods = RamStatic.sdkPayMethods
                var payMethod: SdkCustomerPayMethod? = null
                for (sdkCustomerPayMethod in sdkCustomerPayMethods) {
                    if (sdkCustomerPayMethod.getCode() == payInfo.getPayMethodCode()) {
                        payMethod = sdkCustomerPayMethod
                        break
                    }
                }
                if (payMethod != null) {
                    orderPayItem.setPayMethod(payMethod.getName())
                    orderPayItem.setPayMethodCaption(payMethod.getName())
                }
            }
            orderPayItem.setPayMethodCode(payInfo.getPayMethodCode())
            orderPayItem.setLocalOrderNo(selfServiceOrder.getOrderNo())
            orderPayItem.setAmount(payInfo.getPayAmount())
            orderPayItem.setCreatedDateTime(payInfo.getDatetime())
            orderPayItem.setExtenalOrderNo(payInfo.getExtendOrderNo())
            payments.add(orderPayItem)
        }
        // The table gets the status before the request is sent, as in submitPendingOrder.
        targetTable.setTableStatus(tableStatus)
        extend.setPayments(payments)
        val selfServiceSettings = SelfServiceSettingDao.getInstance().query(null as String?, null as Array<String>?)
        val autoClear: Boolean
        val printTicket: Boolean
        if (!selfServiceSettings.isEmpty()) {
            val setting = selfServiceSettings.get(0)
            autoClear = setting.getAutoClearAndCashier() == 1
            printTicket = setting.getAutoCashierAndPrint() == 1
        } else {
            printTicket = false
            autoClear = false
        }
        // Auto clear sends only the order id and number under 4005; otherwise the order, items,
        // payments and status go as an open-and-add request under 4004. Kitchen and table receipts
        // are always requested, and the ticket receipt follows the setting.
        val actionType = if (autoClear) 4005 else 4004
        val actReqCblBkData = ActionRequestCallbackData(actionType, tag)
        actReqCblBkData.setSellingData(sellingData)
        actReqCblBkData.setPendingOrderExtend(extend)
        actReqCblBkData.setPrintKitchenReceipt(true)
        actReqCblBkData.setPrintTableReceipt(true)
        actReqCblBkData.setPrintTicketReceipt(printTicket)
        if (!autoClear) {
            val kaiTaiRequest = SelfOrderKaiTaiAndAddPendingOrderRequest(isAuto)
            kaiTaiRequest.setOrder(extend.getOrder())
            kaiTaiRequest.setOrderItems(extend.getOrderItems())
            kaiTaiRequest.setPayments(extend.getPayments())
            kaiTaiRequest.setTableStatus(tableStatus)
            HostClient2.getInstance().sendRequest(actReqCblBkData, kaiTaiRequest)
        } else {
            val autoClearRequest = SelfServicePrePayAutoClearRequest(selfServiceOrder.getId(), selfServiceOrder.getOrderNo())
            HostClient2.getInstance().sendRequest(actReqCblBkData, autoClearRequest)
        }
        AppLogger.getInstance().logMessage("中餐先支付订单挂单actionType=" + actionType + ", table.uid=" + targetTable.getUid() + ", tableStatusUid=" + tableStatus.getUid() + ", pendingOrderUid=" + pendingOrderUid)
    }

    fun lockTable(tag: String?, tableUidValue: Long, tableStatusUidValue: Long, lockType: Int) {
        // The lock type becomes the callback's action type; the request carries only the table uid
        // and the status uid.
        val cls = LockTaiRequest()
        cls.setTableUid(tableUidValue)
        cls.setTableStatusUid(tableStatusUidValue)
        HostClient2.getInstance().sendRequest(ActionRequestCallbackData(lockType, tag), cls)
    }

    // 修改服务费 actionType=2002
    fun editServiceFee(tag: String, tableStatus: TableStatus, pendingOrder: PendingOrder, pendingOrderItems: List<PendingOrderItem>) {
        // The order and items are sent exactly as given, with no re-pricing, and
        // updateServiceFeeInfo is set on the callback.
        val addPendOrdReq = AddPendingOrderRequest()
        addPendOrdReq.setOrder(pendingOrder)
        addPendOrdReq.setOrderItems(pendingOrderItems)
        addPendOrdReq.setTableStatus(tableStatus)
        val bkData = ActionRequestCallbackData(2002, tag)
        bkData.setUpdateServiceFeeInfo(true)
        HostClient2.getInstance().sendRequest(bkData, addPendOrdReq)
        AppLogger.getInstance().logMessage("编辑服务费 actionType=2002, pendingOrder.uid=" + pendingOrder.getUid())
    }

    fun cloneOrderItems(pendingOrderItems: List<PendingOrderItem>?): List<PendingOrderItem>? {
        // Each item is cloned and its uid and batch uid are set to 0, and the other fields come
        // from the clone. A null list gives null.
        var clonedItems: MutableList<PendingOrderItem>? = null
        if (pendingOrderItems != null) {
            val itemList = ArrayList<PendingOrderItem>(pendingOrderItems.size)
            val originalItems = pendingOrderItems.iterator()
            while (originalItems.hasNext()) {
                val item = originalItems.next()
                val clonedItem = item.clone()
                clonedItem.setOrderBatchUid(0L)
                clonedItem.setUid(0L)
                clonedItem.getPendingOrderUid()
                itemList.add(clonedItem)
            }
            clonedItems = itemList
        }
        return clonedItems
    }

    fun addStockOccupation(productStockOccupationDetailList: List<ProductStockOccupationDetail>?, isNew: Boolean) {
        // Posts the details to the addStockOccupation endpoint with the common params; a null or
        // empty list sends nothing. StockOccupationCallback gets the list twice, isNew and this
        // helper.
        if (productStockOccupationDetailList != null && !productStockOccupationDetailList.isEmpty()) {
            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productStock/addStockOccupation")
            val hashMap = HashMap<String, Any?>(ApiConfig.commonParams)
            hashMap.put("productStockOccupationDetailList", productStockOccupationDetailList)
            val callback = StockOccupationCallback(productStockOccupationDetailList, isNew, productStockOccupationDetailList, this)
            ApiClient.addRequest(url, ManagerApp.getInstance(), hashMap, null, 0, callback)
        }
    }

    // 修改菜品的状态，actionType=2003
    fun modifyDishesStatus(
        tag: String?,
        tableStatusUid: Long,
        tableStatusRowVersion: Long,
        pendingOrderUid: Long,
        pendingOrderRowVersion: Long,
        pendingOrderItemUids: List<Long>?,
        dishesStatus: DishesStatus?
    ) {
        // Changes the status of the listed items, sending both row versions with action 2003.
        val cls = ModifyDishesStatusRequest()
        cls.setTableStatusUid(tableStatusUid)
        cls.setPendingOrderUid(pendingOrderUid)
        cls.setTableStatusRowVersion(tableStatusRowVersion)
        cls.setPendingOrderRowVersion(pendingOrderRowVersion)
        cls.setPendingOrderItemUids(pendingOrderItemUids)
        cls.setDishesStatus(dishesStatus)
        HostClient2.getInstance().sendRequest(ActionRequestCallbackData(2003, tag), cls)
    }

    fun addPendingOrder(tag: String?, tableStatus: TableStatus, pendingOrder: PendingOrder?, pendingOrderItemList: List<PendingOrderItem>?) {
        // The order, items and status are sent unchanged with action 2002; unlike editTableOrder,
        // nothing is re-priced and no inventory-lock flag is set.
        val addPendOrdReq = AddPendingOrderRequest()
        addPendOrdReq.setOrder(pendingOrder)
        addPendOrdReq.setOrderItems(pendingOrderItemList)
        addPendOrdReq.setTableStatus(tableStatus)
        val bkData = ActionRequestCallbackData(2002, tag)
        HostClient2.getInstance().sendRequest(bkData, addPendOrdReq)
    }

    // 预结账 actionType=1008
    fun reserveTables(tag: String, tables: List<SdkRestaurantTable>, tableStatuses: List<TableStatus>) {
        // Each status is cloned and given additional info that marks the pre-order ticket for
        // printing, which replaces any info it had; the original statuses are not changed.
        val arrayList = ArrayList<TableStatus>()
        val statusIterator = tableStatuses.iterator()
        while (statusIterator.hasNext()) {
            val tableSt = statusIterator.next()
            val cloneTab = tableSt.clone()
            val tableStatusAddInfo = TableStatus.TableStatusAdditionalInfo()
            tableStatusAddInfo.setPrintPreOrderTicket(true)
            cloneTab.setAdditionalInfo(JsonUtil.getGson().toJson(tableStatusAddInfo))
            arrayList.add(cloneTab)
        }
        // The remark lists each table as area, space, name and ';', then the fixed suffix.
        // Example: area Hall with tables A1 and A2 gives "Hall A1;Hall A2;已预结".
        val tableRemark = StringBuilder()
        val tableIterator = tables.iterator()
        while (tableIterator.hasNext()) {
            val restaurantTable = tableIterator.next()
            tableRemark.append(restaurantTable.getRestaurantAreaName())
            tableRemark.append(" ")
            tableRemark.append(restaurantTable.getName())
            tableRemark.append(";")
        }
        tableRemark.append("已预结")
        val remark = tableRemark.toString()
        val batchModifyRequest = BatchModifyTableStatusRequest(arrayList, remark)
        HostClient2.getInstance().sendRequest(ActionRequestCallbackData(1008, tag), batchModifyRequest)
    }

    // 修改收银员 actionType=2015
    fun updateCashier(tag: String?, tableStatus: TableStatus, pendingOrder: PendingOrder?, pendingOrderItemList: List<PendingOrderItem>?) {
        // Sent unchanged, with updateCashier set on the callback so its handler can tell this
        // apart from other 2015 updates.
        val cls = AddPendingOrderRequest()
        cls.setOrder(pendingOrder)
        cls.setOrderItems(pendingOrderItemList)
        cls.setTableStatus(tableStatus)
        val bkData = ActionRequestCallbackData(2015, tag)
        bkData.setUpdateCashier(true)
        HostClient2.getInstance().sendRequest(bkData, cls)
    }

    fun updateGuiders(
        tag: String?,
        tableStatus: TableStatus,
        pendingOrder: PendingOrder?,
        pendingOrderItemList: List<PendingOrderItem>?
    ) {
        // Sent unchanged, with updateGuiders set on the callback so its handler can tell this
        // apart from other 2015 updates.
        val cls = AddPendingOrderRequest()
        cls.setOrder(pendingOrder)
        cls.setOrderItems(pendingOrderItemList)
        cls.setTableStatus(tableStatus)
        val actionReqCbData = ActionRequestCallbackData(2015, tag)
        actionReqCbData.setUpdateGuiders(true)
        HostClient2.getInstance().sendRequest(actionReqCbData, cls)
    }

    fun queryGroupStatus(
        groupUid: Long?,
        listener: Function2<Boolean, String?, Unit>
    ) {
        // Answers through listener whether the group may go on. A null or 0 group, or the setting
        // turned off, answers true at once. Otherwise the group's self-order records are fetched,
        // and onSelfVallaDorChecked answers false when one of them is locked.
        if (groupUid != null && groupUid != 0L) {
            if (!AppSettings.enableLabelAutoPrint) {
                listener.invoke(true, null)
                return
            }
            VallaDorManager.queryVallaDorTempsByGroup(groupUid)
                .setSuccessListener { data -> onSelfVallaDorChecked(listener, data) }
                .setErrorListener { e1 -> onSelfVallaDorCheckError(listener, e1) }
            return
        }
        listener.invoke(true, null)
    }


    /**
     * Read only through the sellingBuilder getter; like every property it is set up during
     * construction, before any method can run.
     */
    private val converterLazy = lazy { PendingOrderMapperImpl() }
    private val providerLazy = lazy { StockOccupationProvider() }
    /**
     * Getter over providerLazy; checkStockAvailable reads occupied quantities through it.
     */
    private val tableHelper: OccupiedQuantityProvider get() = providerLazy.value

    /** 中餐单品编辑：按修改后的商品重建挂单并发送给主机 */
    fun editTableOrder(
        tag: String?,
        table: SdkRestaurantTable,
        pendingOrderExtend: PendingOrderExtend,
        modifyProducts: ArrayList<Product>,
        customer: SdkCustomer?,
        needPrint: Boolean
    ) {
        // Re-prices the stored order from originalProducts without deposit. It is rebuilt under
        // the same order uid with a fresh second uid and the current cashier, and sent with action
        // 2002. modifyProducts is read only after the order has been built. It picks, by
        // hangItemUid, which re-priced products go into the callback's selling data, and copies
        // the edited qty and oldQty onto them.
        var sellingData = sellingBuilder.createSellingData(pendingOrderExtend, table, customer)
        val sellingCustomer = sellingData.customer
        val products = sellingData.originalProducts
        calculateSellingData(sellingData, sellingCustomer, products, null, table.tableStatus)

        val convertProducts = sellingData.products
        clearDuplicateHangUids(convertProducts)

        val builder = sellingBuilder
        val order = pendingOrderExtend.order
        val orderUid = order.uid
        val uid = AmountUtils.generateLongId()

        val tableStatus = table.tableStatus

        val toBeMergedTableStatuses = null

        val resultPendingOrder = builder.createPendingOrderExtend(
            sellingData,
            orderUid,
            uid,
            tableStatus,
            order.sourceType,
            order.sourceUid,
            order.sourceNumber,
            toBeMergedTableStatuses,
            pendingOrderExtend
        )

        val resultOrder = resultPendingOrder.order
        resultOrder.cashierUid = RamStatic.cashierUid()

        val resultOrderItems = resultPendingOrder.orderItems

        val addPendingOrderRequest = AddPendingOrderRequest()
        addPendingOrderRequest.order = resultOrder
        addPendingOrderRequest.orderItems = resultOrderItems
        addPendingOrderRequest.tableStatus = table.tableStatus
        addPendingOrderRequest.useInventoryLock = AppSettings.enableLabelFooter

        val resultData =
            ActionRequestCallbackData(2002, tag)
        val callbackSellingData = SellingData()
        callbackSellingData.sdkRestaurantTables = ArrayList<SdkRestaurantTable>(1).apply {
            add(table)
        }
        callbackSellingData.products = ArrayList(modifyProducts.size)

        // A product that matches several edited entries is added once for each match, and products
        // without a match stay out of the callback.
        for (product in convertProducts) {
            for (modifyProduct in modifyProducts) {
                if (product.hangItemUid == modifyProduct.hangItemUid) {
                    product.oldQty = modifyProduct.oldQty
                    product.qty = modifyProduct.qty
                    callbackSellingData.products.add(product)
                }
            }
        }

        resultData.isItemModify = true
        resultData.sellingData = callbackSellingData
        resultData.isPrintKitchenReceipt = needPrint
        resultData.isPrintTableReceipt = true

        HostClient2.getInstance().sendRequest(resultData, addPendingOrderRequest)
        AppLogger.getInstance().logMessage("中餐单品编辑 actionType=2002, table.uid=" + table.uid)
    }

    fun updateOrderRemark(
        tag: String,
        tableStatus: TableStatus,
        pendingOrder: PendingOrder,
        pendingOrderItemList: List<PendingOrderItem>,
        remark: String
    ) {
        // The remark is written into the given status and order before sending, so the caller's
        // objects already show it; it is sent with action 2015 and printing off.
        tableStatus.remark = remark
        pendingOrder.remark = remark

        val addPendingOrderRequest = AddPendingOrderRequest()
        addPendingOrderRequest.order = pendingOrder
        addPendingOrderRequest.orderItems = pendingOrderItemList
        addPendingOrderRequest.tableStatus = tableStatus

        val resultData =
            ActionRequestCallbackData(2015, tag)
        resultData.isPrintTableReceipt = false
        resultData.isPrintKitchenReceipt = false

        HostClient2.getInstance().sendRequest(resultData, addPendingOrderRequest)
    }

    /** 复制桌台状态，标记已打印预结单，并以“已预结”修改桌台状态 */
    fun markPrePaid(tag: String, tableStatus: TableStatus?) {
        // Single-table form of reserveTables: one modify request with action 1005 instead of a
        // batch with 1008. A null status sends nothing.
        if (tableStatus != null) {
            val cloneTableStatus = tableStatus.clone()
            val tableStatusAdditionalInfo = TableStatus.TableStatusAdditionalInfo()
            tableStatusAdditionalInfo.isPrintPreOrderTicket = true
            cloneTableStatus.additionalInfo = JsonUtil.getSerializer().toJson(tableStatusAdditionalInfo)

            modifyTableStatus(tag, cloneTableStatus, "已预结")
        }
    }

    fun modifyTableStatus(tag: String?, tableStatus: TableStatus?, desc: String?) {
        // The status and description are sent as given with action 1005.
        val modifyTableStatusRequest = ModifyTableStatusRequest()
        modifyTableStatusRequest.status = tableStatus
        modifyTableStatusRequest.desc = desc
        val requestData =
            ActionRequestCallbackData(1005, tag)
        HostClient2.getInstance().sendRequest(requestData, modifyTableStatusRequest)
    }

    /** 收集桌台 UID 及同一标记下的桌台 UID，与挂单 UID 一起交给挂单数据层检查 */
    fun checkTableOrderUids(tableStatusUid: Long, markNo: String?, pendingOrderUids: List<Long>): Boolean {
        // The given status uid comes first, then the stored uids for markNo when it is set. The
        // result is whatever collectUnsyncedUids returns for these lists and the order uids.
        val tableUids = ArrayList<Long>()
        tableUids.add(tableStatusUid)
        if (!markNo.isNullOrEmpty()) {
            tableUids.addAll(TableStatusDao.getInstance().getUidsByMarkNo(markNo))
        }
        return PendingOrderDao.getInstance().collectUnsyncedUids(tableUids, pendingOrderUids)
    }

    /** 校验销售数据（桌台 + 库存），返回 false 表示校验失败 */
    fun validateSellingData(tag: String, sellingData: SellingData): Boolean {
        // Runs the same two checks as the start of submitPendingOrder, in the same order. A
        // table-version failure posts its notice and returns before stock is checked.
        val checkTable = sellingData.sdkRestaurantTables[0]

        // 1. 校验桌台
        if (!verifyTableNotChanged(tag, checkTable.tableStatus)) {
            return false
        }

        val products = sellingData.products

        // 2. 校验库存
        if (!checkStockAvailable(tag, products)) {
            return false
        }

        return true
    }

    fun getOrderUidBySource(sourceNumber: String?): Long {
        // A null or empty number gets a newly generated id on every call; otherwise the id is
        // AmountUtils.hashToLong of the number.
        return if (sourceNumber.isNullOrEmpty()) {
            AmountUtils.generateLongId()
        } else {
            AmountUtils.hashToLong(sourceNumber)
        }
    }
}
