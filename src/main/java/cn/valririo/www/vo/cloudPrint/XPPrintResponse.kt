/*
 * Has the same four fields as the label print reply, but is kept as its own type.
 */
package cn.valririo.www.vo.cloudPrint

data class XPPrintResponse(
    val code: Int,
    val msg: String?,
    val data: String?,
    val serverExecutedTime: Int
)
