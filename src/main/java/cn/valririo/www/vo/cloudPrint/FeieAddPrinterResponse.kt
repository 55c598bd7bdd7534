/*
 * Sorts entries into two non-null string lists, named no and ok.
 */
package cn.valririo.www.vo.cloudPrint

data class FeieAddPrinterResponse(
    val no: List<String>,
    val ok: List<String>
)
