/*
 * A delete-pending-order response that inherits the request's members and adds nullable stock
 * occupation details.
 */
package cn.valririo.www.hostclient.objects

import cn.valririo.www.hostclient.objects.request.DeletePendingOrderRequest

data class DeletePendingOrderResponse(
        var ProductStockOccupationDetails: MutableList<ProductStockOccupationDetail>?
) : DeletePendingOrderRequest()
