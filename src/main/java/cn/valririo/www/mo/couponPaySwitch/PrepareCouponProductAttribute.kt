/*
 * Serializable record tying an attribute group and name to a package uid, with three nullable
 * price amounts.
 */
package cn.valririo.www.mo.couponPaySwitch

import java.io.Serializable
import java.math.BigDecimal

data class PrepareCouponProductAttribute(
    var uid: Long,
    var attributeGroup: String,
    var attributeName: String,
    var packageUid: Long,
    var systemPrice: BigDecimal?,
    var sellPrice:BigDecimal?,
    var subtotal:BigDecimal?
): Serializable{
    companion object {
        /**
         * Pinned stream version; changing it makes older serialized copies unreadable.
         */
        private const val serialVersionUID = -25547L;
    }
}
