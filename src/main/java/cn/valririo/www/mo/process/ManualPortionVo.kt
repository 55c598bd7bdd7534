/*
 * Serializable pair of a name and a quantity, with the quantity kept as text.
 */
package cn.valririo.www.mo.process

import java.io.Serializable

class ManualPortionVo(
        var name: String,
        var qty: String
) : Serializable {

    companion object {
        private const val serialVersionUID: Long = -58
    }
}
