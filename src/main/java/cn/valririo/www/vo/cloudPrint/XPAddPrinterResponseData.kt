/*
 * Three nullable string lists, for success entries, fail entries and failure messages.
 */
package cn.valririo.www.vo.cloudPrint

data class XPAddPrinterResponseData(
    val success: List<String>?,
    val fail: List<String>?,
    val failMsg: List<String>?
)
