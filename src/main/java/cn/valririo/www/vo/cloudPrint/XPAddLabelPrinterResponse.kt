/*
 * Holds an integer code, an optional message, a nullable Boolean result and the execution time.
 */
package cn.valririo.www.vo.cloudPrint

data class XPAddLabelPrinterResponse(
    val code: Int,
    val msg: String?,
    val data: Boolean?,
    val serverExecutedTime: Int
)
