package app.order2

import app.callback.ApiClient
import app.config.AppSettings
import app.config.RamStatic
import app.db.SelfServiceSettingDao
import app.hostclient.HostClient2
import app.log.AppLogger
import app.net.ApiConfig
import app.selling.SellingData
import app.settings.VallaDorManager
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderPayment
import cn.valririo.www.hostclient.objects.PendingOrderSourceType
import cn.valririo.www.hostclient.objects.PendingOrderState
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.hostclient.objects.ServiceFeeInfo
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.hostclient.objects.request.AddPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.BatchModifyTableStatusRequest
import cn.valririo.www.hostclient.objects.request.LockTaiRequest
import cn.valririo.www.hostclient.objects.request.ModifyDishesStatusRequest
import cn.valririo.www.hostclient.objects.request.SelfOrderKaiTaiAndAddPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.SelfServicePrePayAutoClearRequest
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkRestaurantTable
import java.math.BigDecimal
import kotlin.jvm.functions.Function2

class PendingOrderCheckoutHelper {

    // 添加中餐先支付的桌台挂号信息。
    fun addSelfServicePrePayOrder(
        tag: String,
        sellingData: SellingData,
        selfServiceOrder: SyncSelfServiceOrder,
        selfServiceOrderPayInfos: List<SyncSelfServiceOrderPayInfo>,
        isAuto: Boolean
    ) {
        // Only the first table in the selling data is used; an empty list throws here.
        val targetTable = sellingData.restaurantTables[0]
        val pendingOrderUid = getOrderUidBySource(selfServiceOrder.getOrderNo())
        var tableStatus = targetTable.getTableStatus()
        if (tableStatus != null) {
            // 桌台已被占用时，在同一分组下新建桌台状态
            if (tableStatus.getStatus() != TableInStatus.BookedUp && tableStatus.getStatus() != TableInStatus.Normal) {
                val groupUid = tableStatus.getGroupUid()
                tableStatus = this.buildTableStatusFull(
                    AmountUtils.generateLongId(),
                    targetTable,
                    null,
                    sellingData.peopleCount,
                    sellingData.remark,
                    false,
                    DateUtil.getCurrentMillisText(),
                    groupUid
                )
            }
        } else {
            // With no status at all, a new one is built without a group uid.
            tableStatus = this.buildTableStatusFull(
                AmountUtils.generateLongId(),
                targetTable,
                null,
                sellingData.peopleCount,
                sellingData.remark,
                false,
                DateUtil.getCurrentMillisText()
            )
        }
        tableStatus.setPendingOrderUid(pendingOrderUid)
        tableStatus.setSourceUid(selfServiceOrder.getId())
        tableStatus.setSourceNumber(selfServiceOrder.getOrderNo())
        // The table is marked ToBeCleared from the start because the order is already paid; it is
        // not a normal open table waiting for dishes.
        tableStatus.setStatus(TableInStatus.ToBeCleared)
        tableStatus.setSourceType(PendingOrderSourceType.SelfServicePrePayOrder)
        val customer = sellingData.sdkCustomer
        // No customer is stored as uid 0.
        tableStatus.setCustomerUid(if (customer != null) customer.getUid() else 0L)
        val generatedUid = AmountUtils.generateLongId()
        val extend = this.getSellingBuilder().createPendingOrderExtend(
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
        // The pending order is created already in Finish state, since payment happened before
        // ordering.
        extend.getOrder().setState(PendingOrderState.Finish)
        // A service fee is copied only when it is present and strictly positive; null or zero
        // leaves the order without fee info.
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
            // A non-empty method name from the pay info wins; otherwise the name is looked up by
            // code among the cached customer pay methods.
            if (payMethodName != null && payMethodName.length != 0) {
                orderPayItem.setPayMethod(payInfo.getPayMethodName())
                orderPayItem.setPayMethodCaption(payInfo.getPayMethodName())
            } else {
                val sdkCustomerPayMethods = RamStatic.sdkCustomerPayMethods
                var payMethod: SdkCustomerPayMethod? = null
                // The first method with a matching code is taken; later duplicates are ignored.
                for (sdkCustomerPayMethod in sdkCustomerPayMethods) {
                    if (sdkCustomerPayMethod.getCode() == payInfo.getPayMethodCode()) {
                        payMethod = sdkCustomerPayMethod
                        break
                    }
                }
                // When no cached method matches the code, name and caption stay unset but the code
                // is still stored below.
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
        // The table's status is replaced only after all payments are built, so the table and the
        // request below share the same status object.
        targetTable.setTableStatus(tableStatus)
        extend.setPayments(payments)
        val selfServiceSettings = SelfServiceSettingDao.getInstance().query(null as String?, null as Array<String>?)
        val autoClear: Boolean
        val printTicket: Boolean
        // Only the first self-service setting row counts; with no rows both auto-clear and ticket
        // printing are off.
        if (!selfServiceSettings.isEmpty()) {
            val setting = selfServiceSettings.get(0)
            autoClear = setting.getAutoClearAndCashier() == 1
            printTicket = setting.getAutoCashierAndPrint() == 1
        } else {
            printTicket = false
            autoClear = false
        }
        // The action type tells the callback which path was taken: 4005 for auto-clear, 4004 for
        // opening the table and adding the order.
        val actionType = if (autoClear) 4005 else 4004
        val actReqCblBkData = ActionRequestCallbackData(actionType, tag)
        actReqCblBkData.setSellingData(sellingData)
        actReqCblBkData.setPendingOrderExtend(extend)
        // Kitchen and table receipts are always requested; only the ticket receipt depends on the
        // setting.
        actReqCblBkData.setPrintKitchenReceipt(true)
        actReqCblBkData.setPrintTableReceipt(true)
        actReqCblBkData.setPrintTicketReceipt(printTicket)
        // Without auto-clear the full order, items, payments and table status are sent; with
        // auto-clear only the self-service order id and number are sent.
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
        AppLogger.d().j("中餐先支付订单挂单actionType=" + actionType + ", table.uid=" + targetTable.getUid() + ", tableStatusUid=" + tableStatus.getUid() + ", pendingOrderUid=" + pendingOrderUid)
    }

    /**
     * The lock type is passed straight through as the action type of the callback.
     */
    fun lockTable(tag: String?, tableUidValue: Long, tableStatusUidValue: Long, lockType: Int) {
        val cls = LockTaiRequest()
        cls.setTableUid(tableUidValue)
        cls.setTableStatusUid(tableStatusUidValue)
        HostClient2.getInstance().sendRequest(ActionRequestCallbackData(lockType, tag), cls)
    }

    // 修改服务费 actionType=2002
    fun editServiceFee(tag: String, tableStatus: TableStatus, pendingOrder: PendingOrder, pendingOrderItems: List<PendingOrderItem>) {
        val addPendOrdReq = AddPendingOrderRequest()
        addPendOrdReq.setOrder(pendingOrder)
        addPendOrdReq.setOrderItems(pendingOrderItems)
        addPendOrdReq.setTableStatus(tableStatus)
        // 2002 is shared with addPendingOrder; the service-fee flag is what tells the callback
        // this was a fee edit.
        val bkData = ActionRequestCallbackData(2002, tag)
        bkData.setUpdateServiceFeeInfo(true)
        HostClient2.getInstance().sendRequest(bkData, addPendOrdReq)
        AppLogger.d().j("编辑服务费 actionType=2002, pendingOrder.uid=" + pendingOrder.getUid())
    }

    /**
     * Returns null for null input, and an empty list for an empty one.
     */
    fun cloneOrderItems(pendingOrderItems: List<PendingOrderItem>?): List<PendingOrderItem>? {
        var clonedItems: MutableList<PendingOrderItem>? = null
        if (pendingOrderItems != null) {
            val itemList = ArrayList<PendingOrderItem>(pendingOrderItems.size)
            val originalItems = pendingOrderItems.iterator()
            while (originalItems.hasNext()) {
                val item = originalItems.next()
                val clonedItem = item.clone()
                // Batch uid and uid are reset to 0 so the clones are not taken for the original
                // items.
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
        // A null or empty list sends no request.
        if (productStockOccupationDetailList != null && !productStockOccupationDetailList.isEmpty()) {
            val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productStock/addStockOccupation")
            // The shared common params are copied into a new map so adding the detail list does
            // not change them.
            val hashMap = HashMap<String, Any?>(ApiConfig.commonParams)
            hashMap.put("productStockOccupationDetailList", productStockOccupationDetailList)
            val callback = StockOccupationCallback(productStockOccupationDetailList, isNew, productStockOccupationDetailList, this)
            ApiClient.sendRequest(url, ManagerApp.getInstance(), hashMap, null, 0, callback)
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
        val addPendOrdReq = AddPendingOrderRequest()
        addPendOrdReq.setOrder(pendingOrder)
        addPendOrdReq.setOrderItems(pendingOrderItemList)
        addPendOrdReq.setTableStatus(tableStatus)
        val bkData = ActionRequestCallbackData(2002, tag)
        HostClient2.getInstance().sendRequest(bkData, addPendOrdReq)
    }

    // 预结账 actionType=1008
    fun reserveTables(tag: String, tables: List<SdkRestaurantTable>, tableStatuses: List<TableStatus>) {
        val arrayList = ArrayList<TableStatus>()
        val statusIterator = tableStatuses.iterator()
        while (statusIterator.hasNext()) {
            val tableSt = statusIterator.next()
            // Statuses are cloned so the pre-order ticket flag in the additional info does not
            // touch the caller's objects.
            val cloneTab = tableSt.clone() as TableStatus
            val tableStatusAddInfo = TableStatus.TableStatusAdditionalInfo()
            tableStatusAddInfo.setPrintPreOrderTicket(true)
            // Any earlier additional info on the clone is replaced by JSON holding just this flag.
            cloneTab.setAdditionalInfo(JsonUtil.getGson().toJson(tableStatusAddInfo))
            arrayList.add(cloneTab)
        }
        // Builds a remark such as "Hall A1;Hall A2;" followed by the pre-checkout suffix, one
        // "area name;" entry per table.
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
        val cls = AddPendingOrderRequest()
        cls.setOrder(pendingOrder)
        cls.setOrderItems(pendingOrderItemList)
        cls.setTableStatus(tableStatus)
        // Cashier and guider updates share action type 2015; the callback tells them apart by
        // which update flag is set.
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
        // A null or 0 group uid, or label auto-print turned off, reports success at once without a
        // query.
        if (groupUid != null && groupUid != 0L) {
            if (!AppSettings.enableLabelAutoPrint) {
                listener.invoke(true, null)
                return
            }
            // The listener is called later from the success or error handler, not within this
            // call.
            VallaDorManager.queryVallaDorTempsByGroup(groupUid)
                .onSuccess { data -> onSelfVallaDorChecked(listener, data) }
                .onError { e1 -> onSelfVallaDorCheckError(listener, e1) }
            return
        }
        listener.invoke(true, null)
    }

}
