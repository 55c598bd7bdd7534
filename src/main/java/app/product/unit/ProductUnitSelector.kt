@file:JvmName("ProductUnitSelector")

package app.product.unit

import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkProductUnit
import log.Logger2
import java.util.ArrayList

/**
 * Returns the product's unit list together with the selected unit.
 *
 * In check mode a set check unit is used alone. Otherwise the unit matching
 * [Product.getProductUnitUid] is selected, falling back to the base unit; the
 * selected unit stays null when the product has no units.
 */
fun Product.selectUnitPair(checkMode: Boolean): Pair<List<SdkProductUnit>, SdkProductUnit?> {
    // 计盘之后获取商品单位信息
    val checkUnit = if (checkMode) sdkProduct.checkUnit else null
    val produce: List<SdkProductUnit>
    var unit: SdkProductUnit? = null
    // A set check unit replaces the full unit list, so the caller sees exactly one unit after this
    // product was counted.
    if (checkUnit != null) {
        // 已经盘点了此商品
        produce = ArrayList(1)
        produce.add(checkUnit)
        unit = checkUnit
    } else {
        produce = sdkProduct.sdkProductUnits
        if (produce.isNotEmpty()) {
            val uid: Long? = productUnitUid
            Logger2.debug("productUnitUid = $uid")
            // A null or zero uid means no unit was chosen, so the base unit is used.
            if (uid == null || uid == 0L) {
                unit = sdkProduct.baseUnit
            } else {
                for (u in produce) {
                    if (u.syncProductUnit.uid == uid) {
                        unit = u
                        break
                    }
                }
                // A uid matching none of the listed units falls back to the base unit rather than
                // leaving the selection empty.
                if (unit == null) {
                    unit = sdkProduct.baseUnit
                }
            }
        }
    }
    Logger2.debug("selectedUnit = $unit")
    if (unit != null) {
        Logger2.debug("selectedUnit.name = " + unit.syncProductUnit.name)
    }
    return produce to unit
}
