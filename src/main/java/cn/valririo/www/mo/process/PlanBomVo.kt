/*
 * Serializable item record with a name, barcode and unit name, carrying both a planned quantity
 * and a qty as BigDecimal.
 */
package cn.valririo.www.mo.process

import java.io.Serializable
import java.math.BigDecimal

class PlanBomVo(
        var name: String,
        var barcode: String,
        var unitName: String,
        var planQty: BigDecimal,
        var qty: BigDecimal
) : Serializable {

    companion object {
        private const val serialVersionUID: Long = -58
    }
}
