/*
 * Holds an integer code, an optional message and nullable success and fail data.
 */
package cn.valririo.www.vo.cloudPrint

data class XPAddPrinterResponse(
    val code: Int,
    val msg: String?,
    val data: XPAddPrinterResponseData?
)
