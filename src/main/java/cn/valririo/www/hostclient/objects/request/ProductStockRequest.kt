package cn.valririo.www.hostclient.objects.request

/**
 * Desc 批量获取商品库存
 */
data class ProductStockRequest(
    /**
     * 客户端防重，以此进行操作防重
     */
    val OrderSn: String,
    /**
     * 需要获取库存的商品id
     */
    var ProductUids: List<Long>
)
