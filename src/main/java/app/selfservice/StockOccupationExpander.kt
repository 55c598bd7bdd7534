/*
 * For each stock occupation detail with a positive change, adds a derived detail for every case
 * component of its product. Each derived detail is placed right after its source detail. Component
 * lists are loaded from the product DAO, cached per product uid within one call, and reused for
 * repeated products. Each derived detail copies the source's user, batch, operation, order, time
 * and state, but gets a new id, the component's product uid and a scaled quantity.
 */
package app.selfservice

import app.db.ProductDao as ProductManager
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.mo.Product
import cn.valririo.www.util.AmountUtils as DecimalUtil
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

/**
 * 库存占用明细展开器
 * 根据箱规组件，为占用明细补充展开箱单品。
 */
object StockOccupationExpander {

    @JvmStatic
    fun expandCaseOccupations(details: List<ProductStockOccupationDetail>?): List<ProductStockOccupationDetail>? {
        // A null or empty input is returned as is, with no new list allocated.
        if (details.isNullOrEmpty()) return details

        // Sized for roughly one component per detail; the list grows if more are added.
        val result = ArrayList<ProductStockOccupationDetail>(details.size * 2)
        // The cache lives only for this call, so each product uid is looked up at most once per
        // call. A uid with no product or no components caches an empty list.
        val caseComponentsCache = HashMap<Long?, List<Product>>()

        for (detail in details) {
            result.add(detail)

            // A detail with a null or non-positive change stays in the result but is not expanded.
            val stockChangeNum = detail.stockChangeNum ?: continue
            if (stockChangeNum <= BigDecimal.ZERO) continue

            val caseComponents = caseComponentsCache.getOrPut(detail.productUid) {
                ProductManager.getInstance().findByUidJoined(detail.productUid)?.getCaseProducts() ?: emptyList()
            }

            for (component in caseComponents) {
                // The component quantity scales with the case count: a change of 3 cases with a
                // component qty of 12 gives 36.
                val componentQty = stockChangeNum.multiply(component.qty)
                // Components that would give a zero or negative quantity are skipped.
                if (componentQty <= BigDecimal.ZERO) continue

                result.add(
                    ProductStockOccupationDetail(
                        DecimalUtil.generateLongId(),
                        detail.userId,
                        component.getSdkProduct().uid,
                        detail.batchNO,
                        detail.operationType,
                        detail.orderType,
                        detail.orderSn,
                        componentQty,
                        detail.createDatetime,
                        detail.state
                    )
                )
            }
        }

        return result
    }
}
