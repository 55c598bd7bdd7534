/*
 * Loads the restaurant areas and their tables through the DAOs, then marks each table with its
 * business status, lock flag, dish-serving status, linked-table config, service bells and upcoming
 * appointment. refreshAreas is the main path. It reads the shared lookup lists once: the
 * serving-timeout uids, upcoming appointments, lianTai configs and service bells. For each area it
 * then reloads the tables, groups each table's statuses by groupUid, and turns every group after
 * the first into an extra split table. The other methods reset or reattach one attribute on tables
 * that are already loaded. applyRestaurantMaps depends on areas whose sdkRestaurantTables were
 * filled, as refreshAreas does.
 */
package app.order2

import android.app.Activity
import app.config.RamStatic
import app.dao.LianTaiConfigDao
import app.dao.PendingOrderItemDao
import app.dao.ServiceBellDao
import app.dao.TableStatusDao
import app.dao.TableStatusLockDao
import app.db.AppointmentStatusDao
import app.db.RestaurantAreaDao
import app.db.RestaurantTableDao
import app.resources.StringIds
import settings.AppSettings
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.LianTaiConfig
import cn.valririo.www.hostclient.objects.ServiceBell
import cn.valririo.www.hostclient.objects.TableInStatus
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.AppointmentTableStatus
import cn.valririo.www.vo.SdkRestaurantArea
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.evvovel.SdkRestaurantMap
import cn.valririo.www.vo.evvovel.TableStatusBarItem

/**
 * [RestaurantTableApi] 实现: 加载区域、桌台及桌台的各种状态。
 */
class RestaurantTableLoader : RestaurantTableApi {

    /** 表状态栏标签。 */
    override fun getStatusBarItems(activity: Activity): List<TableStatusBarItem> =
        buildStatusBarItems(activity)

    /**
     * Builds a new list on each call with six tabs in a fixed order: all, Normal, BookedUp,
     * Ordered, PreSettlement, ToBeCleared. Every tab starts with a count of 0 and the last flag
     * set to true.
     */
    private fun buildStatusBarItems(activity: Activity): List<TableStatusBarItem> {
        val statusBarItems = ArrayList<TableStatusBarItem>()
        statusBarItems.add(TableStatusBarItem(TableInStatus.AllStatus, activity.getString(StringIds.all_str2), 0, true))
        statusBarItems.add(TableStatusBarItem(TableInStatus.Normal, activity.getString(StringIds.chinese_food_table_status_leisure), 0, true))
        statusBarItems.add(TableStatusBarItem(TableInStatus.BookedUp, activity.getString(StringIds.chinese_food_table_status_not_order), 0, true))
        statusBarItems.add(TableStatusBarItem(TableInStatus.Ordered, activity.getString(StringIds.chinese_food_table_status_ordered), 0, true))
        statusBarItems.add(TableStatusBarItem(TableInStatus.PreSettlement, activity.getString(StringIds.chinese_food_table_status_pre_settlement), 0, true))
        statusBarItems.add(TableStatusBarItem(TableInStatus.ToBeCleared, activity.getString(StringIds.chinese_food_table_status_tobecleared), 0, true))
        return statusBarItems
    }

    /** 查询所有普通区域 (areaType 为空或为 0), 排序后返回。 */
    override fun getAllAreas(): List<SdkRestaurantArea> {
        // The filter keeps areas whose areaType is null or 0. The list is then sorted in place by
        // the area's natural ordering, so the DAO must return a mutable list.
        val allAreas = RestaurantAreaDao.getInstance().queryRestaurantAreas("areaType is null OR areaType=?", arrayOf("0"))
        allAreas.sort()
        return allAreas
    }

    /** 按字母顺序推算拆台名称, 到 Z 或未知名称时从 A 重新开始。 */
    private fun nextSplitName(parentTableName: String): String {
        val splitTableNames = listOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")
        var index = splitTableNames.indexOf(parentTableName)
        // Examples: "A" gives "B" and "Y" gives "Z". "Z" wraps to "A", and a name not in the list,
        // such as "12", also gives "A".
        if (index == -1 || index == splitTableNames.size - 1) index = 0 else index += 1
        return splitTableNames[index]
    }

    /**
     * Only recomputes the dish-serving status of each table. Unlike refreshAreas, it queries the
     * timeout uids even when the serving-timeout setting is off.
     */
    override fun clearTableSelection(tables: List<SdkRestaurantTable>) {
        if (tables.isNullOrEmpty()) return
        // 统计等菜超时桌台
        val lastServingTableUids = TableStatusDao.getInstance().getTimeoutTableUids(AppSettings.getServingTimeOutTime())
        for (table in tables) {
            // 处理等菜状态
            attachDishesStatus(table, lastServingTableUids)
        }
    }

    /** 清空所有桌台的等菜状态。 */
    override fun updateTableStates(tables: List<SdkRestaurantTable>) {
        // Resets only tableDishesStatus. Every other attached attribute is left as it was.
        if (tables.isNullOrEmpty()) return
        for (table in tables) {
            table.tableDishesStatus = null
        }
    }

    override fun refreshAreas(allAreas: List<SdkRestaurantArea>) {
        if (allAreas.isNullOrEmpty()) return

        // 等菜超时桌
        val lastServingTableUids: MutableList<Long>? = if (AppSettings.isServingTimeOutSetting()) {
            // 统计等菜超时桌
            TableStatusDao.getInstance().getTimeoutTableUids(AppSettings.getServingTimeOutTime())
        } else {
            // A null list turns off urgent marking, because attachDishesStatus treats null or
            // empty as no timed-out tables.
            null
        }
        // 到期预约桌
        val appointmentTimeOutTime = AppSettings.getAppointmentTimeOutTime()
        // Queried once for the whole refresh and shared by every area and table.
        val appointTimeOutTableStatusList = AppointmentStatusDao.instance.findUpcomingTables(appointmentTimeOutTime)
        // 联台挂账配置
        val lianTaiConfigs = LianTaiConfigDao.query("del=?", arrayOf("0"))
        // 呼叫铃表
        val serviceBells = ServiceBellDao.getInstance().query(null, null)

        // From here on, one status query and one lock query run per main table or group, so the
        // cost grows with the number of tables.
        val restaurantTableDao = RestaurantTableDao.getInstance()
        for (restaurantArea in allAreas) {
            // 更新所有桌台, 不包含拆桌
            val mainRestaurantTables = restaurantTableDao.queryRestaurantTables("restaurantAreaUid=?", arrayOf("" + restaurantArea.uid))
            for (mainTable in mainRestaurantTables) {
                // Copies the area's uid, name and seating fee name onto each table, so later code
                // can read area details from the table alone.
                mainTable.restaurantAreaUid = restaurantArea.uid
                mainTable.restaurantAreaName = restaurantArea.name
                mainTable.areaSeatingFeeName = restaurantArea.seatingFeeName
            }
            if (restaurantArea.sdkRestaurantTables != null) {
                // Reuses the existing list object, so anything that already holds the area's table
                // list sees the refreshed contents.
                restaurantArea.sdkRestaurantTables!!.clear()
                restaurantArea.sdkRestaurantTables!!.addAll(mainRestaurantTables)
            } else {
                restaurantArea.sdkRestaurantTables = mainRestaurantTables
            }
            // 拆桌
            val splitTables = ArrayList<SdkRestaurantTable>()
            // 更新所有桌台的使用状态，包含拆桌
            for (mainTable in mainRestaurantTables) {
                // Three cases follow. No status means the table is free (tableStatus null). One
                // status is used directly. Several statuses are grouped and may produce split
                // tables.
                val tableStatuses = TableStatusDao.getInstance().queryTableStatuses("tableUid=?", arrayOf(mainTable.uid.toString()))
                if (tableStatuses.isEmpty()) {
                    mainTable.tableStatus = null
                } else if (tableStatuses.size == 1) {
                    // Locks are looked up by the status's groupUid, not its uid. The table counts
                    // as locked when at least one lock row exists.
                    val tableStatusLocks = TableStatusLockDao.query("tableStatusUid=?", arrayOf(tableStatuses[0].groupUid.toString()))
                    tableStatuses[0].lockTaiStatus = tableStatusLocks.size > 0
                    mainTable.tableStatus = tableStatuses[0]
                    // 处理等菜状态
                    attachDishesStatus(mainTable, lastServingTableUids)
                    // 处理挂账状态
                    attachLianTaiConfig(mainTable.tableStatus!!, lianTaiConfigs)
                    // 处理呼叫铃
                    attachServiceBells(mainTable, serviceBells)
                } else {
                    // 分组取出
                    val groupTableStatuses = ArrayList<TableStatus>()
                    // LinkedHashMap keeps the query order of the groups, so the first group found
                    // becomes the main table's status. Statuses with a null groupUid fall into one
                    // shared group.
                    val groupedMap = LinkedHashMap<Long?, ArrayList<TableStatus>>()
                    for (tableStatus in tableStatuses) {
                        groupedMap.getOrPut(tableStatus.groupUid) { ArrayList() }.add(tableStatus)
                    }
                    for ((_, list) in groupedMap) {
                        if (list.size == 1) {
                            groupTableStatuses.addAll(list)
                        } else {
                            // 取 uid 等于 groupUid 的主状态, 没有则取第一个
                            val rootTableStatus = list.firstOrNull { it.uid == it.groupUid } ?: list[0]
                            rootTableStatus.groupTableStatuses = list
                            groupTableStatuses.add(rootTableStatus)
                        }
                    }
                    for (groupTableStatus in groupTableStatuses) {
                        // Sets the lock flag on each group root. Statuses inside a group keep
                        // whatever lock flag they already had.
                        val tableStatusLocks = TableStatusLockDao.query("tableStatusUid=?", arrayOf(groupTableStatus.groupUid.toString()))
                        groupTableStatus.lockTaiStatus = tableStatusLocks.size > 0
                    }
                    // This list cannot be empty here, because every status of the two or more
                    // found lands in some group.
                    mainTable.tableStatus = groupTableStatuses[0]
                    // 处理等菜状态
                    attachDishesStatus(mainTable, lastServingTableUids)
                    // 处理挂账状态
                    attachLianTaiConfig(mainTable.tableStatus!!, lianTaiConfigs)
                    // 处理呼叫铃
                    attachServiceBells(mainTable, serviceBells)
                    // The table splits only when there are at least two distinct groups. Example:
                    // three groups give main table "A" plus copies "B" and "C".
                    if (groupTableStatuses.size > 1) {
                        // 默认A台
                        var splitName = "A"
                        mainTable.splitName = splitName
                        for (i in 1 until groupTableStatuses.size) {
                            val groupTableStatus = groupTableStatuses[i]
                            // Each later group gets its own deepCopy of the main table, which then
                            // holds that group's status. Appointment status is attached below only
                            // to the main table.
                            val splitRestaurantTable = mainTable.deepCopy()
                            splitRestaurantTable.tableStatus = groupTableStatus
                            // 后续拆台
                            splitName = nextSplitName(splitName)
                            splitRestaurantTable.splitName = splitName
                            splitTables.add(splitRestaurantTable)
                            // 处理等菜状态
                            attachDishesStatus(splitRestaurantTable, lastServingTableUids)
                            // 处理挂账状态
                            attachLianTaiConfig(splitRestaurantTable.tableStatus!!, lianTaiConfigs)
                            // 处理呼叫铃
                            attachServiceBells(splitRestaurantTable, serviceBells)
                        }
                    }
                }
                // 处理预约状态
                attachAppointmentStatus(mainTable, appointTimeOutTableStatusList)
            }

            if (splitTables.size > 0) {
                // Split tables are appended after the main tables, and the whole list is re-sorted
                // by the table's natural ordering.
                restaurantArea.sdkRestaurantTables!!.addAll(splitTables)
                restaurantArea.sdkRestaurantTables!!.sort()
            }
        }
        // Publishes the refreshed areas globally once every area has been processed.
        RamStatic.restaurantAreas = allAreas
    }

    override fun refreshTables(tables: List<SdkRestaurantTable>) {
        if (tables.isNullOrEmpty()) return

        // 清空预约状态
        for (table in tables) {
            // Clears only the appointment status. Nothing is re-queried.
            table.appointmentTableStatus = null
        }
    }

    override fun applyRestaurantMaps(allAreas: List<SdkRestaurantArea>, restaurantMaps: List<SdkRestaurantMap>) {
        // 所有桌台
        val allTables = collectTablesOfAreas(allAreas)

        if (restaurantMaps != null) {
            // 平面图元素关联桌台
            for (restaurantMap in restaurantMaps) {
                val mapEntities = restaurantMap.mapEntities
                if (mapEntities != null) {
                    for (mapEntity in mapEntities) {
                        val tableTxtUid = mapEntity.tableTxtUid
                        if (tableTxtUid != null && tableTxtUid > 0) {
                            // Only a positive tableTxtUid triggers the lookup, and the first table
                            // with that uid wins, so split copies sharing the uid are never
                            // chosen. With no match the entity gets null. Entities with a null or
                            // non-positive uid keep their old restaurantTable.
                            mapEntity.restaurantTable = allTables.firstOrNull { it.uid == tableTxtUid }
                        }
                    }
                }
            }
        }
    }

    override fun collectTablesOfAreas(allAreas: List<SdkRestaurantArea>): List<SdkRestaurantTable> {
        // A null or empty input returns a new empty list.
        val allTables = ArrayList<SdkRestaurantTable>()
        if (allAreas.isNullOrEmpty()) return allTables
        for (restaurantArea in allAreas) {
            // Requires every area's sdkRestaurantTables to be set, otherwise it throws. Split
            // tables are included because refreshAreas added them to the same list.
            allTables.addAll(restaurantArea.sdkRestaurantTables!!)
        }
        return allTables
    }

    /**
     * 处理所有桌台的预约状态
     */
    override fun saveTables(tables: List<SdkRestaurantTable>) {
        if (tables.isNullOrEmpty()) return
        // The appointment list is queried once per call and checked against every table.
        val appointmentTimeOutTime = AppSettings.getAppointmentTimeOutTime()
        // 到期预约桌
        val appointTimeOutTableStatusList = AppointmentStatusDao.instance.findUpcomingTables(appointmentTimeOutTime)

        // 处理所有桌台
        for (table in tables) {
            attachAppointmentStatus(table, appointTimeOutTableStatusList)
        }
    }

    /**
     * 处理预约状态, 将桌台的预约状态写到对象属性
     *
     * @param table 桌台对象
     * @param appointTimeOutTableStatusList 到期预约, 取第一个匹配的预约
     */
    private fun attachAppointmentStatus(table: SdkRestaurantTable, appointTimeOutTableStatusList: List<AppointmentTableStatus>) {
        // 先清空, 不然存起来始终会有值
        table.appointmentTableStatus = null
        // 已经营业过的正常台, 不应该再去找预约
        if (table.tableStatus != null) {
            // Tables that already have a business status never get an appointment attached, so
            // only free tables show one.
            return
        }

        // No upcoming appointments leaves every table cleared.
        if (!ListUtil.isNotEmpty(appointTimeOutTableStatusList)) {
            return
        }

        for (appointmentTableStatus in appointTimeOutTableStatusList) {
            if (appointmentTableStatus.tableUid == table.uid) {
                // Takes the first appointment whose tableUid matches. Later matches for the same
                // table are ignored.
                table.appointmentTableStatus = appointmentTableStatus
                break
            }
        }
    }

    /**
     * 处理联台配置状态
     *
     * @param tableStatus 桌台状态
     * @param lianTaiConfigs 联台配置
     */
    private fun attachLianTaiConfig(tableStatus: TableStatus, lianTaiConfigs: List<LianTaiConfig>) {
        // Reset first, so a table whose markNo no longer matches loses its old config.
        tableStatus.lianTaiConfig = null
        if (!tableStatus.markNo.isNullOrEmpty() && lianTaiConfigs.isNotEmpty()) {
            for (lianTaiConfig in lianTaiConfigs) {
                // Matches by markNo, and the first config wins. An empty or null markNo attaches
                // nothing.
                if (tableStatus.markNo == lianTaiConfig.markNo) {
                    tableStatus.lianTaiConfig = lianTaiConfig
                    break
                }
            }
        }
    }

    /**
     * 处理等菜状态
     *
     * @param table 桌台对象
     * @param lastServingTableUids 等菜超时的桌台状态 uid
     */
    private fun attachDishesStatus(table: SdkRestaurantTable, lastServingTableUids: List<Long>?) {
        val tableStatus = table.tableStatus
        // 先清空, 不然存起来始终会有值
        table.tableDishesStatus = null
        // 条件1、该桌台已入台
        // 条件2、已点单
        if (tableStatus == null || tableStatus.status != TableInStatus.Ordered) {
            // Dish status is attached only to tables whose status is Ordered. All other tables are
            // left with null.
            return
        }
        // Looked up by the status's pendingOrderUid, so split tables each get the dishes of their
        // own order.
        val tableDishesStatus = PendingOrderItemDao.getInstance().getTableDishesStatus(tableStatus.pendingOrderUid)
        table.tableDishesStatus = tableDishesStatus
        // 没上完菜才会判断是否等菜
        if (tableDishesStatus.dishesStatus != DishesStatus.ServeOfFood) {
            // 等菜超时的桌台标记为催菜
            if (!lastServingTableUids.isNullOrEmpty()) {
                if (lastServingTableUids.contains(tableStatus.uid)) {
                    // Only unfinished orders are upgraded to UrgentProduction, and only when the
                    // status's own uid is in the timeout list.
                    tableDishesStatus.dishesStatus = DishesStatus.UrgentProduction
                }
            }
        }
    }

    /** 当前营业状态是否打开桌台 */
    override fun isTableOpen(tableStatus: TableStatus): Boolean =
        tableStatus.status == TableInStatus.Normal
            || tableStatus.status == TableInStatus.BookedUp
            || tableStatus.status == TableInStatus.Ordered

    /**
     * 处理呼叫铃, 将桌台的呼叫铃写到对象属性
     *
     * @param table 桌台对象
     * @param serviceBells 呼叫铃
     */
    private fun attachServiceBells(table: SdkRestaurantTable, serviceBells: List<ServiceBell>) {
        val tableStatus = table.tableStatus
        if (tableStatus == null) {
            return
        }

        val tableServiceBells: ArrayList<ServiceBell> = ArrayList()
        for (serviceBell in serviceBells) {
            // Bells must match both the table uid and the status uid, so a split copy gets only
            // the bells of its own group status.
            if (serviceBell.tableUid == table.uid && serviceBell.tableStatusUid == tableStatus.uid) {
                tableServiceBells.add(serviceBell)
            }
        }
        if (tableServiceBells.isNotEmpty()) {
            // Assigned only when bells were found. With none, the table keeps whatever
            // serviceBells value it already had.
            table.serviceBells = tableServiceBells
        }
    }

}
