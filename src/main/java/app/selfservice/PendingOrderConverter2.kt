package app.selfservice

import app.selling.SellingData
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import cn.valririo.www.hostclient.objects.PendingOrderSourceType
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkRestaurantTable
import java.math.BigDecimal

/**
 * PendingOrder 相关数据转换接口。
 */
interface PendingOrderConverter2 {

    /** 将 PendingOrderExtend 转换为 HangReceipt */
    fun toHangReceipt(pendingOrderExtend: PendingOrderExtend): HangReceipt

    /** 从 PendingOrderExtend 构建 SellingData */
    fun buildSellingData(pendingOrderExtend: PendingOrderExtend, table: SdkRestaurantTable?, sdkCustomer: SdkCustomer?): SellingData

    /** 将 PendingOrderItem 转换为 Product */
    fun pendingItemToProduct(pendingOrderItem: PendingOrderItem): Product

    /** 解析营业员字符串 */
    fun parseSaleGuiders(guiders: String?): List<SdkSaleGuider>?

    /**
     * 根据金额创建商品。
     */
    fun createAmountProduct(amount: BigDecimal): Product

    /** 将 PendingOrderRefundItem 转换为 Product */
    fun refundItemToProduct(pendingOrderItem: PendingOrderRefundItem): Product?

    /** 基于原 PendingOrderItem 克隆出一个新的 PendingOrderItem */
    @Throws(CloneNotSupportedException::class)
    fun clonePendingOrderItem(product: Product, originalPendingOrderItem: PendingOrderItem): PendingOrderItem?

    /** 为一个 Product 生成 PendingOrderItem */
    fun createPendingOrderItem(
        product: Product, pendingOrderUid: Long, cashierUid: Long,
        orderBatchUid: Long, isDishesPrepare: Boolean, dateTime: String,
        oldPendingOrderExtend: PendingOrderExtend?,
    ): PendingOrderItem?

    /** 将 PendingOrderItem 列表转换为 Product 列表 */
    fun toProducts(pendingOrderItems: MutableList<PendingOrderItem>): List<Product>

    /** 解析营业员字符串 */
    fun parseGuider(guiders: String?): SdkGuider?

    /**
     * 创建 PendingOrderExtend。
     */
    fun createPendingOrderExtend(
        sellingData: SellingData,
        orderUid: Long,
        orderBatchUid: Long,
        tableStatus: TableStatus,
        pendingOrderSourceType: PendingOrderSourceType?,
        sourceUid: Long,
        sourceNumber: String?,
        deposit: BigDecimal?,
        oldPendingOrderExtend: PendingOrderExtend?,
    ): PendingOrderExtend?
}
