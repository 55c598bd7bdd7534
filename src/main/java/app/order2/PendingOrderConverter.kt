/*
 * Declares conversions between pending-order records (PendingOrderItem, PendingOrderExtend) and
 * checkout-side objects (Product, HangReceipt, SellingData), plus parsing of guider strings into
 * SdkGuider or SdkSaleGuider values. copyPendingOrderItem, createPendingOrderExtend,
 * createSellingData and both parse methods may return null, so callers need a null branch.
 * toHangReceipt, toProduct, toProducts and createPendingOrderItem return non-null values.
 */
package app.order2

import app.selling.SellingData
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderSourceType
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkRestaurantTable
import java.math.BigDecimal

interface PendingOrderConverter {
    fun copyPendingOrderItem(
        product: Product,
        originalPendingOrderItem: PendingOrderItem
    ): PendingOrderItem?

    fun toHangReceipt(pendingOrderExtend: PendingOrderExtend): HangReceipt
    fun toProduct(pendingOrderItem: PendingOrderItem): Product
    fun toProducts(pendingOrderItems: List<PendingOrderItem>): List<Product>
    /**
     * The old extend is nullable, so implementations must be able to build an item without one.
     */
    fun createPendingOrderItem(
        product: Product,
        pendingOrderUid: Long,
        cashierUid: Long,
        orderBatchUid: Long,
        isDishesPrepare: Boolean,
        dateTime: String,
        oldPendingOrderExtend: PendingOrderExtend?
    ): PendingOrderItem

    /**
     * Both the guider string and the parsed result are nullable.
     */
    fun parseGuider(guiders: String?): SdkGuider?
    fun createPendingOrderExtend(
        sellingData: SellingData, orderUid: Long,
        orderBatchUid: Long, tableStatus: TableStatus,
        pendingOrderSourceType: PendingOrderSourceType?, sourceUid: Long,
        sourceNumber: String?, deposit: BigDecimal?,
        oldPendingOrderExtend: PendingOrderExtend?
    ): PendingOrderExtend?

    fun createSellingData(
        pendingOrderExtend: PendingOrderExtend, table: SdkRestaurantTable?,
        sdkCustomer: SdkCustomer?
    ): SellingData?

    fun parseSaleGuiders(guiders: String?): List<SdkSaleGuider?>?
}
