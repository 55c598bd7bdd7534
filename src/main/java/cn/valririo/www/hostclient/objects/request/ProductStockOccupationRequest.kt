package cn.valririo.www.hostclient.objects.request

import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail

/**
 * Desc 请求预占库存接口
 */
data class ProductStockOccupationRequest(
    /**
     * 必传
     */
    val OrderSn: String,
    /**
     * 必传
     */
    val UserId: Int,
    val ProductStockOccupationDetailList: ArrayList<ProductStockOccupationDetail>
)
