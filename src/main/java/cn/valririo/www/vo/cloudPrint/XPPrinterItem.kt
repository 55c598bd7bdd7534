/*
 * Pairs a name with an sn, and can be Java-serialized under a fixed serialVersionUID.
 */
package cn.valririo.www.vo.cloudPrint

import java.io.Serializable

data class XPPrinterItem(val name: String, val sn: String) : Serializable
{
    companion object
    {
        private const val serialVersionUID: Long = -15561L
    }
}
