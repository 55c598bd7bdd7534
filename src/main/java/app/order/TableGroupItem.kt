/*
 * Row model for a table list grouped by area. isHeader marks header rows, and the table reference
 * stays mutable and nullable.
 */
package app.order

import cn.valririo.www.vo.SdkRestaurantTable

data class TableGroupItem(
    val isHeader: Boolean,
    val areaUid: Long,
    val areaName: String,
    var table: SdkRestaurantTable?
) {
    override fun toString(): String {
        return "EvvoVelTableGroupItem(isHeader=$isHeader, areaUid=$areaUid, areaName=$areaName, table=$table)"
    }
}
