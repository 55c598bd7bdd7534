package app.order2

import app.config.AppSettings
import app.config.RamStatic
import app.dao.PendingOrderCouponCostDao
import app.dao.PendingOrderDao
import app.db.TicketDao
import app.hostclient.HostClient2
import app.log.AppLogger
import app.sale.SaleGuiderUtil
import app.selling.SellingData
import app.settings.HangReceiptManager
import cn.garravan.valririo.checkout.vo.PropertyMergeData
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.objects.AddPendingOrderParams
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderCouponCost
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItemAdditionalInfo
import cn.valririo.www.hostclient.objects.PendingOrderItemCombinedTableInfo
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.request.AddPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.KaiTaiAndAddPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.SelfOrderAddPendingOrderRequest
import cn.valririo.www.hostclient.objects.request.SelfOrderKaiTaiAndAddPendingOrderRequest
import cn.valririo.www.mo.Product
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.vo.SdkRestaurantTable
import devicereport.PendingOrderCache
import java.math.BigDecimal
import log.Logger2

class PendingOrderCheckoutHelper {

    fun queryCouponCosts(pendingOrder: PendingOrder): MutableList<PendingOrderCouponCost> {
        return PendingOrderCouponCostDao.query("pendingOrderUid=? and sourceType=?", arrayOf(pendingOrder.uid.toString(), "1"))
    }

    fun addOpenTableProduct(product: Product) {
        // The shared cache list is created lazily; products with the open-table flag are only ever
        // appended to it.
        if (PendingOrderCache.products == null) {
            PendingOrderCache.products = ArrayList()
        }
        val info = PendingOrderItemAdditionalInfo()
        info.openTableProduct = true
        product.pendingOrderItemAdditionalInfo = JsonUtil.getGson().toJson(info)
        PendingOrderCache.products!!.add(product)
    }

    /**
     * Sums the group's tickets that are not reversed; refund tickets count negative, so two sales
     * of 100 and 30 with a refund of 20 give 110. An empty group gives zero.
     */
    fun getPaidAmount(ticketGroupUid: Long): BigDecimal {
        val ticketList = TicketDao.getInstance().searchTickets("ticketGroupUid=? and reversed=?", arrayOf(ticketGroupUid.toString(), "0"))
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

    fun submitPendingOrder(tag: String, sellingData: SellingData, addPendingOrderParams: AddPendingOrderParams) {
        val table = sellingData.tables[0]
        val currentTableStatus = table.tableStatus
        // Stops quietly when the table's status has moved on or stock runs short; the caller gets
        // no result.
        if (!verifyTableNotChanged(tag, currentTableStatus)) return
        if (!checkStockAvailable(tag, sellingData.resultPlus)) return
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
        // With no existing order on this table, a new order is opened with the table status;
        // otherwise the new items are added to the stored order.
        if (existingOrder == null || existingOrder.order == null) {
            val peopleCount = currentTableStatus?.peopleCount ?: sellingData.peopleCount
            // Any seat fee already in the list is taken out before a fresh one is built from the
            // current people count, so the seat fee is never counted twice.
            val oldSeatFee = findSiteFeeProduct(sellingData.resultPlus)
            if (oldSeatFee != null) {
                sellingData.resultPlus.remove(oldSeatFee)
            }
            val newSeatFee = HangReceiptManager.createSeatFeeProduct(table, peopleCount, table.seatingFee)
            if (newSeatFee != null) {
                sellingData.resultPlus.add(newSeatFee)
                sellingData.totalAmount = sellingData.totalAmount.add(newSeatFee.amount)
            }
            // a product with this fixed uid is taken out before the amounts are recalculated
            val depsFee = sellingData.resultPlus.firstOrNull { it.sdkProduct.uid == 88881238886947888L }
            when {
                // When that product is found, recalculating is always done. Otherwise it is done
                // only when a seat fee was added and a service or tax rate is above zero.
                depsFee != null -> {
                    sellingData.resultPlus.remove(depsFee)
                    calculateSellingData(sellingData, sellingData.customer, sellingData.resultPlus, existingDeposit, null)
                }
                newSeatFee != null && RamStatic.userOption != null -> {
                    if (RamStatic.userOption.serviceFeeRate.compareTo(BigDecimal.ZERO) > 0 || RamStatic.userOption.taxFeeRate.compareTo(BigDecimal.ZERO) > 0) {
                        calculateSellingData(sellingData, sellingData.customer, sellingData.resultPlus, existingDeposit, null)
                    }
                }
            }
            // The table deposit goes on top of the total after any recalculation, so the
            // recalculation never includes it.
            if (existingDeposit != null) {
                sellingData.totalAmount = sellingData.totalAmount.add(existingDeposit)
            }
            val saleGuiders = sellingData.saleGuiders?.let { JsonUtil.getGson().toJson(SaleGuiderUtil.toSaleGuiders(it)) }
            val tableStatusUid = currentTableStatus?.uid ?: addPendingOrderParams.newTableStatusUid
            val createdDateTime = currentTableStatus?.createdDateTime ?: DateUtil.getCurrentMillisText()
            val groupUid = currentTableStatus?.groupUid ?: tableStatusUid
            val tableStatus = createTableStatus(tableStatusUid, table, saleGuiders, peopleCount, sellingData.remark,
                sellingData.isDishesPrepare, createdDateTime, groupUid, sellingData.openTableCashierUid)
            // The server row version is kept from the current status, so the host can see
            // concurrent changes. A new table starts at 0.
            tableStatus.rowVersion = currentTableStatus?.rowVersion ?: 0L
            tableStatus.status = TableInStatus.Ordered
            tableStatus.sourceType = addPendingOrderParams.pendingOrderSourceType
            tableStatus.sourceNumber = addPendingOrderParams.sourceNumber
            tableStatus.sourceUid = addPendingOrderParams.sourceUid
            tableStatus.markNo = currentTableStatus?.markNo
            tableStatus.pendingOrderUid = addPendingOrderParams.pendingOrderUid
            if (addPendingOrderParams.calculateServiceFee) {
                Logger2.debug("devx 计算前金额" + NumberUtil.toPlainString(sellingData.totalAmount))
                applyTableServiceFee(sellingData, tableStatus)
            }
            Logger2.debug("devx 计算后金额" + NumberUtil.toPlainString(sellingData.totalAmount))
            val pendingOrder = sellingBuilder.createPendingOrderExtend(sellingData, addPendingOrderParams.pendingOrderUid, lockId,
                tableStatus, addPendingOrderParams.pendingOrderSourceType, addPendingOrderParams.sourceUid, addPendingOrderParams.sourceNumber, existingDeposit, null)
            // With service fee on, the built order's total becomes the final amount, since the fee
            // is applied while the order is built.
            if (addPendingOrderParams.calculateServiceFee) {
                sellingData.totalAmount = pendingOrder.order.totalAmount
            }
            val actionType: Int
            val request: KaiTaiAndAddPendingOrderRequest
            if (addPendingOrderParams.isSelfOrder) {
                // A self order on a table that is still active (not LocalPaid or ToBeCleared) uses
                // 4002; a new or finished table uses 4001.
                actionType = when {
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
                // currentTableStatus is forced non-null here, so a non-self order that has a
                // remark needs an existing table status.
                if (sellingData.remark != null && sellingData.remark != currentTableStatus!!.remark) {
                    request.optDesc = "备注变更为" + sellingData.remark
                }
            }
            // The table takes the new status before the request goes out, so the local state runs
            // ahead of the host's reply.
            table.tableStatus = tableStatus
            val callback = ActionRequestCallbackData(actionType, tag)
            callback.sellingData = sellingData
            callback.pendingOrderExtend = pendingOrder
            callback.isPrintKitchenReceipt = addPendingOrderParams.printKitchenReceipt
            callback.isPrintTableReceipt = addPendingOrderParams.printTableReceipt
            callback.temporaryTableStatusUid = addPendingOrderParams.temporaryTableStatusUid
            HostClient2.getInstance().sendRequest(callback, request)
            AppLogger.getInstance().log("中餐挂单actionType=$actionType, table.uid=${table.uid}, tableStatusUid=$tableStatusUid, addPendingOrderParams=$addPendingOrderParams")
            return
        }
        val existingProducts = ArrayList<Product>()
        var oldSellingDataAmount = BigDecimal.ZERO
        val newProducts = ArrayList<Product>()
        // For a modify, sellingData already holds the whole order. Otherwise the stored items are
        // merged in front of the new ones, and stored extra amounts are carried over.
        if (addPendingOrderParams.isModify) {
            newProducts.addAll(sellingData.resultPlus)
        } else {
            val convertedData = sellingBuilder.createSellingData(existingOrder, table, null)
            newProducts.addAll(convertedData.resultPlus)
            newProducts.addAll(sellingData.resultPlus)
            // The newly added items and their amount are kept so sellingData can be put back after
            // the merged order is built.
            existingProducts.addAll(sellingData.resultPlus)
            oldSellingDataAmount = sellingData.totalAmount
            sellingData.extraAmount = sellingData.extraAmount.add(convertedData.extraAmount)
            sellingData.isDishesPrepare = false
        }
        calculateSellingData(sellingData, sellingData.customer, newProducts, existingDeposit, currentTableStatus)
        // After the merge, the same hang uid may appear on both stored and new items; they are
        // cleared here before the order is built.
        clearDuplicateHangUids(sellingData.resultPlus)
        // currentTableStatus is known to be non-null here, because an existing order was only
        // looked up through it.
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
            // A changed remark is written onto the table status and sent as 2015; otherwise the
            // action is 2002.
            if (sellingData.remark != null && sellingData.remark != currentTableStatus.remark) {
                currentTableStatus.remark = sellingData.remark
                actionType = 2015
            } else {
                actionType = 2002
            }
        }
        // Puts back only the newly added items and their amount, so the callback sees what was
        // added in this round rather than the whole merged order.
        if (!addPendingOrderParams.isModify) {
            sellingData.resultPlus = existingProducts
            sellingData.totalAmount = oldSellingDataAmount
        }
        val callback2 = ActionRequestCallbackData(actionType, tag)
        callback2.sellingData = sellingData
        callback2.orderModify = addPendingOrderParams.isModify
        callback2.pendingOrderExtend = pendingOrder2
        HostClient2.getInstance().sendRequest(callback2, addRequest)
        AppLogger.getInstance().log("中餐挂单actionType=$actionType, table.uid=${table.uid}, tableStatusUid=${currentTableStatus.uid}, pendingOrderUid=${existingOrder.order.uid},addPendingOrderParams=$addPendingOrderParams")
    }

    /**
     * Splits products across combined tables and groups the copies by table status uid. A product
     * whose info lists several tables shows up once per table.
     */
    fun splitProductsByTable(addPlus: List<Product>, tables: List<SdkRestaurantTable>): HashMap<Long, MutableList<Product>> {
        val resultMap = HashMap<Long, MutableList<Product>>()
        for (product in addPlus) {
            if (product.pendingOrderItemCombinedTableInfo == null) {
                splitProductAcrossTables(tables, product)
            }
            // Every product has combined-table info at this point; a product that had none was
            // spread across the tables on the line above.
            for (tableInfo in product.pendingOrderItemCombinedTableInfo.data) {
                // Each table share gets its own deep copy and a fresh hang item uid, so shares of
                // the same product never collide and the source product is left as it was.
                val splitProduct = product.deepCopy()
                splitProduct.hangItemUid = AmountUtils.generateLongId()
                splitProduct.qty = tableInfo.quantity
                // The amount is rebuilt from the discounted unit price times the share quantity
                // instead of being split from the original amount.
                splitProduct.amount = splitProduct.priceAfterDiscount.multiply(splitProduct.qty)
                splitProduct.pendingOrderItemCombinedTableInfo = PropertyMergeData<PendingOrderItemCombinedTableInfo>()
                splitProduct.pendingOrderItemCombinedTableInfo.data.add(tableInfo)
                if (product.ticketItemPackage != null) {
                    val ticketItemPackage = product.ticketItemPackage.deepCopy()
                    // Package quantity scales with the share of the split, e.g. a package qty of 6
                    // on a product qty of 3 becomes 4 for a table share of 2. BigDecimal.divide
                    // without a scale throws when the quotient does not terminate, and throws on a
                    // zero product qty.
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

    /**
     * Builds the order for opening a table without sending it. An existing status is marked
     * ToBeCleared; a missing one is built from the session's selling data.
     */
    fun openTableOrder(table: SdkRestaurantTable, sellingData: SellingData, addPendingOrderParams: AddPendingOrderParams): PendingOrderExtend {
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
            val oldSeatFee = findSiteFeeProduct(sellingData.resultPlus)
            if (oldSeatFee != null) {
                sellingData.resultPlus.remove(oldSeatFee)
            }
            val newSeatFee = HangReceiptManager.createSeatFeeProduct(table, sellingData.peopleCount, table.seatingFee)
            if (newSeatFee != null) {
                sellingData.resultPlus.add(newSeatFee)
                sellingData.totalAmount = sellingData.totalAmount.add(newSeatFee.amount)
                // Unlike submitPendingOrder, recalculating here happens only when a seat fee was
                // added, and no fixed-uid product is removed.
                if (RamStatic.userOption != null) {
                    if (RamStatic.userOption.serviceFeeRate.compareTo(BigDecimal.ZERO) > 0 || RamStatic.userOption.taxFeeRate.compareTo(BigDecimal.ZERO) > 0) {
                        calculateSellingData(sellingData, sellingData.customer, sellingData.resultPlus, existingDeposit, null)
                    }
                }
            }
            if (existingDeposit != null) {
                sellingData.totalAmount = sellingData.totalAmount.add(existingDeposit)
            }
            if (addPendingOrderParams.calculateServiceFee) {
                applyTableServiceFee(sellingData, tableStatus)
            }
            val pendingOrder2 = sellingBuilder.createPendingOrderExtend(sellingData, addPendingOrderParams.pendingOrderUid, lockId, tableStatus, addPendingOrderParams.pendingOrderSourceType, addPendingOrderParams.sourceUid, addPendingOrderParams.sourceNumber, existingDeposit, null)
            if (addPendingOrderParams.calculateServiceFee) {
                sellingData.totalAmount = pendingOrder2.order.totalAmount
            }
            return pendingOrder2
        }
        val newProducts = ArrayList<Product>()
        val existingProducts = ArrayList<Product>()
        val convertedData = sellingBuilder.createSellingData(existingOrder, table, null)
        newProducts.addAll(convertedData.resultPlus)
        newProducts.addAll(sellingData.resultPlus)
        existingProducts.addAll(sellingData.resultPlus)
        sellingData.extraAmount = sellingData.extraAmount.add(convertedData.extraAmount)
        sellingData.isDishesPrepare = false
        calculateSellingData(sellingData, sellingData.customer, newProducts, existingDeposit, tableStatus)
        clearDuplicateHangUids(sellingData.resultPlus)
        return sellingBuilder.createPendingOrderExtend(sellingData, existingOrder.order.uid, lockId, tableStatus, addPendingOrderParams.pendingOrderSourceType, addPendingOrderParams.sourceUid, addPendingOrderParams.sourceNumber, existingDeposit, existingOrder)
    }
}
