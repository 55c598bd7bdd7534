/*
 * Records the outcome of a stock occupation request and then refreshes occupation per order. On an
 * accepted response the given details are saved with state 1. On a rejected response or a request
 * error they are saved unchanged, and only when clearOnFail is set. In every case allDetails is
 * grouped by order number, and each group's product uids are passed to the checkout helper's
 * replaceProductStockOccupation.
 */
package app.order2

import app.callback.ApiCallback
import app.db.ProductStockOccupationDetailTable
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.http.vo.ApiRespondData

class StockOccupationCallback(
    private val details: List<ProductStockOccupationDetail>,
    private val clearOnFail: Boolean,
    private val allDetails: List<ProductStockOccupationDetail>,
    private val checkoutHelper: PendingOrderCheckoutHelper
) : ApiCallback {
    /**
     * A request error never changes state. The refresh below still runs for every order in
     * allDetails.
     */
    override fun error(response: ApiRespondData<*>?) {
        if (clearOnFail) {
            ProductStockOccupationDetailTable.instance.batchSave(details)
        }

        // 失败时同样按单号进行商品库存占用的刷新
        allDetails.groupBy({ it.orderSn }, { it.productUid }).forEach { (orderSn, productUids) ->
            checkoutHelper.replaceProductStockOccupation(productUids.toMutableList(), orderSn!!)
        }
    }

    override fun success(response: ApiRespondData<*>) {
        if (response.isSuccess) {
            // 成功时将占用记录的 state 置为 1 后保存
            for (detail in details) {
                // State is set on the detail objects themselves, so anyone holding references to
                // the same details sees state 1 as well.
                detail.state = 1
            }
            ProductStockOccupationDetailTable.instance.batchSave(details)
        } else {
            if (clearOnFail) {
                ProductStockOccupationDetailTable.instance.batchSave(details)
            }
        }

        // 成功或者失败都按单号进行商品库存占用的刷新
        val orderSnProducts = LinkedHashMap<String?, MutableList<Long>>()
        // Groups keep first-seen order. For example, details for orders A(p1), B(p2), A(p3) give A
        // to [p1, p3] and B to [p2]. Repeated product uids are kept.
        for (detail in allDetails) {
            val orderSn = detail.orderSn
            if (orderSnProducts[orderSn] == null) {
                orderSnProducts[orderSn] = mutableListOf<Long>()
            }
            orderSnProducts[orderSn]?.add(detail.productUid)
        }

        for (orderSn in orderSnProducts.keys) {
            // A null order number throws here, after the save above has already happened.
            checkoutHelper.replaceProductStockOccupation(orderSnProducts[orderSn], orderSn!!)
        }
    }
}
