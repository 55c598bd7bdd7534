/*
 * Groups several delete requests with stock occupation details; either list may be null.
 */
package cn.valririo.www.hostclient.objects

import cn.valririo.www.hostclient.objects.request.DeletePendingOrderRequest

data class LianTaiDeletePendingOrderResponse(
        var DeleteModels: MutableList<DeletePendingOrderRequest>?,
        var ProductStockOccupationDetails: MutableList<ProductStockOccupationDetail>?
)
