/*
 * Maps comma-separated order channel codes to display labels or to a set of known codes, counts a
 * station's stored product and table rows, and decides whether an order source belongs to a set of
 * channels. Unknown codes are dropped by both parsers.
 */
package app.kds.sync

import app.db.RestaurantKdsStationProductDao
import app.db.RestaurantKdsStationTableDao

object OrderChannel {

    private val CHANNEL_LABELS = mapOf(
        "TANGSHI" to "堂食",
        "ZIYING" to "自营外卖",
        "MEITUAN_WAIMAI" to "美团外卖",
        "DOUYIN_WAIMAI" to "抖音外卖",
        "JDDJ_MIAOSONG" to "京东外卖",
        "ELEME_WAIMAI" to "饿了么"
    )

    fun toChannelLabels(channelCode: String?): String {
        if (channelCode.isNullOrEmpty()) return ""
        // Example: " TANGSHI,,FOO ,ZIYING" gives TANGSHI, FOO and ZIYING; FOO has no label, so two
        // labels are joined with "、".
        val codes = channelCode.split(",").map { it.trim() }.filter { it.isNotBlank() }
        return codes.mapNotNull { CHANNEL_LABELS[it] }.joinToString("、")
    }

    fun parseChannelCodes(channelCode: String?): Set<String> {
        if (channelCode.isNullOrEmpty()) return emptySet()
        // Keeps only the six recognised codes.
        return channelCode.split(",").map { it.trim() }.filter { it.isNotBlank() }
            .mapNotNull { code ->
                when (code) {
                    "TANGSHI" -> "TANGSHI"
                    "ZIYING" -> "ZIYING"
                    "MEITUAN_WAIMAI" -> "MEITUAN_WAIMAI"
                    "ELEME_WAIMAI" -> "ELEME_WAIMAI"
                    "JDDJ_MIAOSONG" -> "JDDJ_MIAOSONG"
                    "DOUYIN_WAIMAI" -> "DOUYIN_WAIMAI"
                    else -> null
                }
            }
            .toSet()
    }

    fun countOnlineOrders(stationUid: Long): Int {
        return RestaurantKdsStationProductDao.queryProducts("stationUid=?", arrayOf(stationUid.toString())).size
    }

    fun countOfflineOrders(stationUid: Long): Int {
        return RestaurantKdsStationTableDao.queryTables("stationUid=?", arrayOf(stationUid.toString())).size
    }

    fun matchesOrderSource(orderSource: String?, channelCodes: Set<String>): Boolean {
        // An empty channel set matches every source. TANGSHI also claims orders with no source,
        // ZIYING matches any source beginning with ZIYING, and other codes need an exact match.
        if (channelCodes.isEmpty()) return true
        if (channelCodes.contains("TANGSHI") && orderSource.isNullOrEmpty()) return true
        if (channelCodes.contains("ZIYING") && !orderSource.isNullOrEmpty() && orderSource.startsWith("ZIYING")) return true
        return !orderSource.isNullOrEmpty() && channelCodes.contains(orderSource)
    }
}
