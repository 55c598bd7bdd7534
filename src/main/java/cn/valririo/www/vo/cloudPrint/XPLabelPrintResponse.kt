/*
 * Holds an integer code, an optional message, nullable string data and the execution time.
 */
package cn.valririo.www.vo.cloudPrint

data class XPLabelPrintResponse(
    val code: Int,
    val msg: String?,
    val data: String?,
    val serverExecutedTime: Int
)
