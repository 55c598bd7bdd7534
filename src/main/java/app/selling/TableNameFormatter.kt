/*
 * Turns a list of restaurant tables into one label string through a shared pipeline. Each method
 * returns tableNamesText unchanged for a null or empty list. It also does so under XModeSix when
 * there are several tables and the text is non-empty. Otherwise each method sorts the caller's
 * list in place, keeps the first table per uid, and builds the string. The three variants emit
 * area-grouped names with an optional showName, plain names, or area names only.
 */
package app.selling

import android.text.TextUtils
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.vo.SdkRestaurantTable
import app.db.RestaurantAreaDao
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet

/**
 * 将餐桌列表转换为 UI 显示/打印标签的可读字符串。
 *
 * 去重依据：[cn.valririo.www.vo.SdkRestaurantTable.getUid]。
 */
object TableNameFormatter {

    /**
     * 将已有餐桌拼成带逗号分隔的字符串，按桌位 uid 去重，按桌位面（区域）分组展示。
     */
    @JvmStatic
    fun joinTableAreaNames(
        sdkRestaurantTables: List<SdkRestaurantTable>?,
        tableNamesText: String?,
    ): String? {
        var ret = tableNamesText
        // A null or empty list yields tableNamesText as given, which may itself be null.
        if (sdkRestaurantTables.isNullOrEmpty()) return ret

        // XMode+六期时，显示自定义的文本
        if (IndustryChecks.isXModeSix() && sdkRestaurantTables.size > 1 && !ret.isNullOrEmpty()) {
            return ret
        }

        // This sorts the caller's own list using SdkRestaurantTable's natural ordering. The
        // argument is reordered, so it must be mutable.
        Collections.sort(sdkRestaurantTables)

        val distinctTables: MutableList<SdkRestaurantTable> = ArrayList()
        // HashSet.add returns false for a uid already seen, so the first table after sorting wins.
        // All null uids count as one key.
        val tableUidSet: MutableSet<Long?> = HashSet()
        for (sdkRestaurantTable in sdkRestaurantTables) {
            if (tableUidSet.add(sdkRestaurantTable.uid)) {
                distinctTables.add(sdkRestaurantTable)
            }
        }

        // The check i == 0 forces the first table's area to be written even though lastAreaName
        // starts empty.
        var lastAreaName: String? = ""
        val tableNames = StringBuilder(32)
        for (i in distinctTables.indices) {
            val sdkRestaurantTable = distinctTables[i]
            var tableAreaName = sdkRestaurantTable.restaurantAreaName
            // A non-empty area query result yields the name of the first matching area.
            if (tableAreaName == null || tableAreaName == "") { //区域名为空时按区域 uid 查询
                val areaUid = sdkRestaurantTable.restaurantAreaUid
                val query = RestaurantAreaDao.getInstance().queryAreas("uid=?", arrayOf(areaUid.toString() + ""))
                // When no area row matches, the name becomes empty and adds no visible prefix.
                tableAreaName = if (query != null && query.size > 0) {
                    query[0].name
                } else {
                    ""
                }
            }

            // Only consecutive repeats of an area are suppressed, and no separator is placed
            // between an area and a table name. For example, A1 (Hall), A2 (Hall) and B1 (Room,
            // showName VIP) give HallA1,A2,RoomB1(VIP) once the trailing comma is removed.
            if (i == 0 || lastAreaName != tableAreaName) {
                tableNames.append(tableAreaName)
                lastAreaName = tableAreaName
            }

            // An empty showName gives "name,"; otherwise the output is "name(showName),".
            if (TextUtils.isEmpty(sdkRestaurantTable.showName)) {
                tableNames.append(sdkRestaurantTable.name)

                tableNames.append(",")
            } else {
                tableNames.append(sdkRestaurantTable.name)

                tableNames.append("(").append(sdkRestaurantTable.showName).append(")")
                tableNames.append(",")
            }
        }

        if (tableNames.isNotEmpty()) {
            // The list is non-empty here, so a trailing comma always exists and this removes it.
            tableNames.deleteCharAt(tableNames.length - 1)
        }

        ret = tableNames.toString()
        return ret
    }


    /**
     * 将已有餐桌拼成带逗号分隔的字符串，按桌位 uid 去重。
     */
    @JvmStatic
    fun joinTableNames(
        sdkRestaurantTables: List<SdkRestaurantTable>?,
        tableNamesText: String?,
    ): String? {
        var ret = tableNamesText
        if (sdkRestaurantTables.isNullOrEmpty()) return ret

        // XMode+六期时，显示自定义的文本
        if (IndustryChecks.isXModeSix() && sdkRestaurantTables.size > 1 && !ret.isNullOrEmpty()) {
            return ret
        }

        Collections.sort(sdkRestaurantTables)

        val distinctTables: MutableList<SdkRestaurantTable> = ArrayList()
        val tableUidSet: MutableSet<Long?> = HashSet()
        for (sdkRestaurantTable in sdkRestaurantTables) {
            if (tableUidSet.add(sdkRestaurantTable.uid)) {
                distinctTables.add(sdkRestaurantTable)
            }
        }

        // The sort and dedupe steps match joinTableAreaNames, but only table names are written.
        // For example, A1, A2, A1 become A1,A2.
        val tableNames = StringBuilder(32)
        for (i in distinctTables.indices) {
            val sdkRestaurantTable = distinctTables[i]
            tableNames.append(sdkRestaurantTable.name)
            tableNames.append(",")
        }

        if (tableNames.isNotEmpty()) {
            tableNames.deleteCharAt(tableNames.length - 1)
        }

        ret = tableNames.toString()
        return ret
    }

    /**
     * 将餐桌所在区域名拼成字符串，按桌位 uid 去重，相邻相同的区域名只显示一次。
     */
    @JvmStatic
    fun joinTableNamesWithArea(
        sdkRestaurantTables: List<SdkRestaurantTable>?,
        tableNamesText: String?,
    ): String? {
        var ret = tableNamesText
        if (!sdkRestaurantTables.isNullOrEmpty()) {
            // XMode+六期时，显示自定义的文本
            if (IndustryChecks.isXModeSix() && sdkRestaurantTables.size > 1 && !ret.isNullOrEmpty()) {
                return ret
            }

            Collections.sort(sdkRestaurantTables)

            val distinctTables: MutableList<SdkRestaurantTable> = ArrayList<SdkRestaurantTable>()
            val tableUidSet: MutableSet<Long?> = HashSet<Long?>()
            for (sdkRestaurantTable in sdkRestaurantTables) {
                if (tableUidSet.add(sdkRestaurantTable.uid)) {
                    distinctTables.add(sdkRestaurantTable)
                }
            }

            var lastAreaName: String? = ""
            val tableNames = StringBuilder(32)
            for (i in distinctTables.indices) {
                val sdkRestaurantTable = distinctTables.get(i)
                var tableAreaName = sdkRestaurantTable.restaurantAreaName
                if (tableAreaName == null || tableAreaName == "") { //区域名为空时按区域 uid 查询
                    val areaUid = sdkRestaurantTable.restaurantAreaUid
                    val query = RestaurantAreaDao.getInstance().queryAreas("uid=?", arrayOf(areaUid.toString() + ""))
                    tableAreaName = if (query != null && query.size > 0) {
                        query[0].name
                    } else {
                        ""
                    }
                }

                // No comma is written between areas. For example, Hall, Hall, Room, Hall gives
                // HallRoomHall, and an empty area name adds nothing.
                if (i == 0 || lastAreaName != tableAreaName) {
                    tableNames.append(tableAreaName)
                    lastAreaName = tableAreaName
                }
            }

            // No trailing separator is added, so nothing needs trimming before the builder's text
            // replaces ret.
            ret = tableNames.toString()
        }
        return ret
    }
}
