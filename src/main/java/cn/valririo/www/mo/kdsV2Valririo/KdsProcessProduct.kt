/*
 * Mutable serializable record that tracks plate and cook dish counts for one product, each with an
 * optional overtime string.
 */
package cn.valririo.www.mo.kdsV2Valririo

import cn.valririo.www.util.AmountUtils as DecimalFormatUtil
import java.io.Serializable

data class KdsProcessProduct(
    var uid: Long,
    var productUid: Long,
    var plateDish: Int,
    var plateDishOverTime: String?,
    var cookDish: Int,
    var cookDishOverTime: String?
) : Serializable {
    companion object {
        private const val serialVersionUID = -58L
    }

    /**
     * Starts a fresh record with a uid from generateLongId, both counts at zero and both overtime
     * values null.
     */
    constructor(productUid: Long) : this(
        uid = DecimalFormatUtil.generateLongId(),
        productUid = productUid,
        plateDish = 0,
        plateDishOverTime = null,
        cookDish = 0,
        cookDishOverTime = null
    )
}
