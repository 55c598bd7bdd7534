/*
 * Prepares the shared session selling state for a restaurant table and sends the cashier to an
 * ordering screen. It also rebuilds a settled ticket's items into a new pending order. Opening a
 * table first settles which status record the table carries, either an existing ordered one or a
 * freshly reset one. It then copies people count, guider, remark and prepare flag from that record
 * into RamStatic.session.sellingData before launching the scanning fragment or the ordering
 * activity. The re-hang path builds its own SellingData on the caller's thread, then calculates
 * and submits it on TaskExecutor.
 */
package checkout.table

import android.app.Activity
import android.content.Intent
import app.net.TaskExecutor
import app.selling.SellingData
import app.selling.SellingManager
import app.config.RamStatic
import app.guider.SaleGuiderConverter
import app.log.SdkLogger
import app.dao.TableStatusDao
import app.promotion.ProductAttributeUtils
import app.order2.PendingOrderCheckoutHelper as PendingOrderService
import app.selfservice.StandardPackageHelper
import cn.garravan.valririo.checkout.vo.ActivityType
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
import cn.valririo.www.util.DateUtil as DateUtil2
import cn.valririo.www.util.AmountUtils as DecimalUtil
import cn.valririo.www.util.FormatUtil
import cn.valririo.www.util.IndustryUtils
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketItem
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.math.BigDecimal
import app.ui.ActivityLauncher
import cn.valririo.www.hostclient.objects.PendingOrderSourceType

/**
 * 餐桌点餐处理。
 *
 * <p>负责查询餐桌状态、打开餐桌并跳转至合适的点单界面
 * （扫码点单 / 普通点单），以及将历史单据重新挂单。</p>
 */
object TableOrderHelper {

    /**
     * 通过查找餐桌上已有的 TableStatus 来判断是否为已占用餐桌。
     */
    fun findTableStatus(tables: List<SdkRestaurantTable>?): TableStatus? {
        // The lookup runs only when IndustryUtils.isYModeSix() is true, and only the first table
        // of the list is queried. The first stored status row is returned whatever its status
        // value. A table with no stored rows, an empty list and a null list all give null.
        if (IndustryUtils.isYModeSix() && !tables.isNullOrEmpty()) {
            val table = tables[0]
            val tableInStatuses = TableStatusDao.getInstance().queryTableStatuses(
                "tableUid=?", arrayOf(table.uid.toString())
            )
            if (tableInStatuses.isNotEmpty()) {
                return tableInStatuses[0]
            }
        }
        return null
    }

    /**
     * 打开餐桌并跳转至合适的点单界面。
     *
     * @param baseActivity 当前 Activity，作为 Fragment 宿主
     * @param targetTable 待打开的餐桌
     * @param ticketGroupUid 工单组 UID
     * @param scanningOrder true 表示进入扫码点单界面，false 表示普通点单
     * @param hangAddListener 挂单追加时的回调
     */
    fun openTable(
        baseActivity: BaseActivity,
        targetTable: SdkRestaurantTable,
        ticketGroupUid: Long,
        scanningOrder: Boolean,
        hangAddListener: (() -> Unit)?
    ) {
        // sdkRestaurantTables takes a list, so the single table is wrapped; assigning it below
        // replaces any tables the session held before.
        val targetTables = ArrayList<SdkRestaurantTable>(1)
        targetTables.add(targetTable)

        if (!scanningOrder) {
            // Normal ordering reuses the table's stored status only if one of its rows is Ordered.
            // The first such row replaces targetTable.tableStatus, so the ordering screen
            // continues that order under its uid.
            val tableStatuses = TableStatusDao.getInstance().queryTableStatuses(
                "tableUid=?", arrayOf(targetTable.uid.toString())
            )
            var isTableInuse = false
            tableStatuses.firstOrNull { it.status == TableInStatus.Ordered }?.let {
                isTableInuse = true
                targetTable.tableStatus = it
            }
            // With no ordered row, the status object already on targetTable is reused but gets a
            // new uid, no pending order and current times, and the seating fee is cleared. Its
            // peopleCount, guiders and remark are kept and flow into the session below.
            // targetTable.tableStatus is dereferenced without a null check, so it must already be
            // set.
            if (!isTableInuse) {
                targetTable.tableStatus.uid = DecimalUtil.generateLongId()
                targetTable.tableStatus.pendingOrderUid = 0L
                targetTable.tableStatus.createdDateTime = DateUtil2.getNowDateTime()
                targetTable.tableStatus.busiCreateDateTime = DateUtil2.getNowDateTime()
                targetTable.seatingFee = BigDecimal.ZERO
            }
        } else {
            // Scanning order always starts a fresh status this way, even when the table already
            // has an ordered row.
            targetTable.tableStatus.uid = DecimalUtil.generateLongId()
            targetTable.tableStatus.pendingOrderUid = 0L
            targetTable.tableStatus.createdDateTime = DateUtil2.getNowDateTime()
            targetTable.tableStatus.busiCreateDateTime = DateUtil2.getNowDateTime()
            targetTable.seatingFee = BigDecimal.ZERO
        }

        // This runs after the status is settled, so people count, guider and remark come from the
        // chosen status. These writes change the process-wide session object.
        val sellingData = RamStatic.session.sellingData
        sellingData.sdkRestaurantTables = targetTables
        sellingData.peopleCount = targetTable.tableStatus.peopleCount

        // guiders holds a JSON array of SdkSaleGuider, and only its first entry becomes the
        // session guider. A null field or an empty array leaves the session's previous guider in
        // place.
        if (targetTable.tableStatus.guiders != null) {
            val type: Type = object : TypeToken<List<SdkSaleGuider?>?>() {
            }.type
            val guiders = JsonUtil.gson().fromJson<ArrayList<SdkSaleGuider>?>(
                targetTable.tableStatus.guiders, type
            )
            val firstGuider = guiders?.firstOrNull()
            if (firstGuider != null) {
                RamStatic.session.sellingData.guider = SaleGuiderConverter.convert(firstGuider)
            }
        }
        RamStatic.session.sellingData.remark = targetTable.tableStatus.remark
        RamStatic.session.sellingData.isDishesPrepare = targetTable.tableStatus.isPrepare

        // The scanning fragment reports back through onScanningOrderingResult. The normal path
        // passes the status uid chosen above and ticketGroupUid to the ordering activity, and
        // hangAddListener is not used there.
        if (scanningOrder) {
            // 进入扫码点单界面，由 hangAddListener 回调通知宿主 Activity
            val scanningCodeTakeOrderFragment = ScanningCodeTakeOrderFragment.newInstance(targetTable)
            scanningCodeTakeOrderFragment.setResultListener { resultCode, data ->
                onScanningOrderingResult(baseActivity, hangAddListener, resultCode, data)
            }
            baseActivity.addFragment(scanningCodeTakeOrderFragment)
        } else {
            ActivityLauncher.startEvvoVelTakeOrder(baseActivity, targetTable, targetTable.tableStatus.uid, null, ticketGroupUid)
        }
    }

    private fun onScanningOrderingResult(
        baseActivity: BaseActivity,
        hangAddListener: (() -> Unit)?,
        resultCode: Int,
        data: Intent?
    ) {
        // RESULT_OK closes the host Activity with RESULT_OK; any code other than RESULT_OK and 1
        // is ignored.
        when (resultCode) {
            Activity.RESULT_OK -> {
                baseActivity.setResult(Activity.RESULT_OK)
                baseActivity.finish()
            }

            1 -> {
                // 结果码 1：通知挂单追加
                hangAddListener?.invoke()
            }
        }
    }

    /**
     * 将历史单据的商品重新挂单（反结账复用挂单）。
     */
    fun vallaDor(
        activity: HistoryOrderActivityNew,
        ticket: Ticket,
        ticketItems: List<SdkTicketItem>,
        printKitchen: Boolean
    ) {
        // This is the part original total minus the discount of the first PROMOTION_GROUP detail
        // only, e.g. 100 - 30 gives 70. It stays zero when there is no such detail, which turns
        // off the package step below.
        var promotionGroupAmount = BigDecimal.ZERO
        for (sdkTicketDiscountDetail in ticket.sdkTicket.discountDetails.orEmpty()) {
            if (sdkTicketDiscountDetail.activityType != null &&
                sdkTicketDiscountDetail.activityType == ActivityType.PROMOTION_GROUP.type
            ) {
                promotionGroupAmount = sdkTicketDiscountDetail.activityPartOriginalTotalAmount.subtract(sdkTicketDiscountDetail.discountTotalAmount)
                break
            }
        }

        // One code is shared by every product repackaged in this call, so they all carry the same
        // activity part code.
        val activityPartCode = DecimalUtil.generateLongId()
        val products = ArrayList<Product>()
        ticketItems.forEach {
            // 跳过无商品以及两个特殊 uid 的商品
            if (it.sdkProduct == null ||
                it.sdkProduct.uid == 999912388869479999L ||
                it.sdkProduct.uid == 88881238886947888L
            ) {
                return@forEach
            }

            val product = SellingManager.ticketItemToProduct(it)
            if (!product.tags.isNullOrEmpty()) {
                product.tags = ProductAttributeUtils.mergeSdkProductAttributes(product.tags)
            }

            // A product is repackaged only when the ticket had a group amount above zero and the
            // product itself carries a PROMOTION_GROUP discount. applyStandardPackage then gets
            // that amount, a quantity of one and the shared code.
            if (promotionGroupAmount > BigDecimal.ZERO && !product.discountDetails.isNullOrEmpty()) {
                val standardPackageRule = product.discountDetails!!.find { "PROMOTION_GROUP" == it.discountType }
                if (standardPackageRule != null) {
                    val standardPackageHelper = StandardPackageHelper()
                    standardPackageHelper.applyStandardPackage(product, promotionGroupAmount, BigDecimal.ONE, activityPartCode)
                }
            }
            products.add(product)
        }

        val pendingOrderManager = PendingOrderService()

        // A new SellingData is built instead of using the session's; products and originalProducts
        // point to the same list instance.
        val sellingData = SellingData()
        sellingData.products = products
        sellingData.originalProducts = products
        sellingData.peopleCount = ticket.sdkTicket.peopleNum.toInt()
        sellingData.sdkRestaurantTables = ticket.sdkRestaurantTables
        // This clears tableStatus on the ticket's own table objects, which are the same objects
        // just given to sellingData, so the ticket is changed as well.
        ticket.sdkRestaurantTables.forEach {
            it.tableStatus = null
        }
        sellingData.customer = ticket.sdkTicket.sdkCustomer

        // The loading state is shown on the caller's thread, while calculation and submission run
        // on TaskExecutor.
        activity.showLoadingRes(R.string.client_hanging)
        TaskExecutor.getInstance().execute {
            submitVallaDor(pendingOrderManager, sellingData, products, activity, printKitchen)
        }
    }

    private fun submitVallaDor(
        pendingOrderManager: PendingOrderService,
        sellingData: SellingData,
        products: List<Product>,
        activity: HistoryOrderActivityNew,
        needKdsFlag: Boolean
    ) {
        // Totals are calculated first, so the logged amount and the submitted order carry the
        // calculated values.
        pendingOrderManager.calculateSellingData(
            sellingData, sellingData.customer,
            products, null, null
        )
        SdkLogger.getInstance().info("中餐分机>反结账复用挂单")
        SdkLogger.getInstance().info("中餐分机>sellingData amount>" + FormatUtil.formatAmount(sellingData.amount))
        val tag = activity.tag
        // Each hang gets two new uids, and needKdsFlag takes the printKitchen value from
        // vallaDor.
        val params = AddPendingOrderParams(
            DecimalUtil.generateLongId(),
            DecimalUtil.generateLongId(),
            PendingOrderSourceType.Normal, 0L, null, false, false, false,
            needKdsFlag, 0L, true, false
        )
        pendingOrderManager.submitPendingOrder(tag, sellingData, params)
    }
}
