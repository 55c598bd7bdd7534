package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode.adapter

import app.product.CaseProductUnpacker
import cn.valririo.www.mo.Product
import java.math.BigDecimal

/**
 * After a case is unpacked for a plus tap, applies the new quantity to the selling line at
 * position through the adapter's stock check.
 */
class EvvoVelCurrentPriceCallback(
    private val adapter: EvvoVelPopCustomerOrderingEditCurrentPriceAdapter,
    private val position: Int,
    private val checkQty: BigDecimal,
) : CaseProductUnpacker.UnpackCallback() {
    override fun onUnpackReady(product: Product) {
        adapter.updateProductQty(product, position, checkQty)
    }
}
