/*
 * Hangs an incoming self-service order as a pending order on the first table of the selling data.
 * It first picks that table's status row, preferring one that is Ordered, and stores it on the
 * table. Orders that come with payment infos go to the prepaid path and stop there. Otherwise, a
 * paid or to-be-cleared table is reset as a fresh opening and submitted directly. Any other status
 * copies its people count and, when the helper finds order uids for the table, queries the host
 * first and lets HangResultCallback submit. Every path therefore relies on the status set at the
 * start.
 */
package app.order2

import app.dao.TableStatusDao
import app.log.AppLogger
import app.selling.SellingData
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo
import cn.valririo.www.hostclient.objects.AddPendingOrderParams
import cn.valririo.www.hostclient.objects.PendingOrderSourceType
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.util.AmountUtils
import cn.valririo.www.util.DateUtil
import java.math.BigDecimal

/**
 * 自助机来单后自动挂单。
 */
class SelfOrderHangHelper {

    /**
     * 根据 [selectServiceOrder] 自动挂单到 [sellingData] 的第一张桌位；
     * 当 selfServiceOrderPayInfos 非空时改交 [PendingOrderCheckoutHelper.hangPaidSelfServiceOrder] 处理。
     */
    fun hangSelfServiceOrder(
        sellingData: SellingData,
        selectServiceOrder: SyncSelfServiceOrder,
        selfServiceOrderPayInfos: List<SyncSelfServiceOrderPayInfo>?,
    ) {
        // Only the first entry of sdkRestaurantTables is used, so the selling data must hold at
        // least one table; its uid is passed as a string to match tableUid.
        val statuses = TableStatusDao.getInstance().queryTableStatuses(
            "tableUid=?",
            arrayOf(sellingData.sdkRestaurantTables.get(0).getUid().toString()),
        )
        // For example, rows [LocalPaid, Ordered] pick the Ordered row. With no Ordered row the
        // first row is used, and with no rows the status is null.
        var tableStatus = statuses.firstOrNull { it.getStatus() == TableInStatus.Ordered }
        if (tableStatus == null) {
            tableStatus = statuses.firstOrNull()
        }
        // The status is stored before any branch, so the prepaid and the direct submit paths both
        // see the same table status.
        sellingData.sdkRestaurantTables.get(0).setTableStatus(tableStatus)

        val checkoutHelper = PendingOrderCheckoutHelper()
        // A non-null, non-empty list takes the prepaid path and returns at once, so the people
        // count below is never copied for these orders.
        if (!selfServiceOrderPayInfos.isNullOrEmpty()) {
            checkoutHelper.addSelfServicePrePayOrder("SelfOrderHangManager", sellingData, selectServiceOrder, selfServiceOrderPayInfos, true)
            return
        }

        var needQueryTableState = false
        if (tableStatus != null) {
            // A locally paid or to-be-cleared table is reused as a new opening: it gets a new uid,
            // its pending order uid is cleared to 0, its creation time is now and its seating fee
            // is zero. needQueryTableState stays false, so it is submitted directly.
            if (tableStatus.getStatus() == TableInStatus.LocalPaid
                || tableStatus.getStatus() == TableInStatus.ToBeCleared
            ) {
                tableStatus.setUid(AmountUtils.generateLongId())
                tableStatus.setPendingOrderUid(0L)
                tableStatus.setCreatedDateTime(DateUtil.getNowMillisText())
                sellingData.sdkRestaurantTables.get(0).setSeatingFee(BigDecimal.ZERO)
            } else {
                // Any other status keeps the table's people count and requires checking the host's
                // orders before hanging.
                sellingData.peopleCount = tableStatus.getPeopleCount()
                needQueryTableState = true
            }
            val tableUids = arrayListOf<Long>()
            // Thanks to short-circuiting, checkTableOrderUids runs only when a query is needed; it
            // fills tableUids. When it returns false, or no query is needed, the order is
            // submitted straight away.
            if (needQueryTableState && checkoutHelper.checkTableOrderUids(tableStatus.getUid(), tableStatus.getMarkNo(), tableUids)) {
                checkoutHelper.queryPendingOrders("SelfOrderHangManager", tableUids, HangResultCallback(checkoutHelper, "SelfOrderHangManager", sellingData, selectServiceOrder))
            } else {
                // The order uid comes from the self-service order number and the second id is
                // newly generated. The source, id and order number identify the self-service
                // order, followed by the flags false, true, true.
                checkoutHelper.submitPendingOrder("SelfOrderHangManager", sellingData, AddPendingOrderParams(checkoutHelper.getOrderUidBySource(selectServiceOrder.getOrderNo()), AmountUtils.generateLongId(), PendingOrderSourceType.SelfServiceOrder, selectServiceOrder.getId(), selectServiceOrder.getOrderNo(), false, true, true))
            }
        } else {
            // When the table has no status row, the order is submitted directly with the same
            // parameters and no people count is copied.
            checkoutHelper.submitPendingOrder("SelfOrderHangManager", sellingData, AddPendingOrderParams(checkoutHelper.getOrderUidBySource(selectServiceOrder.getOrderNo()), AmountUtils.generateLongId(), PendingOrderSourceType.SelfServiceOrder, selectServiceOrder.getId(), selectServiceOrder.getOrderNo(), false, true, true))
        }
    }

    /** 主机单据查询结果回调：成功时提交挂单，失败时提示。 */
    private class HangResultCallback(
        private val helper: PendingOrderCheckoutHelper,
        private val tag: String,
        private val data: SellingData,
        private val selectServiceOrder: SyncSelfServiceOrder,
    ) : (Int?, String) -> Unit {
        /**
         * Status 0 submits the same parameters as the direct path. Any other status, including
         * null, only writes a log line and hangs nothing.
         */
        override fun invoke(status: Int?, msg: String) {
            if (status == 0) {
                helper.submitPendingOrder(
                    tag,
                    data,
                    AddPendingOrderParams(
                        helper.getOrderUidBySource(selectServiceOrder.getOrderNo()),
                        AmountUtils.generateLongId(),
                        PendingOrderSourceType.SelfServiceOrder,
                        selectServiceOrder.getId(),
                        selectServiceOrder.getOrderNo(),
                        false, true, true,
                    ),
                )
            } else {
                AppLogger.getInstance().logMessage("自助单自动挂单失败：获取主机单据数据异常！")
            }
        }
    }
}
