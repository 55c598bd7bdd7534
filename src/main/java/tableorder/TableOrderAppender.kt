/*
 * Prepares the shared selling state for table orders and opens the ordering screens.
 * findTableStatus looks up the stored status of a table in mode six. openTableOrder fills
 * RamStatic.sellingMrg.sellingData from a table's status, then opens either the scan-order
 * fragment or the take-order activity, so that state is ready before the screen reads it.
 * hangTicketOrder rebuilds a ticket's items as products in a new SellingData, prices them, and
 * submits a pending order on a background executor.
 */
package tableorder

import android.content.Intent
import app.dao.TableStatusDao
import app.checkout.discount.mergeAttributesByKey
import app.sale.SaleGuiderUtil
import app.selling.SellingData
import app.selling.SellingManager
import app.config.RamStatic
import app.ui.ActivityLauncher
import app.log.AppLogger
import cn.valririo.www.hostclient.objects.AddPendingOrderParams
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.mo.Ticket
import cn.valririo.www.valririo_pos_android_new.activity.evvoVel.takeOrder.scanningOrder.ScanningCodeTakeOrderFragment
import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.AmountUtils as NumberUtil
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketItem
import com.google.gson.reflect.TypeToken
import app.net.ExecutorPools
import app.order2.PendingOrderCheckoutHelper as PendingOrderManager
import java.math.BigDecimal

/**
 * 开台点单
 */
object TableOrderAppender {
    /**
     * Returns null outside XModeSix, for a null or empty list, or when no status is stored. Only
     * the first table is checked, and the first stored status is returned whatever its status
     * value is.
     */
    fun findTableStatus(tables: List<SdkRestaurantTable>?): TableStatus? {
        if (!IndustryChecks.isXModeSix()) return null

        if (tables.isNullOrEmpty()) return null

        val restaurantTable = tables[0]
        val tableStatuses = TableStatusDao.getInstance().queryTableStatuses(
            "tableUid=?", arrayOf(restaurantTable.uid.toString())
        )
        if (tableStatuses.isNotEmpty()) {
            return tableStatuses[0]
        }
        return null
    }

    /**
     * 开台后继续点单
     */
    fun openTableOrder(
        baseActivity: BaseActivity,
        targetTable: SdkRestaurantTable,
        ticketGroupUid: Long,
        scanningOrder: Boolean,
        hangAddListener: (() -> Unit)?,
    ) {
        // The selling data always gets a one-element list holding just the target table.
        val list = ArrayList<SdkRestaurantTable>(1)
        list.add(targetTable)
        // Outside scan ordering, an existing status of the table with status Ordered is reused if
        // one is found.
        if (!scanningOrder) {
            val tableStatusList = TableStatusDao.getInstance().queryTableStatuses("tableUid=?", arrayOf(targetTable.uid.toString()))
            // 需要过滤未开台的桌态
            val status = tableStatusList.firstOrNull { tableStatus -> tableStatus.status == TableInStatus.Ordered }
            if (status != null) {
                // Reusing the stored object carries over its uid, pending order, people count,
                // guiders and remark.
                targetTable.tableStatus = status
            } else {
                // With no Ordered status, the table's current tableStatus is changed in place, so
                // it must be non-null here. It gets a new uid, pendingOrderUid 0, the current time
                // and a zero seating fee, while its other fields stay as they were.
                targetTable.tableStatus.uid = AmountUtils.generateLongId()
                targetTable.tableStatus.pendingOrderUid = 0
                targetTable.tableStatus.createdDateTime = DateUtil.getNowMillisText()
                targetTable.seatingFee = BigDecimal.ZERO
            }
        } else {
            // Scan ordering always starts a fresh status this way, even when an Ordered one
            // exists.
            targetTable.tableStatus.uid = AmountUtils.generateLongId()
            targetTable.tableStatus.pendingOrderUid = 0
            targetTable.tableStatus.createdDateTime = DateUtil.getNowMillisText()
            targetTable.seatingFee = BigDecimal.ZERO
        }

        RamStatic.sellingMrg.sellingData.sdkRestaurantTables = list

        // Read after the status choice, so it reflects either the reused status or the existing
        // one.
        RamStatic.sellingMrg.sellingData.peopleCount = targetTable.tableStatus.peopleCount

        if (targetTable.tableStatus.guiders != null) {
            val type = object : TypeToken<List<SdkSaleGuider>>() {}.type
            // guiders is a JSON list. Only its first entry is resolved through SaleGuiderUtil. If
            // the list is empty or guiders is null, sellingData.guider keeps its previous value.
            val sdkSaleGuiders: ArrayList<SdkSaleGuider>? = JsonUtil.getInstance().fromJson(targetTable.tableStatus.guiders, type)
            val firstGuider = sdkSaleGuiders?.firstOrNull()
            if (firstGuider != null) {
                RamStatic.sellingMrg.sellingData.guider = SaleGuiderUtil.findGuiderByUid(firstGuider)
            }
        }

        RamStatic.sellingMrg.sellingData.remark = targetTable.tableStatus.remark
        RamStatic.sellingMrg.sellingData.isDishesPrepare = targetTable.tableStatus.isPrepare

        if (scanningOrder) {
            // The scan fragment is layered on this activity, and its result code is routed to
            // handleScanResult.
            val fragment = ScanningCodeTakeOrderFragment.getInstance(targetTable)
            fragment.setResultListener { i, intent -> handleScanResult(baseActivity, hangAddListener, i, intent) }
            baseActivity.addFragment(fragment)
        } else {
            // Passes the chosen tableStatus uid so the take-order screen works on the status set
            // above.
            ActivityLauncher.startEvvoVelTakeOrder(baseActivity, targetTable, targetTable.tableStatus.uid, null, ticketGroupUid)
        }
    }

    private fun handleScanResult(baseActivity: BaseActivity, function: (() -> Unit)?, i: Int, intent: Intent?) {
        // RESULT_OK closes the host activity with OK, and RESULT_FIRST_USER runs the hang-add
        // callback. Any other code is ignored.
        when (i) {
            BaseActivity.RESULT_OK -> {
                baseActivity.setResult(BaseActivity.RESULT_OK)
                baseActivity.finish()
            }
            BaseActivity.RESULT_FIRST_USER -> function?.invoke()
        }
    }

    fun hangTicketOrder(activity: HistoryOrderActivityNew, ticket: Ticket, ticketItems: List<SdkTicketItem>, printKitchen: Boolean) {
        val products = ArrayList<Product>()
        for (item in ticketItems) {
            val sdkProduct = item.sdkProduct
            // Skips items without an sdkProduct, as well as the two fixed product uids.
            if (sdkProduct == null || sdkProduct.uid == 999912388869479999L || sdkProduct.uid == 88881238886947888L) {
                continue
            }
            val ticketItemToProduct = SellingManager.ticketItemToProduct(item)
            val tags = ticketItemToProduct.tags
            // Tags with repeated keys are merged; null or empty tags are left as they are.
            if (!tags.isNullOrEmpty()) {
                ticketItemToProduct.tags = mergeAttributesByKey(ticketItemToProduct.tags)
            }
            products.add(ticketItemToProduct)
        }

        val pendingOrderManager = PendingOrderManager()
        val sellingData = SellingData()
        // products and originalProducts are the same list object.
        sellingData.products = products
        sellingData.originalProducts = products
        sellingData.peopleCount = ticket.sdkTicket.peopleNum.toInt()
        sellingData.sdkRestaurantTables = ticket.sdkRestaurantTables

        val sdkRestaurantTables = ticket.sdkRestaurantTables
        // These are the same table objects just set on sellingData and held by the ticket.
        // Clearing their status also affects both of those.
        for (sdkRestaurantTable in sdkRestaurantTables) {
            sdkRestaurantTable.tableStatus = null
        }

        sellingData.customer = ticket.sdkTicket.sdkCustomer

        // The loading indicator is shown here and is not hidden by this method.
        activity.showLoadingRes(R.string.client_hanging)
        // Price calculation and submission run on the bounded executor. The pending order gets
        // newly generated ids for pendingOrderUid and newTableStatusUid.
        ExecutorPools.getBoundedExecutor().execute {
            // Pricing must come before submission, because the submitted sellingData, including
            // the amount logged below, is filled in by this call.
            pendingOrderManager.calculateSellingData(sellingData, sellingData.customer, products, null, null)
            AppLogger.getInstance().logInfo("中餐分机>反结账复用挂单")
            AppLogger.getInstance().logInfo("中餐分机>sellingData amount>" + NumberUtil.toPlainStringOrZero(sellingData.amount))
            pendingOrderManager.submitPendingOrder(
                activity.tag,
                sellingData,
                AddPendingOrderParams(
                    pendingOrderUid = AmountUtils.generateLongId(),
                    newTableStatusUid = AmountUtils.generateLongId(),
                    printKitchenReceipt = printKitchen,
                )
            )
        }
    }
}
