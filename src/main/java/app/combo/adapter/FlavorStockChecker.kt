/*
 * Checks whether the product bound to a flavor attribute has enough stock for a requested
 * quantity, converting that quantity to the base unit first. When stock is short and stock
 * checking on sale is enabled, it hands the shortage to a case unpacker. The returned Pair then
 * reports 1 and false, and the final stock answer arrives later through afterCheck.
 */
@file:JvmName("FlavorStockChecker")

package app.combo.adapter

import config.AppSettings
import app.config.RamStatic
import app.product.CaseProductUnpacker
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.vo.SdkProductAttribute
import app.db.ProductDao
import java.math.BigDecimal
import log.Logger2 as Logger

/**
 * 校验口味绑定商品的库存，库存不足且开启库存校验时尝试拆包（拆包结果通过 afterCheck 回调）。
 * @return first   1=已进入拆包流程，否则 0
 * @return second  true=库存充足，false=库存不足（进入拆包流程时为 false）
 */
fun SdkProductAttribute.checkFlavorStock(
    activity: BaseActivity,
    targetQty: BigDecimal,
    afterCheck: (Boolean) -> Unit,
): Pair<Int, Boolean> {
    // With no bound product, or none found in the database, the check counts as passed.
    val flavorProduct = flavorProduct ?: return 0 to true
    val dbProduct = ProductDao.getInstance().findByUidJoined(flavorProduct.productUid) ?: return 0 to true

    val flavorQty = if (flavorProduct.productUnitUid != 0L) {
        dbProduct.getBaseUnitQty(targetQty, flavorProduct.productUnitUid)
    } else {
        targetQty
    }
    val stockCheckProduct = Product(dbProduct, flavorQty)
    val stockOk = RamStatic.sdkClientContext.hasEnoughStock(stockCheckProduct)
    Logger.info("kestrel--->checkStock=$stockOk")

    if (!stockOk && AppSettings.isStockCheckOnSale) {
        // This is the shortage to unpack. For example, needing 5 with stock 2 gives 3.
        val lowQty = flavorQty.subtract(dbProduct.stock)
        val cu = CaseProductUnpacker(
            activity,
            object : CaseProductUnpacker.UnpackCallback() {
                override fun onUnpackReady(unpackProduct: Product) {
                    afterCheck(RamStatic.sdkClientContext.hasEnoughStock(unpackProduct))
                }
            }
        )
        // If unpacking is not started, the code falls through and returns 0 with false.
        if (cu.tryUnpack(stockCheckProduct, lowQty)) {
            return 1 to false
        }
    }

    return 0 to stockOk
}
