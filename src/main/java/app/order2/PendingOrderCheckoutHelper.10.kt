package app.order2

import app.config.AppSettings
import app.config.RamStatic
import app.dao.PendingOrderDao
import app.dao.TableStatusDao
import app.hostclient.HostClient2
import app.log.AppLogger
import app.selling.SellingData
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.hostclient.objects.request.AddPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.ModifyTableStatusRequest
import cn.valririo.www.mo.Product
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkRestaurantTable

class PendingOrderCheckoutHelper {

    private val converterLazy = lazy { PendingOrderConverter() }
    private val providerLazy = lazy { OccupiedQuantityProvider() }

    private val sellingBuilder: PendingOrderConverter get() = converterLazy.value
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
        var sellingData = sellingBuilder.createSellingData(pendingOrderExtend, table, customer)
        val sellingCustomer = sellingData.sdkCustomer
        val products = sellingData.salingPlus
        // Fills sellingData.resultPlus, which is read right after, so this call must come first.
        calculateSellingData(sellingData, sellingCustomer, products, null, table.tableStatus)

        val convertProducts = sellingData.resultPlus
        // Done before the loop below, because that loop pairs products with edited entries by
        // hangItemUid.
        clearDuplicateHangUids(convertProducts)

        val builder = sellingBuilder
        val order = pendingOrderExtend.order
        val orderUid = order.uid
        // A fresh uid for the rebuilt pending order, while orderUid is taken from the existing
        // order.
        val uid = AmountUtils.generateLongId()

        val tableStatus = table.tableStatus

        // No tables are merged when a single item is edited.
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
        // The rebuilt order is recorded under the cashier logged in now, not the one who created
        // it.
        resultOrder.cashierUid = RamStatic.getLoginCashierUid()

        val resultOrderItems = resultPendingOrder.orderItems

        val addPendingOrderRequest = AddPendingOrderRequest()
        addPendingOrderRequest.order = resultOrder
        addPendingOrderRequest.orderItems = resultOrderItems
        addPendingOrderRequest.tableStatus = table.tableStatus
        addPendingOrderRequest.useInventoryLock = AppSettings.isEnableLabelFooter

        val resultData =
            ActionRequestCallbackData(2002, tag)
        val callbackSellingData = SellingData()
        callbackSellingData.sdkRestaurantTables = ArrayList<SdkRestaurantTable>(1).apply {
            add(table)
        }
        // Sized by the edited list, since at most one entry per matching edited product is
        // expected.
        callbackSellingData.resultPlus = ArrayList(modifyProducts.size)

        // Only rebuilt products whose hangItemUid matches an edited product go into the callback,
        // carrying that product's oldQty and qty; a product matched by several edited entries is
        // added once per match.
        for (product in convertProducts) {
            for (modifyProduct in modifyProducts) {
                if (product.hangItemUid == modifyProduct.hangItemUid) {
                    product.oldQty = modifyProduct.oldQty
                    product.qty = modifyProduct.qty
                    callbackSellingData.resultPlus.add(product)
                }
            }
        }

        resultData.itemModify = true
        resultData.sellingData = callbackSellingData
        resultData.printKitchenReceipt = needPrint
        // Editing always reprints the table receipt; the kitchen receipt follows needPrint.
        resultData.printTableReceipt = true

        HostClient2.getInstance().sendRequest(resultData, addPendingOrderRequest)
        AppLogger.getInstance().log("中餐单品编辑 actionType=2002, table.uid=" + table.uid)
    }

    fun updateOrderRemark(
        tag: String,
        tableStatus: TableStatus,
        pendingOrder: PendingOrder,
        pendingOrderItemList: List<PendingOrderItem>,
        remark: String
    ) {
        // The remark is written onto both the table status and the order, so both carry the same
        // text in the request.
        tableStatus.remark = remark
        pendingOrder.remark = remark

        val addPendingOrderRequest = AddPendingOrderRequest()
        addPendingOrderRequest.order = pendingOrder
        addPendingOrderRequest.orderItems = pendingOrderItemList
        addPendingOrderRequest.tableStatus = tableStatus

        val resultData =
            ActionRequestCallbackData(2015, tag)
        resultData.printTableReceipt = false
        resultData.printKitchenReceipt = false

        HostClient2.getInstance().sendRequest(resultData, addPendingOrderRequest)
    }

    /** 复制桌台状态，标记已打印预结单，并以“已预结”修改桌台状态 */
    fun markPrePaid(tag: String, tableStatus: TableStatus?) {
        // A null table status sends nothing.
        if (tableStatus != null) {
            // Works on a clone so the caller's table status is not altered, and its existing
            // additionalInfo is replaced by one holding only the pre-order ticket flag.
            val cloneTableStatus = tableStatus.clone() as TableStatus
            val tableStatusAdditionalInfo = TableStatus.TableStatusAdditionalInfo()
            tableStatusAdditionalInfo.printPreOrderTicket = true
            cloneTableStatus.additionalInfo = JsonUtil.getSerializer().toJson(tableStatusAdditionalInfo)

            modifyTableStatus(tag, cloneTableStatus, "已预结")
        }
    }

    fun modifyTableStatus(tag: String?, tableStatus: TableStatus?, desc: String?) {
        val modifyTableStatusRequest = ModifyTableStatusRequest()
        modifyTableStatusRequest.status = tableStatus
        modifyTableStatusRequest.desc = desc
        val requestData =
            ActionRequestCallbackData(1005, tag)
        HostClient2.getInstance().sendRequest(requestData, modifyTableStatusRequest)
    }

    /** 收集桌台 UID 及同一标记下的桌台 UID，与挂单 UID 一起交给挂单数据层检查 */
    fun checkTableOrderUids(tableStatusUid: Long, markNo: String?, pendingOrderUids: List<Long>): Boolean {
        val tableUids = ArrayList<Long>()
        // The given table is always checked, even when markNo is null or empty.
        tableUids.add(tableStatusUid)
        // Tables sharing the same non-empty markNo are checked along with this one.
        if (!markNo.isNullOrEmpty()) {
            tableUids.addAll(TableStatusDao.getInstance().getUidsByMarkNo(markNo))
        }
        return PendingOrderDao.getInstance().collectUnsyncedUids(tableUids, pendingOrderUids)
    }

    /** 校验销售数据（桌台 + 库存），返回 false 表示校验失败 */
    fun validateSellingData(tag: String, sellingData: SellingData): Boolean {
        // Only the first table is checked, so sdkRestaurantTables must not be empty.
        val checkTable = sellingData.sdkRestaurantTables[0]

        // 1. 校验桌台
        if (!verifyTableNotChanged(tag, checkTable.tableStatus)) {
            return false
        }

        val products = sellingData.resultPlus

        // 2. 校验库存
        if (!checkStockAvailable(tag, products)) {
            return false
        }

        return true
    }

    fun getOrderUidBySource(sourceNumber: String?): Long {
        // Without a source number the uid is random, so repeated calls give different uids; with
        // one, the same source number always maps to the same uid.
        return if (sourceNumber.isNullOrEmpty()) {
            AmountUtils.generateLongId()
        } else {
            AmountUtils.hashToLong(sourceNumber)
        }
    }
}
